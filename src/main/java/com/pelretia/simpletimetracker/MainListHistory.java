/*
 * Builds and shows a text report of tracked time read from the "track" table in the private
 * TimeTracker database, and can export every daily entry to a CSV file. createAdapter picks a
 * report from the history type held by Singleton, queries the table, and turns each row into a
 * display string that MyAdapter then styles by its position or leading spaces. The first two list
 * rows are always a title and a column header. The database handle and cursor fields are shared,
 * so exportCSV relies on createAdapter having opened db first. Options-menu callbacks show the
 * export item only for the all-trackers daily report.
 */
package com.pelretia.simpletimetracker;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainListHistory extends ListActivity {
	/**
	 * Opened in createAdapter and kept open for the activity's lifetime so exportCSV can query it
	 * later; closed in onDestroy.
	 */
	public SQLiteDatabase db;
	/**
	 * c holds the current report or export cursor and is reused by every branch; c2 is only used
	 * for per-day totals in the category report.
	 */
	public Cursor c, c2;
	/**
	 * Set to 1 only by the "All Trackers by Day" branch and 0 by the others.
	 */
	public int menuVisible = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		getActionBar().setHomeButtonEnabled(true);

		// Building the adapter runs the database queries on the main thread during creation.
		ArrayAdapter adapter = createAdapter();

		this.setListAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	/**
	 * Returns an adapter over plain strings; rows 0 and 1 are the title and header and are added
	 * only when the query returned at least one row, so an empty result gives an empty list.
	 */
	protected MyAdapter createAdapter() {

		ArrayList testValues = new ArrayList();

		// The tracker name and report type come from shared Singleton state set elsewhere before
		// this activity starts.
		String nazwa = Singleton.getInstance().get_nazwa();
		String history_type = Singleton.getInstance().get_history();


		db = openOrCreateDatabase("TimeTracker", Context.MODE_PRIVATE, null);

		Date dt1 = null;
		// Asks the system to rebuild the options menu so onPrepareOptionsMenu re-evaluates the
		// export item for the current report type.
		this.invalidateOptionsMenu();

		if(history_type == "Tracker Daily")
		{
			menuVisible = 0;

			// With SELECT *, column 1 holds seconds, column 8 the date as yyyyMMdd digits and
			// column 0 the tracker name, as the reads below use them.
			c = db.rawQuery("SELECT * FROM track WHERE " +
					"tracker = 0 and day != 0 and nazwa=? ORDER BY data DESC", new String[] { String.valueOf(nazwa) });

			int i=0;
			int ii = c.getCount();
			String year, month, day; long time;

			// Moving to the first row also positions the loop below on it, so the header rows need
			// no separate read.
			if(c.moveToFirst())
			{
				testValues.add ("Report daily for: " + c.getString(0));
				testValues.add (" Date              Time");
			}

			while (i < ii)
			{
				// Substring offsets assume column 8 is eight digits, e.g. 20240307 gives day 07,
				// month 03, year 2024.
				day = c.getString(8).substring(6,8);
				month = c.getString(8).substring(4,6);
				year = c.getString(8).substring(0,4);
				time = c.getLong(1);

				long lhours, lminutes;

				lhours = time/3600;
				lminutes = (time - 3600 * lhours)/60;

				String input_date = day + "/" + month + "/" + year;

				// The date is rebuilt and parsed only to get the weekday abbreviation from the "E"
				// pattern.
				SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
				try {
					dt1 = format1.parse(input_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat format2 = new SimpleDateFormat("E");
				String finalDay1 = format2.format(dt1);

				// Seconds split into H:MM:SS, e.g. 3725 gives 1 hour, 62 minus 60 leaves 2
				// minutes, and 5 seconds, padded to 01:02:05; hours above 99 simply print with
				// more digits.
				String hours = Long.toString(time/3600); String minutes = Long.toString((time-3600 * lhours)/60);
				String secs = Long.toString(time - 3600 * lhours - 60 * lminutes);
				if (hours.length() < 2) hours = "0" + hours;
				if (minutes.length() < 2) minutes = "0" + minutes;
				if (secs.length() < 2) secs = "0" + secs;


				testValues.add (" " + day + "-" + month + "-" + year + "      "
						+ hours + ":" + minutes + ":" + secs + "   "+finalDay1);

				i++;
				c.moveToNext();
			}

		}

		else if(history_type == "Tracker Weekly")
		{
			menuVisible = 0;

			// Groups rows by year and week, summing column day into column 1 of the result; column
			// 3 is the week and 5 the year.
			c = db.rawQuery("SELECT nazwa, " +
					"SUM(day), base, week, month, year, tracker, current, data " +
					"FROM track WHERE " +
					"tracker = 0 and nazwa=? GROUP BY year, week ORDER BY year DESC, week DESC ",
					new String[] { String.valueOf(nazwa) });


			int i=0;
			int ii = c.getCount();
			long time;

			if(c.moveToFirst())
			{
				testValues.add ("Report weekly for: " + c.getString(0));
				testValues.add (" Year    Week     Time");
			}

			while (i < ii)
			{
				time = c.getLong(1);

				long lhours, lminutes;

				lhours = time/3600;
				lminutes = (time - 3600 * lhours)/60;

				String year = Long.toString(c.getLong(5));
				String week = Long.toString(c.getLong(3));

				String hours = Long.toString(time/3600); String minutes = Long.toString((time-3600 * lhours)/60);
				String secs = Long.toString(time - 3600 * lhours - 60 * lminutes);
				if (hours.length() < 2) hours = "0" + hours;
				if (minutes.length() < 2) minutes = "0" + minutes;
				if (secs.length() < 2) secs = "0" + secs;


				testValues.add (" " + year + "         " + week  + "         "
						+ hours + ":" + minutes + ":" + secs);

				i++;
				c.moveToNext();
			}

		}

		else if(history_type == "Tracker Monthly")
		{
			menuVisible = 0;

			// Same grouping as the weekly report but by month, read from column 4.
			c = db.rawQuery("SELECT nazwa, " +
					"SUM(day), base, week, month, year, tracker, current, data " +
					"FROM track WHERE " +
					"tracker = 0 and nazwa=? GROUP BY year, month ORDER BY year DESC, month DESC ",
					new String[] { String.valueOf(nazwa) });


			int i=0;
			int ii = c.getCount();
			long time;

			if(c.moveToFirst())
			{
				testValues.add ("Report monthly for: " + c.getString(0));
				testValues.add (" Year   Month   Time");
			}

			while (i < ii)
			{
				time = c.getLong(1);

				long lhours, lminutes;

				lhours = time/3600;
				lminutes = (time - 3600 * lhours)/60;

				String year = Long.toString(c.getLong(5));
				String month = Long.toString(c.getLong(4));

				String hours = Long.toString(time/3600); String minutes = Long.toString((time-3600 * lhours)/60);
				String secs = Long.toString(time - 3600 * lhours - 60 * lminutes);
				if (hours.length() < 2) hours = "0" + hours;
				if (minutes.length() < 2) minutes = "0" + minutes;
				if (secs.length() < 2) secs = "0" + secs;


				testValues.add (" " + year + "        " + month  + "           "
						+ hours + ":" + minutes + ":" + secs);

				i++;
				c.moveToNext();
			}

		}


		else if(history_type == "All Trackers by Day")
		{
			menuVisible = 1;
			c = db.rawQuery("SELECT * FROM track WHERE " +
					"tracker = 0 and day != 0 ORDER BY data DESC, kategoria ASC, nazwa ASC ", null);

			int i=0;
			int ii = c.getCount();
			String year, month, day; long time;

			if(c.moveToFirst())
			{
				testValues.add ("Report by Day for All trackers: ");
				testValues.add (" Date Time   Category:   Tracker ");
			}

			// stara holds the previous row's date string; starting it as a single space makes the
			// first row always get a date heading.
			String stara = " "; String nowa;
			while (i < ii)
			{
				time = c.getLong(1);

				long lhours, lminutes;

				lhours = time/3600;
				lminutes = (time - 3600 * lhours)/60;

				nowa = c.getString(8);
				day = c.getString(8).substring(6,8);
				month = c.getString(8).substring(4,6);
				year = c.getString(8).substring(0,4);

				String input_date = day + "/" + month + "/" + year;

				SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
				try {
					dt1 = format1.parse(input_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat format2 = new SimpleDateFormat("E");
				String finalDay1 = format2.format(dt1);

				String hours = Long.toString(time/3600); String minutes = Long.toString((time-3600 * lhours)/60);
				String secs = Long.toString(time - 3600 * lhours - 60 * lminutes);
				if (hours.length() < 2) hours = "0" + hours;
				if (minutes.length() < 2) minutes = "0" + minutes;
				if (secs.length() < 2) secs = "0" + secs;

				// Rows sharing the previous date add only a time line; a new date first adds a
				// heading line with date and weekday. Detail lines start with spaces, which
				// MyAdapter uses to tell them from headings.
				if (stara.equals(nowa))
					testValues.add("       " + hours + ":" + minutes + ":" + secs + "   "
							+ c.getString(9) + ":  " + c.getString(0));
				else
				{
					testValues.add("" + day + "-" + month + "-" + year + "    " + finalDay1);

					testValues.add("       " + hours + ":" + minutes + ":" + secs + "   "
							+ c.getString(9) + ":  " + c.getString(0));
				}

				stara = nowa;

				i++;
				c.moveToNext();
			}

		}


		else if(history_type == "Current Category Trackers by Day")
		{
			menuVisible = 0;
			c = db.rawQuery("SELECT * FROM track WHERE " +
					"tracker = 0 and day != 0 and kategoria = ?" +
					" ORDER BY data DESC, nazwa ASC ",
					new String[] { String.valueOf(Singleton.getInstance().get_kategoria()) });

			int i=0;
			int ii = c.getCount();
			String year, month, day; long time;

			if(c.moveToFirst())
			{
				testValues.add ("Report by Day for: " + c.getString(9));
				testValues.add (" Date    Time     Tracker ");
			}

			String stara = " "; String nowa;
			while (i < ii)
			{
				time = c.getLong(1);

				long lhours, lminutes;

				lhours = time/3600;
				lminutes = (time - 3600 * lhours)/60;

				nowa = c.getString(8);
				day = c.getString(8).substring(6,8);
				month = c.getString(8).substring(4,6);
				year = c.getString(8).substring(0,4);

				String hours = Long.toString(time/3600); String minutes = Long.toString((time-3600 * lhours)/60);
				String secs = Long.toString(time - 3600 * lhours - 60 * lminutes);
				if (hours.length() < 2) hours = "0" + hours;
				if (minutes.length() < 2) minutes = "0" + minutes;
				if (secs.length() < 2) secs = "0" + secs;

				if (stara.equals(nowa))
					testValues.add("       " + hours + ":" + minutes + ":" + secs + "   "
							+ c.getString(0));
				else
				{
					c2 = db.rawQuery("SELECT SUM(day) FROM track WHERE " +
							"tracker = 0 and data = ? and kategoria = ?",
							new String[] { c.getString(8), String.valueOf(Singleton.getInstance().get_kategoria()) });

					c2.moveToFirst();

					long stime = c2.getLong(0);

					long shours, sminutes;

					shours = stime/3600;
					sminutes = (stime - 3600 * shours)/60;

					String sshours = Long.toString(stime/3600); String ssminutes = Long.toString((stime-3600 * shours)/60);
					String sssecs = Long.toString(stime - 3600 * shours - 60 * sminutes);
					if (sshours.length() < 2) sshours = "0" + sshours;
					if (ssminutes.length() < 2) ssminutes = "0" + ssminutes;
					if (sssecs.length() < 2) sssecs = "0" + sssecs;

					testValues.add("" + day + "-" + month + "-" + year + "        Total for day:   " +
							sshours + ":" + ssminutes + ":" + sssecs);
					testValues.add("       " + hours + ":" + minutes + ":" + secs + "   "
							+ c.getString(0));
					// Closed on every date change because a fresh c2 is opened for each heading.
					c2.close();
				}

				stara = nowa;

				i++;
				c.moveToNext();
			}

		}

		// Closes whichever cursor the chosen branch left in c; the string list already holds all
		// the data the adapter needs.
		c.close();


		MyAdapter adapter = new MyAdapter(this, android.R.layout.simple_list_item_1,
				testValues);

		return adapter;

	}

	/**
	 * Styles the fixed TextView rows of simple_list_item_1; the styling mode is read again from
	 * Singleton on every getView call.
	 */
	public class MyAdapter extends ArrayAdapter {

		private final Context context;
		private final int resource;
		private final ArrayList values;


		public MyAdapter(Context context, int resource,  ArrayList values) {
			super(context, resource, values);
			this.context = context;
			this.resource = resource;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The superclass creates or recycles the TextView and sets its text; every branch
			// below resets size, typeface and background so recycled views carry no stale style.
			TextView tv = (TextView) super.getView(position, convertView, parent);

			if(Singleton.getInstance().get_history().equals("All Trackers by Day") ||
					Singleton.getInstance().get_history().equals("Current Category Trackers by Day"))
			{
				if (position == 0) {
					tv.setTypeface(null, Typeface.BOLD);
					tv.setTextSize(20);
				}
				else if (position == 1) {
					tv.setBackgroundColor(Color.rgb(169, 208, 219));
					tv.setTypeface(null, Typeface.BOLD_ITALIC);
					tv.setTextSize(18);
				}
				else
				{
					tv.setTextSize(15);
					tv.setTypeface(null, Typeface.NORMAL);
					String tekst = tv.getText().toString();

					// In day-based reports, detail rows begin with seven spaces while date
					// headings begin with a digit, so the first three characters decide between a
					// light detail colour and a bold heading.
					if (tekst.substring(0,3).equals("   "))
						tv.setBackgroundColor(Color.rgb(213, 234, 240));
					else
					{
						tv.setBackgroundColor(Color.rgb(193, 222, 230));
						tv.setTypeface(null, Typeface.BOLD);
					}
				}
			}

			else{
				if (position == 0) {
					tv.setTypeface(null, Typeface.BOLD);
					tv.setTextSize(20);
				}
				else if (position == 1) {
					tv.setBackgroundColor(Color.rgb(169, 208, 219));
					tv.setTypeface(null, Typeface.BOLD_ITALIC);
					tv.setTextSize(18);
				}
				else if (position % 2 == 1)
				{
					tv.setTextSize(15);
					tv.setTypeface(null, Typeface.NORMAL);
					tv.setBackgroundColor(Color.rgb(213, 234, 240));
				}
				else
				{
					tv.setBackgroundColor(Color.rgb(228,246,254));
					tv.setTextSize(15);
					tv.setTypeface(null, Typeface.NORMAL);
				}
			}

			return tv;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the menu holding the CSV export item; whether the menu appears at all is
		// decided by onPrepareOptionsMenu.
		getMenuInflater().inflate(R.menu.option_menu_export_csv, menu);

		MenuItem item = (MenuItem) findViewById(R.id.new_csv);
		if (item != null)
		{
			if (Singleton.getInstance().get_history() == "All Trackers by Day")
			{
				item.setVisible(true);
			}
			else item.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false stops the menu from being shown, so the export action is available only
		// in the all-trackers daily report.
		return Singleton.getInstance().get_history() == "All Trackers by Day";
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.new_csv:
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Do you want to export to CSV file ?");

				// After exporting, the activity finishes and restarts with its own intent, which
				// rebuilds the list and the menu.
				alert.setPositiveButton("Export", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						exportCSV();
						Intent intent = getIntent();
						finish();
						startActivity(intent);
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				alert.show();
				return true;

			case android.R.id.home:
				// CLEAR_TOP returns to an existing SimpleTimeTracker instance instead of stacking
				// a new one on top.
				Intent intent = new Intent(this, SimpleTimeTracker.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Writes one CSV line per daily entry, using the same query and sort as the all-trackers daily
	 * report, into Download/SimpleTimeTracker/CSVFolder; any exception escaping the body only
	 * shows an "Export Failed!" toast.
	 */
	private void exportCSV() {
		try
		{
		Date dt1 = null;

		File sd = Environment.getExternalStorageDirectory();

		// Both folders are created one level at a time with mkdir, so the parent must exist before
		// the child.
		File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SimpleTimeTracker");
		if (!direct.exists())
			direct.mkdir();
		File  direct1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SimpleTimeTracker/CSVFolder");
		if (!direct1.exists())
			direct1.mkdir();
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		// The file name takes the pattern year_month_day__hour.minute.second; month comes
		// zero-based from Time and is incremented and zero-padded.
		String month = Long.toString((today.month+1));
		if (month.length() < 2) month = "0" + month;
		String day = Long.toString((today.monthDay));
		if (day.length() < 2) day = "0" + day;
		// %H zero-pads the hour, so the time is always eight characters long.
		String godz = today.format("%H.%M.%S");
		String kiedy = today.year + "_" + month + "_" + day + "__" + godz;
		// Only external storage writability decides whether anything is written; otherwise a short
		// error toast is shown.
		if (sd.canWrite()) {

			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SimpleTimeTracker/CSVFolder", "TimeTracker_"+kiedy+".csv");
			file.createNewFile();
			BufferedWriter bw = null; 


			try {
				bw = new BufferedWriter(new FileWriter(file));
			} catch (Exception e) {
				Log.e("Exception", "File write failed: " + e.toString());
			}


			//wczytywanie danych do zmiennej z czasami
			c = db.rawQuery("SELECT * FROM track WHERE " +
					"tracker = 0 and day != 0 ORDER BY data DESC, kategoria ASC, nazwa ASC ",
					null);


			int i=0;
			int ii1 = c.getCount();

			String linia; long time;
			c.moveToFirst();


			// The header names the six columns built per row below: date, weekday, category,
			// tracker, total seconds and H:MM:SS.
			linia="Date, Day, Category, Tracker, Total seconds, Total time";
			try {
				bw.write(linia);
				bw.newLine();		
			} catch (Exception e) {
				Log.e("Exception", "File write failed: " + e.toString());
				throw e;
			}


			while (i < ii1)
			{

				time = c.getLong(1);

				long lhours, lminutes;

				lhours = time/3600;
				lminutes = (time - 3600 * lhours)/60;
 
				String year, month1;
				
				day = c.getString(8).substring(6,8);
				month1 = c.getString(8).substring(4,6);
				year = c.getString(8).substring(0,4);

				String input_date = day + "." + month1 + "." + year;

				// Here the date is parsed with dots and formatted back with the same pattern, so
				// the CSV date reads dd.MM.yyyy.
				SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
				try {
					dt1 = format1.parse(input_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat format2 = new SimpleDateFormat("E");
				String finalDay1 = format2.format(dt1);

				String hours = Long.toString(time/3600); String minutes = Long.toString((time-3600 * lhours)/60);
				String secs = Long.toString(time - 3600 * lhours - 60 * lminutes);
				if (hours.length() < 2) hours = "0" + hours;
				if (minutes.length() < 2) minutes = "0" + minutes;
				if (secs.length() < 2) secs = "0" + secs;

				// Column 9 is written as the category and column 0 as the tracker, matching the
				// header order; both are quoted, so a comma in a name keeps its column.
				linia = format1.format(dt1) + "," + finalDay1 + ",\"" + c.getString(9).replace("\"", "\"\"") + "\",\"" + c.getString(0).replace("\"", "\"\"") + "\"" + 
				"," + time + "," + hours + ":" + minutes + ":" + secs;

				try {
					bw.write(linia);
					bw.newLine();
				} 	catch (Exception e) {
					Log.e("Exception", "File write failed: " + e.toString());
					throw e;
				}
	
				i++;
				c.moveToNext();			

			}

			c.close();
			// Closing flushes the buffered lines to the file before the success toast is shown.
			bw.close();

			Toast.makeText(getApplicationContext(), "Export Successful to Download directory." , Toast.LENGTH_LONG)
			.show();
		} 
		else {
			Toast.makeText(getApplicationContext(), "SD card write problem !",
					Toast.LENGTH_SHORT).show();
		}


	} catch (Exception e) {
		Toast.makeText(getApplicationContext(), "Export Failed!",
				Toast.LENGTH_SHORT).show();
	}
}

}
