/*
 * Shows and overwrites the time logged for one tracker on a chosen day. The tracker is read from
 * the first row of the status table, and the day starts as today and changes through a date
 * picker. findTrackerValue makes sure a track row exists for that tracker and day, then loads its
 * stored seconds into the time picker. changeTrackerValue makes the same check and writes the
 * picker's hours and minutes back as seconds. Choosing another tracker opens MainListViewMan, and
 * on return the activity restarts so onCreate rereads status.
 */
package com.pelretia.simpletimetracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainChooseDateList extends Activity implements View.OnClickListener {

	Calendar c = Calendar.getInstance();
	Cursor cursor, c2;
	StringBuilder date;
	String nazwa_trackera, data_nowa;
	SQLiteDatabase db;
	/**
	 * dpmonth is zero-based, as Calendar months are, and gets + 1 wherever it is shown or stored.
	 */
	int dpmonth, dpyear, dpday, wybor_zmiany = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_manually);
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);

		Button b;
		b = (Button) findViewById(R.id.change_date);
		b.setOnClickListener(this);
		b = (Button) findViewById(R.id.change_time);
		b.setOnClickListener(this);
		b = (Button) findViewById(R.id.change_tracker);
		b.setOnClickListener(this);

		dpyear = c.get(Calendar.YEAR);
		dpmonth = c.get(Calendar.MONTH);
		dpday = c.get(Calendar.DAY_OF_MONTH);

		// Shown as day-month-year without padding, so day 5 of month index 2 displays as "5-3-"
		// followed by the year.
		date = new StringBuilder().append(dpday).append("-")
				.append(dpmonth + 1).append("-").append(dpyear).append(" ");

		TextView mTextView = (TextView) findViewById(R.id.change_date);
		mTextView.setText(date.toString());

		db = Singleton.getInstance().get_db();
		// Only the second column of the first status row is used; if status is empty,
		// nazwa_trackera stays null.
		cursor = db.rawQuery("SELECT * FROM status;", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			nazwa_trackera = cursor.getString(1);
		}
		cursor.close();
		TimePicker timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
		timePicker2.setIs24HourView(true);
		// Reset to 00:00 before findTrackerValue loads the stored value for today.
		timePicker2.setCurrentHour(0);
		timePicker2.setCurrentMinute(0);
		TextView mTextView1;

		mTextView1 = (TextView) findViewById(R.id.tracker1);
		mTextView1.setText(nazwa_trackera);
		findTrackerValue();
		mTextView1.requestFocus();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.change_date:
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// monthOfYear is zero-based, matching dpmonth's
							// convention.
							dpyear = year;
							dpmonth = monthOfYear;
							dpday = dayOfMonth;
							date = new StringBuilder().append(dpday)
									.append("-").append(dpmonth + 1)
									.append("-").append(dpyear).append(" ");
							Log.d("date", "---->" + date.toString());
							TextView mTextView = (TextView) findViewById(R.id.change_date);
							mTextView.setText(date.toString());
							// Reloads the picker for the new day, creating that day's row if it is
							// missing.
							findTrackerValue();
						}
					}, dpyear, dpmonth, dpday);
			dialog.show();
			break;

		case R.id.change_time:
			// Saves first and then rereads, so the picker shows the value actually stored.
			changeTrackerValue();
			findTrackerValue();

			break;

		case R.id.change_tracker:

			Intent intent = new Intent(getApplicationContext(),
					MainListViewMan.class);
			// Request code 2; onActivityResult ignores both the code and the result.
			startActivityForResult(intent, 2);

			break;
		}

	}

	/** ON ACTIVITY RETURN **/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return restarts the activity, so onCreate picks up the tracker now recorded in
		// status.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	/**
	 * Builds the yyyyMMdd key for the chosen day, for example day 5 and month index 2 giving the
	 * year followed by "0305". It takes the week number from GregorianCalendar's default-locale
	 * rules, then loads that day's stored time into the picker.
	 */
	private void findTrackerValue() {
		String dzien = Integer.toString(dpday);
		String miesiac = Integer.toString(dpmonth + 1);
		String rok = Integer.toString(dpyear);

		if (dzien.length() < 2)
			dzien = "0" + dzien;
		if (miesiac.length() < 2)
			miesiac = "0" + miesiac;

		data_nowa = rok + miesiac + dzien;

		GregorianCalendar calen = new GregorianCalendar(dpyear, dpmonth, dpday);
		int weekNumber = calen.get(Calendar.WEEK_OF_YEAR);
		cursor = db.rawQuery("SELECT * FROM track WHERE nazwa= ? and data=?",
				new String[] { nazwa_trackera, data_nowa });
		if (cursor != null) {
			// With no row for this tracker and day, it reads the tracker's category from the
			// second column of kat and inserts a zeroed row carrying the week, month, year and
			// date. A kat row for the tracker must exist, because reading from an empty cursor
			// throws.
			if (cursor.getCount() <= 0) {
				c2 = db.rawQuery("SELECT * FROM kat WHERE nazwa=?", new String[] { nazwa_trackera });
				c2.moveToFirst();
				db.execSQL("INSERT INTO track VALUES(?, 0,0," + weekNumber + "," + (dpmonth + 1) + ","
						+ dpyear + ",0,0,'" + data_nowa +  "',?);",
						new Object[] { nazwa_trackera, c2.getString(1) });
				c2.close();
			}
		}
		cursor.close();
		// Queried again because the insert above may have just created the row.
		cursor = db.rawQuery("SELECT * FROM track WHERE nazwa= ? and data=?",
				new String[] { nazwa_trackera, data_nowa });

		cursor.moveToFirst();
		// The second column holds seconds and is split into whole hours and leftover minutes; 5400
		// gives 1 h 30 min, and any leftover seconds are dropped.
		long time = cursor.getLong(1);
		long lhours = time / 3600;
		long lminutes = ((time - (lhours * 3600)) / 60);

		TimePicker timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
		timePicker2.setCurrentHour((int) lhours);
		timePicker2.setCurrentMinute((int) lminutes);

		cursor.close();
	}

	/**
	 * Repeats findTrackerValue's key and row creation so the update below always has a row to
	 * change, then saves the picker's time.
	 */
	private void changeTrackerValue() {
		String dzien = Integer.toString(dpday);
		String miesiac = Integer.toString(dpmonth + 1);
		String rok = Integer.toString(dpyear);

		if (dzien.length() < 2)
			dzien = "0" + dzien;
		if (miesiac.length() < 2)
			miesiac = "0" + miesiac;

		data_nowa = rok + miesiac + dzien;

		GregorianCalendar calen = new GregorianCalendar(dpyear, dpmonth, dpday);
		int weekNumber = calen.get(Calendar.WEEK_OF_YEAR);
		cursor = db.rawQuery("SELECT * FROM track WHERE nazwa= ? and data=?",
				new String[] { nazwa_trackera, data_nowa });
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				c2 = db.rawQuery("SELECT * FROM kat WHERE nazwa=?", new String[] { nazwa_trackera });
				c2.moveToFirst();
				db.execSQL("INSERT INTO track VALUES(?, 0,0," + weekNumber + "," + (dpmonth + 1) + ","
								+ dpyear + ",0,0,'" + data_nowa +  "',?);",
								new Object[] { nazwa_trackera, c2.getString(1) });
				c2.close();
			}
		}
		cursor.close();

		TimePicker timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
		long h = timePicker2.getCurrentHour().intValue();
		long m = timePicker2.getCurrentMinute().intValue();
		// Converts the picker time to seconds, so 2:15 becomes 8100.
		long stan =  (h * 3600) + (m * 60);
		if (stan > 24*3600) 
			 {
				Toast.makeText(getApplicationContext(),
						"You can't enter more than 24 hrs.", Toast.LENGTH_SHORT).show();
			}
		else
		{
	// Only the day column of rows with tracker = 0 for this tracker and date is overwritten.
	db.execSQL("UPDATE track SET day = '" + stan
				+ "'WHERE tracker = 0 and nazwa= ? and data=?;",
				new Object[] { nazwa_trackera, data_nowa });

		Toast.makeText(getApplicationContext(), "Time was modified.",
				Toast.LENGTH_SHORT).show();
		}
		TextView mTextView1 = (TextView) findViewById(R.id.tracker1);
		mTextView1.requestFocus();
	}

	/**
	 * NEW_TASK with CLEAR_TOP brings the launch activity forward and clears the activities above
	 * it.
	 */
	public void onBackPressed() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// After starting SimpleTimeTracker, execution still falls through to the superclass
			// handler.
			Intent intent = new Intent(this, SimpleTimeTracker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
