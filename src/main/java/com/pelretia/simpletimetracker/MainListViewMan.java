/*
 * Lists the trackers of the Singleton's category for MainChooseDateList. A tap writes the chosen
 * name into status.nazwastat, where the date list reads its tracker, and returns to it.
 */
package com.pelretia.simpletimetracker;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class MainListViewMan extends ListActivity {
	public SQLiteDatabase db;
	public Cursor c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		ArrayList<String> testValues = new ArrayList<String>();
		db = Singleton.getInstance().get_db();
		c = db.rawQuery("SELECT * FROM track WHERE tracker=1 and kategoria=? ORDER BY nazwa", new String[]{String.valueOf(Singleton.getInstance().get_kategoria())});
		while (c.moveToNext()) testValues.add(c.getString(0));
		c.close();

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, testValues));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		db.execSQL("UPDATE status SET nazwastat = ?;", new Object[]{l.getItemAtPosition(position)});
		finish();
	}
}
