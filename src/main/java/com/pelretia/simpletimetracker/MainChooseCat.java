/*
 * Lists the distinct category values found in the track table and lets the user add, rename or
 * remove a category through dialogs. The list is built once, in onCreate, from the database
 * supplied by Singleton. Every dialog action writes straight to the track and kat tables and then
 * restarts this activity with its own intent, so the list is rebuilt instead of edited in place.
 * Dzis supplies today's date as a yyyyMMdd string for new rows. Back and the home button go to the
 * launch activity or SimpleTimeTracker rather than simply finishing.
 */
package com.pelretia.simpletimetracker;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class MainChooseCat extends ListActivity {
	/**
	 * Assigned only in createAdapter, so createAdapter must run before any dialog handler touches
	 * the database; onCreate ensures that order.
	 */
	public SQLiteDatabase db;
	/**
	 * Shared by several handlers; each handler opens its own query into these fields and closes it
	 * before restarting the activity.
	 */
	public Cursor c, c2;
	/**
	 * Captured when the activity is created; the week, month and year written for a new category
	 * come from this moment, not from the click.
	 */
	Calendar calendar = Calendar.getInstance();
	String itemValue;
	ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		getActionBar().setHomeButtonEnabled(true);

		// The adapter is filled once per creation, which is why every edit below restarts the
		// activity instead of updating the list.
		ListAdapter adapter = createAdapter();
		setListAdapter(adapter);	
	}

	/* This method creates ArrayAdapter and fills it with the category names (without Sport). */
	protected ListAdapter createAdapter() {
		ArrayList<String> testValues = new ArrayList<String>();
		db = Singleton.getInstance().get_db();
		// When get_on_1() returns 1, the category from get_kategoria() is excluded as well as
		// Sport; otherwise only Sport is left out. DISTINCT collapses the many track rows per
		// category into one entry each, sorted by name.
		if (Singleton.getInstance().get_on_1() == 1)
			c = db.rawQuery("SELECT DISTINCT kategoria FROM track WHERE kategoria != 'Sport' AND kategoria != ? ORDER BY kategoria", new String[] { String.valueOf(Singleton.getInstance().get_kategoria()) });
		else c = db.rawQuery("SELECT DISTINCT kategoria FROM track WHERE kategoria != 'Sport' ORDER BY kategoria", null);
		c.moveToFirst();
		// Reads at most getCount rows and stops early if moveToNext fails; with an empty result
		// the count is 0 and the loop body never runs, so the list is simply empty.
		for (int i = 1; i <= c.getCount(); i++) {
			testValues.add(c.getString(0));
			if (!c.moveToNext()) break;
		}
		// The names are already copied into the list, so the cursor can be closed before the
		// adapter is built.
		c.close();
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, testValues);
		return adapter;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu_view_cat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.dodaj_cat:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Name of new Category:");

			// Set an EditText view to get user input
			final EditText input = new EditText(this);
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();

					// The duplicate check looks at kat; a match only shows a toast and nothing is
					// inserted.
					c = db.rawQuery(
							"SELECT * FROM kat WHERE kategoria=?", new String[] { value.length() > 20 ? value.substring(0, 20) : value });
					if (c.moveToFirst())
						Toast.makeText(getBaseContext(),"Category with that name already exists.",
								Toast.LENGTH_SHORT).show();
					else if (!value.equals("") && !value.equals(null)) {
						// Names longer than 20 characters keep only their first 20, so a
						// 25-character name is stored as its first 20 characters.
						if (value.length() > 20)
							value = value.substring(0, 20);
						
						// Two track rows are added for the tracker named value + "_New": one with
						// a fixed date string and zeros, and one stamped with the current week,
						// month, year and Dzis(). A kat row then links that tracker to the
						// category, so input "Work" yields tracker "Work_New" in category "Work".
						db.execSQL("INSERT INTO track VALUES(?, 0,0,0,0,0,1,0,'19700101',?);", new Object[] { value + "_New", value });
						db.execSQL("INSERT INTO track VALUES(?, 0,0,"
								+ calendar.get(Calendar.WEEK_OF_YEAR) + ","+ (calendar.get(Calendar.MONTH)+1) + "," + calendar.get(Calendar.YEAR) + ",0,0,'"
								+ Dzis() + "',?);", new Object[] { value + "_New", value });
						db.execSQL("INSERT INTO kat VALUES(?,?);", new Object[] { value + "_New", value });
					}
					
					// Reached on every path, including the duplicate and empty cases, so the
					// activity always restarts after Ok.
					c.close();
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Canceled.
						}
					});

			alert.show();

			return true;

		// CLEAR_TOP brings an existing SimpleTimeTracker instance forward and drops the activities
		// above it.
		case android.R.id.home:
			Intent intent = new Intent(this, SimpleTimeTracker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return false;

		}
		return false;
	}

	@Override
	protected void onListItemClick(final ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// ListView Clicked item value
		final String itemValue = (String) l.getItemAtPosition(position);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Remove or modify " + itemValue + " ? Removing will delete data !");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		// Prefilled with the current name so the rename button starts from it.
		input.setText(itemValue);
		alert.setView(input);

		alert.setPositiveButton("Remove",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					if (itemValue.equals("Sport")) 
							Toast.makeText(getApplicationContext(),"You can't delete Sport - it is for your health ;)",Toast.LENGTH_SHORT).show();
					else
					{
						// Removal is refused while kat holds fewer than two rows, so at least one
						// kat row always remains.
						c2 = db.rawQuery("SELECT * FROM kat ",null);
						if (c2.getCount() < 2)	{
							Toast.makeText(getApplicationContext(),"You can't delete last Category. You can only modify it.",Toast.LENGTH_SHORT).show();
							c2.close();
						}
						else 
						{ 
							c2.close();
											
						
						// A row with current = 1 marks the active tracker. If it belongs to this
						// category, the active flag moves to the tracker named Walking and
						// Singleton's category becomes Sport, so the app keeps an active tracker
						// after the delete.
						c = db.rawQuery("SELECT * FROM track WHERE kategoria = ? AND current = 1" , new String[] { itemValue });
						if (c.getCount() > 0)
						{
							db.delete("track", "kategoria = ?", new String[] { itemValue }); 
							db.delete("kat", "kategoria = ?", new String[] { itemValue }); 
							db.execSQL ("UPDATE track SET current = 1 WHERE nazwa='Walking'");
							Singleton.getInstance().set_kategoria("Sport");
													
						} else { 
							// No active tracker here, so only the category's track and kat rows
							// are removed.
							db.delete("track", "kategoria = ?", new String[] { itemValue }); 
							db.delete("kat", "kategoria = ?", new String[] { itemValue }); 
										}
						c.close();
						// Restarting rebuilds the list without the removed category.
						Intent intent = getIntent();
						finish();
						startActivity(intent);						
						}
					}
					}
				});
		  
		alert.setNeutralButton("Change name",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Read at click time, so it reflects whatever the user typed after the
						// prefill.
						String nowa_nazwa = input.getText().toString();
						if (itemValue.equals("Sport")) 
							Toast.makeText(getApplicationContext(),"You can't change Sport - it is for your health ;)",Toast.LENGTH_SHORT).show();
						else
						{
						// Refuses the rename when any track row already uses the new name as its
						// category.
						c = db.rawQuery(
								"SELECT * FROM track WHERE kategoria=?", new String[] { nowa_nazwa.length() > 20 ? nowa_nazwa.substring(0, 20) : nowa_nazwa });
						if (c.moveToFirst())
							Toast.makeText(getBaseContext(),"Category with that name already exists.",
									Toast.LENGTH_SHORT).show();
						else {
							 // An empty name changes nothing and opens the app's launch activity;
							 // execution still continues to the close and restart below.
							 if (nowa_nazwa.equals("") || nowa_nazwa.equals(null)) {
								Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
							    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							    startActivity(i); 
							 }
							 else {
								 // Truncated to 20 characters as when adding. Both track and kat
								 // are updated so the two tables keep the same category name.
								 if (nowa_nazwa.length() > 20)
									{
									 db.execSQL ("UPDATE track SET kategoria = ? WHERE kategoria=?", new Object[] { nowa_nazwa.substring(0, 20), itemValue });
									 db.execSQL ("UPDATE kat SET kategoria = ? WHERE kategoria=?", new Object[] { nowa_nazwa.substring(0, 20), itemValue });
									}
								 else {
									 db.execSQL ("UPDATE track SET kategoria = ? WHERE kategoria=?", new Object[] { nowa_nazwa, itemValue });
									 db.execSQL ("UPDATE kat SET kategoria = ? WHERE kategoria=?", new Object[] { nowa_nazwa, itemValue });
								 }
							}
						}
						}
						c.close();
						Intent intent = getIntent();
						finish();
						startActivity(intent);
						}
				});
		
		// Cancel also restarts the activity, so the list is reloaded even when nothing changed.
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
						}
				});

		alert.show();
		// Puts the cursor in the text box so the name can be edited at once.
		input.requestFocus();
	}
	
		/**
		 * Opens the app's launch activity with CLEAR_TOP instead of returning to the previous
		 * screen.
		 */
		public void onBackPressed() {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		
		/**
		 * Pads day and month to two digits and appends them after the year. For example, day 5 of
		 * month index 2 becomes "05" and "03", giving the year followed by "0305".
		 */
		public String Dzis() {
			Calendar calendar = Calendar.getInstance();
			String dzien = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
			String miesiac = Integer.toString(calendar.get(Calendar.MONTH) + 1);
			String rok = Integer.toString(calendar.get(Calendar.YEAR));
			if (dzien.length() < 2) dzien = "0" + dzien;
			if (miesiac.length() < 2) miesiac = "0" + miesiac;
			
			return rok + miesiac + dzien;
		}
		
}
