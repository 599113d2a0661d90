/*
 * Lists the trackers in the Singleton's category, leaving out Walking, and lets the user remove or
 * rename one through a dialog. createAdapter queries track into a plain list of strings.
 * onListItemClick builds an AlertDialog whose buttons edit the track and kat tables through the
 * shared db. Each button then restarts this activity with its own intent so the list is rebuilt.
 * The public cursor fields c and c2 are reassigned by every handler rather than kept per query.
 */
package com.pelretia.simpletimetracker;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class MainListModify extends ListActivity {
	/**
	 * Set in createAdapter; the dialog handlers rely on it already being assigned when a row is
	 * clicked.
	 */
	public SQLiteDatabase db;
	public int zmiana = 0;
	public Cursor c;
	public Cursor c2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		getActionBar().setHomeButtonEnabled(true); 

		ListAdapter adapter = createAdapter();
		setListAdapter(adapter);
	}

	protected ListAdapter createAdapter() {
		String nazwa = Singleton.getInstance().get_nazwa(); 
		ArrayList<String> testValues = new ArrayList<String>();

		db = Singleton.getInstance().get_db();  		

		// When get_on_1() returns 1, the row named by get_nazwa() is excluded along with Walking;
		// otherwise only Walking is filtered out.
		if (Singleton.getInstance().get_on_1()==1) {
			c = db.rawQuery("SELECT * FROM track WHERE tracker=1 and kategoria=? AND nazwa != 'Walking' AND nazwa != ? ORDER BY nazwa", new String[]{String.valueOf(Singleton.getInstance().get_kategoria()), String.valueOf(nazwa)});
		}
		else {
			c = db.rawQuery("SELECT * FROM track WHERE tracker=1 and kategoria=? AND nazwa != 'Walking' ORDER BY nazwa", new String[]{String.valueOf(Singleton.getInstance().get_kategoria())});
		}

		int i = 0;
		// The count is read once, so the loop takes exactly one value per row; with zero rows the
		// body never runs and getString is never called.
		final int ii = c.getCount();  
		c.moveToFirst();

		while (i< ii) {
			// Column 0 is the value shown, and it is later passed back as itemValue to the nazwa
			// filters.
			testValues.add(c.getString(0));
			i++;
			c.moveToNext();
		}
		c.close();

		ListAdapter adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_list_item_1,
				testValues);
		return adapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);

		final String itemValue = (String) l.getItemAtPosition(position);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Remove or modify " + itemValue + " ? Removing will delete data !");
		// Pre-filled with the current name; only Change name reads it, and Remove ignores any
		// edit.
		final EditText input = new EditText(this);
		input.setText(itemValue);
		alert.setView(input);

		alert.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				if (itemValue.equals("Walking")){
					Toast.makeText(getApplicationContext(), "You can't delete Walking - it is for your health ;)", Toast.LENGTH_SHORT).show();
				}
				else {
					// Counts the kat rows in the Singleton category; with fewer than two, removing
					// would leave the category without a tracker, so removal is refused.
					c2 = db.rawQuery("SELECT * FROM kat WHERE kategoria = ? ", new String[]{String.valueOf(Singleton.getInstance().get_kategoria())});
					if (c2.getCount() <2){
						Toast.makeText(getApplicationContext(), "You can't delete last Tracker from that category. You can only modify it.", Toast.LENGTH_SHORT).show();
						c2.close();
					}
					else{

						c2.close(); 
						// Checks whether this tracker has a row marked current, because removing
						// the current tracker means another one must be promoted.
						c = db.rawQuery("SELECT * FROM track WHERE nazwa = ? AND current = 1", new String[]{itemValue});

						if (c.getCount() > 0){

							// Usuwanie
							db.delete("track", "nazwa = ?", new String[]{itemValue});
							db.delete("kat", "nazwa = ?", new String[]{itemValue});

							// After the delete, the first track row in the category is taken and
							// every row with its name gets current = 1; if nothing is left, only a
							// message is shown.
							c.close();
							c = db.rawQuery("SELECT * FROM track WHERE kategoria=?", new String[]{String.valueOf(Singleton.getInstance().get_kategoria())});
							c.moveToFirst();

							if (c != null) {
								if (c.getCount() > 0){
									db.execSQL("UPDATE track SET current = 1 WHERE nazwa=?", new Object[]{c.getString(0)});
								}
								else{	  

									Toast.makeText(getBaseContext(), "Pusta kategoria", Toast.LENGTH_SHORT).show();
								}
							}
						}
						else{
							// Usuwanie bez zmiany trackera
							db.delete("track", "nazwa = ?", new String[]{itemValue});
							db.delete("kat", "nazwa = ?", new String[]{itemValue});
						}
					}
				}	
				c.close();
				// Calling finish before startActivity replaces this instance, so the list is
				// rebuilt from the database.
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});


		alert.setNeutralButton("Change name", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String nowa_nazwa = input.getText().toString();
				c = db.rawQuery("SELECT * FROM track WHERE nazwa=?", new String[]{nowa_nazwa.length() > 25 ? nowa_nazwa.substring(0,25) : nowa_nazwa});

				if (c.moveToFirst()){
					Toast.makeText(getBaseContext(), "Tracker: with that name already exists.", Toast.LENGTH_SHORT).show();}
				else
				{
					if ( !nowa_nazwa.equals("") && !nowa_nazwa.equals(null)) {	
						// Names are capped at 25 characters, so a 30-character entry is stored as
						// its first 25. Both track and kat are updated so the two tables keep the
						// same name.
						if (nowa_nazwa.length() > 25){
							db.execSQL("UPDATE track SET nazwa = ? WHERE nazwa=?", new Object[]{nowa_nazwa.substring(0,25), itemValue});
							db.execSQL("UPDATE kat SET nazwa = ? WHERE nazwa=?", new Object[]{nowa_nazwa.substring(0,25), itemValue});
						}
						else{
							db.execSQL("UPDATE track SET nazwa = ? WHERE nazwa=?", new Object[]{nowa_nazwa, itemValue});
							db.execSQL("UPDATE kat SET nazwa = ? WHERE nazwa=?", new Object[]{nowa_nazwa, itemValue});
						}
					}
					else {
						// An empty name changes nothing and launches the app's launch intent with
						// CLEAR_TOP; the restart below still runs afterwards.
						Intent i = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage( getBaseContext().getPackageName() );
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				}
				c.close();
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});


		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});

		alert.show();
	}

	/**
	 * Builds today's date as the year, a two-digit month and a two-digit day with no separators,
	 * so day 5 of month 3 gives the year followed by 0305. MONTH is zero-based, hence the +1.
	 */
	public String Dzis() {
		final Calendar calendar = Calendar.getInstance();
		String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		String month = Integer.toString(calendar.get(Calendar.MONTH)+1);
		String year = Integer.toString(calendar.get(Calendar.YEAR));

		if (day.length() < 2){ day = "0" + day;}
		if (month.length() < 2){ month = "0" + month;}

		return year + month + day;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// default is listed first, but the switch still jumps to the home case for the home id;
		// every other item reaches only the superclass call.
		default:
			break;
		case android.R.id.home:

			Intent intent = new Intent(this, SimpleTimeTracker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}



}
