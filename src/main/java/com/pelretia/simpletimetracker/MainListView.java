/*
 * Shows the trackers of the Singleton's category, makes the tapped one current, and offers dialogs
 * to add, remove or rename trackers. Each tracker is kept as dated rows in track plus one row in
 * kat. Adding a tracker writes a row dated 19700101 and a row for today; selecting one makes sure
 * a row for today exists. The handlers share db, which createAdapter sets, and the reassigned
 * cursor fields c and c2. After an edit the activity restarts itself, while selecting a tracker or
 * pressing back opens the app's launch activity instead.
 */
package com.pelretia.simpletimetracker;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class MainListView extends ListActivity {
	public SQLiteDatabase db;
	public Cursor c;
	public Cursor c2;
	/**
	 * Captured when the activity is created. The week, month and year in inserted rows come from
	 * it, while the date string comes from a fresh Calendar in Dzis.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Kept as a field so the context dialog's listeners, built inside onContextItemSelected, can
	 * read the long-pressed name.
	 */
	String itemValue; 


	ListView mListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		getActionBar().setHomeButtonEnabled(true); 
		
		mListView = getListView();

		// A long press on a row opens the menu that onContextItemSelected handles.
		registerForContextMenu(mListView);

		ListAdapter adapter = createAdapter();
		setListAdapter(adapter);

	}

	protected ListAdapter createAdapter() {
		ArrayList<String> testValues = new ArrayList<String>();

		db = Singleton.getInstance().get_db();   		
		// Unlike the modify list, Walking is included here so it can be selected.
		c = db.rawQuery("SELECT * FROM track WHERE tracker=1 and kategoria=? ORDER BY nazwa", new String[]{String.valueOf(Singleton.getInstance().get_kategoria())});
		c.moveToFirst(); 

		// Adds one name per row; the break stops after the last row, and an empty result skips the
		// loop entirely.
		for (int i = 1; i <= c.getCount(); i++){
			testValues.add(c.getString(0));
			if(!c.moveToNext()) break; 
		}
		// The adapter works from testValues, not from the cursor, so the cursor can be closed
		// here.
		c.close();

		ListAdapter adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_list_item_1,
				testValues);
		return adapter;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.option_menu_view_track, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.dodaj_licznik:

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Name of new tracker:");

			final EditText input = new EditText(this);

			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();
					// An existing row with this name in any category blocks the add.
					c = db.rawQuery("SELECT * FROM track WHERE nazwa=?", new String[]{value.length() > 25 ? value.substring(0, 25) : value});

					if (c.moveToFirst()){
						Toast.makeText(
								getBaseContext(), 
								"Tracker: with that name already exists.", 
								Toast.LENGTH_SHORT)
								.show();
					}

					else {
						// Empty input adds nothing; longer input is cut to its first 25 characters
						// before the insert.
						if ( !value.equals("") && !value.equals(null)) {	
							if (value.length() > 25){
								value = value.substring(0, 25);
							}

							String kat = Singleton.getInstance().get_kategoria();

							// Each new tracker gets two track rows: one dated 19700101 with zeros
							// in the week, month and year slots, and one for today with the
							// current week, month and year. The category goes in the last slot,
							// which onListItemClick later reads as column 9.
							db.execSQL("INSERT INTO " + "track" + " VALUES(?, 0,0,0,0,0,1,0,'19700101',?);", new Object[]{value, String.valueOf(kat)});
							db.execSQL("INSERT INTO " + "track" + " VALUES(?, 0,0,"+calendar.get(Calendar.WEEK_OF_YEAR)+","+(1+calendar.get(Calendar.MONTH))+","+calendar.get(Calendar.YEAR)+",0,0,'"+Dzis()+"',?);", new Object[]{value, String.valueOf(kat)});
							// The kat row links the name to its category; the remove handler
							// counts these rows to refuse deleting the last tracker.
							db.execSQL("INSERT INTO " + "kat" + " VALUES(?,?);", new Object[]{value, String.valueOf(kat)});

						}
					}

					c.close();

					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			});
			// Cancel only dismisses the dialog and reloads nothing.
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.show();

			return true;

		case android.R.id.home:

			Intent intent = new Intent(this, SimpleTimeTracker.class);
			// NEW_TASK together with CLEAR_TASK starts SimpleTimeTracker in a fresh task, which
			// also drops this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;

		default:
			break;
		}

		// Home and unknown items return false, so only the add item reports the event as consumed.
		return false;
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		String itemValue = (String) l.getItemAtPosition(position);

		// Clears current on every row first, so that afterwards only rows of the chosen tracker
		// are marked current.
		db.execSQL("UPDATE track SET current = 0 WHERE current = 1");

		// Looks for the row dated today by Dzis(); rows from other days do not count.
		c = db.rawQuery("SELECT * FROM track WHERE nazwa=? and data='"+Dzis()+"'", new String[]{itemValue});
		c.moveToFirst();


		if (c != null) {
			if (c.getCount() > 0){ 
				// A row for today exists, so every row with this name is marked current.
				db.execSQL("UPDATE track SET current = 1 WHERE nazwa=?", new Object[]{itemValue});
			}
			else{	  
				c.close();
				c = db.rawQuery("SELECT * FROM track WHERE nazwa=?", new String[]{itemValue});
				if (c.moveToFirst()){

					// No row for today, so one is inserted, copying the name from an existing row,
					// with today's week, month, year and date, the current slot set to 1 and the
					// Singleton category.
					db.execSQL("INSERT INTO " + "track" + " VALUES(?, 0,0,"+calendar.get(Calendar.WEEK_OF_YEAR)+","+(1+calendar.get(Calendar.MONTH))+","+calendar.get(Calendar.YEAR)+",0,1,'"+Dzis()+"',?);", new Object[]{c.getString(0), String.valueOf(Singleton.getInstance().get_kategoria())});
				}
				else { 
					Toast.makeText(getBaseContext(), "Nie znalazłem Current w MainListView !!!", Toast.LENGTH_SHORT).show();
				}
			}
		}


		// Queried again to read the category from today's row, which the branch above guarantees
		// exists once an earlier row was found; column 9 is the slot the inserts fill with the
		// category.
		c.close();
		c = db.rawQuery("SELECT * FROM track WHERE nazwa=? and data='"+Dzis()+"'", new String[]{itemValue});
		c.moveToFirst(); 

		Singleton.getInstance().set_kategoria(c.getString(9));
    	
    	c.close();
    	
    	// Both Singleton timer values are set to 0 before returning to the launch activity.
    	Singleton.getInstance().set_a_timer_day_1(0);
    	Singleton.getInstance().set_a_timer_base_1(0);

		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage( getBaseContext().getPackageName() );
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}


	@Override
	public void onBackPressed() {
		// Back does not simply finish this activity; it relaunches the app's launch activity with
		// CLEAR_TOP.
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage( getBaseContext().getPackageName() );
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.context_menu_change_track, menu);		
		
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		// The item is matched by its title text rather than by its id.
		if (item.getTitle().equals("Modify Tracker")) {
			
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// info.position indexes the adapter, which yields the long-pressed tracker name.
		    itemValue = (String) getListAdapter().getItem(info.position);
		    
			final EditText input = new EditText(this);
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Remove or modify " + itemValue + " ? Removing will delete data !");
			input.setText(itemValue);
			alert.setView(input);

			alert.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					if (itemValue.equals("Walking")){ 			
						Toast.makeText(getApplicationContext(), "You can't delete Walking - it is for your health ;)", Toast.LENGTH_SHORT).show();
					}
					else {
						// Fewer than two kat rows in the category means this is its last tracker,
						// so removal is refused.
						c2 = db.rawQuery("SELECT * FROM kat WHERE kategoria = ? ", new String[]{String.valueOf(Singleton.getInstance().get_kategoria())});
						if (c2.getCount() <2){
							Toast.makeText(getApplicationContext(), "You can't delete last Tracker from that category. You can only modify it.", Toast.LENGTH_SHORT).show();
							c2.close();		
						}
						else{

							c2.close(); 

							// If the tracker being removed is current, another tracker must be
							// promoted after the delete.
							c = db.rawQuery("SELECT * FROM track WHERE nazwa = ? AND current = 1", new String[]{itemValue});

							if (c.getCount() > 0){

								// Usuwanie
								db.delete("track", "nazwa = ?", new String[]{itemValue});
								db.delete("kat", "nazwa = ?", new String[]{itemValue});

								// Every row named like the category's first remaining track row
								// gets current set; if none remain, only a message is shown.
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
					// Whichever branch ran, restarting with getIntent rebuilds the list.
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			});


			alert.setNeutralButton("Change name", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					String nowa_nazwa = input.getText().toString();
					
					// Walking cannot be renamed here either; both the remove check and the modify
					// list's filter match that exact name.
					if (itemValue.equals("Walking")){ 			
						Toast.makeText(getApplicationContext(), "You can't change Walking - it is for your health ;)", Toast.LENGTH_SHORT).show();
					}
					else {
						c = db.rawQuery("SELECT * FROM track WHERE nazwa=?", new String[]{nowa_nazwa.length() > 25 ? nowa_nazwa.substring(0,25) : nowa_nazwa});

						if (c.moveToFirst()){
							Toast.makeText(getBaseContext(), "Tracker: with that name already exists.", Toast.LENGTH_SHORT).show();}
						else
						{
							if ( !nowa_nazwa.equals("") && !nowa_nazwa.equals(null)) {	
								// Names over 25 characters are stored as their first 25. track and
								// kat are updated together so their names stay matched.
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
								// An empty name renames nothing and launches the app's launch
								// activity before the restart below.
								Intent i = getBaseContext().getPackageManager()
										.getLaunchIntentForPackage( getBaseContext().getPackageName() );
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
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
			// Focus moves to the pre-filled field so the name can be edited at once.
			input.requestFocus();
			
		}

		return true;
	}


	/**
	 * Returns today as zero-padded yyyyMMdd text, so day 7 of month 11 gives the year followed by
	 * 1107. This is the form stored in the date slot and matched in onListItemClick.
	 */
	public String Dzis() {
		final Calendar c = Calendar.getInstance();
		String day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		String month = Integer.toString(c.get(Calendar.MONTH)+1);
		String year = Integer.toString(c.get(Calendar.YEAR));

		if (day.length() < 2){ day = "0" + day;}
		if (month.length() < 2){ month = "0" + month;}

		return year + month + day;
	}



}
