/*
 * Checks the history screens, the CSV export and the ad hoc history against one fixed data set.
 * withTwoDays runs Walking through the real start and stop buttons today and inserts two Sport
 * rows on a fixed earlier day, so every expected total follows from 3725, 1800 and 600 seconds.
 * report goes from drawer entry 0 through the chooser to the report, and pick selects spinner
 * entries by text.
 */
package com.pelretia.simpletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HistoryTest extends AppTest {

	/** Walking runs 1:02:05 today; 5 March 2024 holds 30 min of Walking and 10 of Running. */
	static SimpleTimeTracker withTwoDays() {
		SimpleTimeTracker main = launch();
		click(main, R.id.start_button);
		// 3725 seconds is 3600 + 120 + 5, which the reports print as 01:02:05.
		passTime(3725);
		click(main, R.id.stop_button);
		// The second value is the day's seconds (1800 is 30 minutes, 600 is 10); the week value 10
		// and month value 3 come back in the ad hoc totals.
		Singleton.getInstance().get_db().execSQL("INSERT INTO track VALUES('Walking', 1800,0,10,3,2024,0,0,'20240305','Sport')");
		Singleton.getInstance().get_db().execSQL("INSERT INTO track VALUES('Running', 600,0,10,3,2024,0,0,'20240305','Sport')");
		return main;
	}

	static ListActivity report(SimpleTimeTracker main, String type) {
		drawer(main, 0);
		ListActivity chooser = (ListActivity) next(main);
		tapRow(chooser.getListView(), type);
		return (ListActivity) next(chooser);
	}

	/** Presses the main screen's History button, which the layout binds to onClick_History_button. */
	static void clickHistory(SimpleTimeTracker main) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains History, ignoring case, and the
		// first match in tree order is clicked.
		main.getWindow().getDecorView().findViewsWithText(found, "History", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	@Test
	public void historyReportsListTheStoredDays() {
		SimpleTimeTracker main = withTwoDays();
		String d = launchDay();
		// Rearranges the yyyyMMdd launch day into the dd-MM-yyyy form the reports print, taking
		// the day from index 6, the month from 4 to 6 and the year from 0 to 4.
		String today = d.substring(6) + "-" + d.substring(4, 6) + "-" + d.substring(0, 4);

		List<String> daily = rows(report(main, "Tracker Daily"));
		assertEquals("Report daily for: Walking", daily.get(0));
		// Two heading rows come before one row per day, and the newest day comes first, so today
		// is row 2.
		assertEquals(4, daily.size());
		assertTrue(daily.get(2).startsWith(" " + today + "      01:02:05"));
		assertTrue(daily.get(3).startsWith(" 05-03-2024      00:30:00"));

		// After the two heading rows there is one row per month, and the two days fall in
		// different months.
		assertEquals(2, rows(report(main, "Tracker Monthly")).size() - 2);

		List<String> all = rows(report(main, "All Trackers by Day"));
		// Each day shows its date row, then one row per tracker in name order, so Running comes
		// before Walking on the earlier day.
		assertEquals(Arrays.asList(today, "       01:02:05   Sport:  Walking", "05-03-2024",
				"       00:10:00   Sport:  Running", "       00:30:00   Sport:  Walking"),
				Arrays.asList(all.get(2).substring(0, 10), all.get(3), all.get(4).substring(0, 10), all.get(5), all.get(6)));

		List<String> cat = rows(report(main, "Current Category Trackers by Day"));
		// Sport's day total is 1800 + 600 = 2400 seconds, printed as 00:40:00.
		assertTrue(cat.get(4).startsWith("05-03-2024        Total for day:   00:40:00"));
	}

	@Test
	public void exportWritesOneCsvLineADay() throws Exception {
		SimpleTimeTracker main = withTwoDays();
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		ListActivity all = report(main, "All Trackers by Day");
		menu(all, R.id.new_csv);
		answer(null, DialogInterface.BUTTON_POSITIVE);

		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SimpleTimeTracker/CSVFolder");
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("TimeTracker_.*\\.csv"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals("Date, Day, Category, Tracker, Total seconds, Total time", lines.get(0));
		// One header line, then one line per tracker per day: today's Walking, then Running and
		// Walking on the earlier day, so Walking's 1800 seconds is the last line.
		assertEquals(4, lines.size());
		assertTrue(lines.get(3).startsWith("05.03.2024,"));
		assertTrue(lines.get(3).endsWith(",\"Sport\",\"Walking\",1800,00:30:00"));
	}

	@Test
	public void adHocListsTotalsOrNoData() {
		SimpleTimeTracker main = withTwoDays();
		// A Running of another category on the next day stays out of Sport's Running.
		Singleton.getInstance().get_db().execSQL("INSERT INTO track VALUES('Running', 300,0,10,3,2024,0,0,'20240306','Family')");
		clickHistory(main);
		ListActivity chooser = (ListActivity) next(main);
		tapRow(chooser.getListView(), "Ad Hoc History");
		SimpleAdHoc adhoc = (SimpleAdHoc) next(chooser);
		Spinner what = (Spinner) adhoc.findViewById(R.id.lista);
		Spinner year = (Spinner) adhoc.findViewById(R.id.rok);

		pick(what, "Sport");
		pick(year, "2024");
		List<String> rows = rows(adhoc);
		// Only Sport rows of the chosen year count, so the Family Running's 300 seconds stay out
		// of the 00:40:00.
		assertTrue(rows.get(0).startsWith("Total for MONTH -   03    00:40:00"));
		assertTrue(rows.get(1).startsWith("Total for WEEK -   10        00:40:00"));
		assertTrue(rows.get(2).startsWith("     05-03-2024   total for day:   00:40:00"));
		assertEquals(5, rows.size());

		pick(what, "Work");
		// A category with no rows in that year gives a single No data row.
		assertEquals(Arrays.asList("No data"), rows(adhoc));

		((RadioButton) adhoc.findViewById(R.id.track)).setChecked(true);
		idle();
		pick(what, "Sport: Running");
		rows = rows(adhoc);
		assertTrue(rows.get(0).startsWith("Total for MONTH -   03    00:10:00"));
		assertTrue(rows.get(2).startsWith("     05-03-2024  Running: 00:10:00"));
		// Only Sport's Running (600 seconds, 00:10:00) counts, giving one month row, one week row
		// and one day row.
		assertEquals(3, rows.size());
	}

	/**
	 * Matches spinner items by equals and idles after setSelection so the screen's selection
	 * listener has run; a missing value fails the test.
	 */
	static void pick(Spinner s, String value) {
		for (int i = 0; i < s.getCount(); i++) {
			if (value.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError(value + " not offered");
	}
}
