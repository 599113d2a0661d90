/*
 * Exercises the main screen from a fresh first start: the seeded defaults, how start and stop add
 * to the day column, saving and resuming a running tracker, moving to a new day, leaving out other
 * years from week and month totals, switching category, adding trackers and exiting. Time moves
 * only through passTime, so every elapsed figure is an exact number of seconds, compared with the
 * track row for launchDay() through today().
 */
package com.pelretia.simpletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.ListView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

	@Test
	public void firstStartCreatesDatabaseAndShowsWalking() {
		SimpleTimeTracker a = launch();
		assertEquals("Walking", shown(a, R.id.nazwa_trackera));
		// The first start seeds 11 track rows dated 19700101 to match the 11 kat rows, and gives
		// Walking a current row for today.
		assertEquals(11, num("SELECT COUNT(*) FROM track WHERE data='19700101'"));
		assertEquals(1, num("SELECT COUNT(*) FROM track WHERE nazwa='Walking' AND current=1 AND data=?", launchDay()));
		assertEquals(11, num("SELECT COUNT(*) FROM kat"));
		assertEquals("Sport", text("SELECT kategoria FROM status"));
		assertEquals("Click to open", notificationText());
		// The action bar offers 7 navigation entries, while the drawer has 6.
		assertEquals(7, a.getActionBar().getNavigationItemCount());
		assertEquals(6, ((ListView) a.findViewById(R.id.drawer_list)).getAdapter().getCount());
	}

	@Test
	public void startCountsAndStartAgainChangesNothing() {
		SimpleTimeTracker a = launch();
		click(a, R.id.start_button);
		assertEquals(1, num("SELECT tracker_on FROM status"));
		long base = today("base", "Walking");
		assertTrue(base > 0);
		assertEquals("Walking is counting", notificationText());
		assertEquals("Tracker:Walking STARTED.", ShadowToast.getTextOfLatestToast());

		passTime(5);
		// A second start while the tracker runs must leave the stored base as it was.
		click(a, R.id.start_button);
		assertEquals(base, today("base", "Walking"));
	}

	@Test
	public void stopAddsElapsedSecondsToToday() {
		SimpleTimeTracker a = launch();
		click(a, R.id.start_button);
		passTime(90);
		click(a, R.id.stop_button);
		assertEquals(90, today("day", "Walking"));
		assertEquals(0, num("SELECT tracker_on FROM status"));
		assertEquals("Click to open", notificationText());

		click(a, R.id.start_button);
		passTime(30);
		click(a, R.id.stop_button);
		// A second run of 30 seconds adds to the 90 already stored, giving 120.
		assertEquals(120, today("day", "Walking"));
	}

	@Test
	public void leavingSavesRunningTotalAndReopeningResumes() {
		SimpleTimeTracker a = launch();
		click(a, R.id.start_button);
		passTime(60);
		// Saving state writes the 60 seconds counted so far into day but keeps tracker_on at 1.
		a.onSaveInstanceState(new Bundle());
		assertEquals(60, today("day", "Walking"));
		assertEquals(1, num("SELECT tracker_on FROM status"));

		passTime(30);
		SimpleTimeTracker again = launch();
		Chronometer day = (Chronometer) again.findViewById(R.id.chronometer);
		// 60 stored seconds plus the 30 that passed while away make the reopened chronometer start
		// 90 seconds back.
		assertEquals(90, (SystemClock.elapsedRealtime() - day.getBase()) / 1000);
		click(again, R.id.stop_button);
		assertEquals(90, today("day", "Walking"));
	}

	@Test
	public void reopeningOnAnotherDayMovesTheBaseToToday() {
		launch();
		// Fakes a tracker still running since an earlier day, with base 777 kept in that day's
		// row.
		Singleton.getInstance().get_db().execSQL("INSERT INTO track VALUES('Walking', 0,777,0,0,2020,0,1,'20200101','Sport')");
		Singleton.getInstance().get_db().execSQL("UPDATE status SET tracker_on=1, data_startu='20200101'");
		launch();
		// Reopening moves the base of 777 into today's row, clears the old row's base and sets
		// data_startu to today.
		assertEquals(777, today("base", "Walking"));
		assertEquals(0, num("SELECT base FROM track WHERE data='20200101'"));
		assertEquals(launchDay(), text("SELECT data_startu FROM status"));
	}

	@Test
	public void startAndStopAfterMidnightUseTheNewDay() {
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
			SimpleTimeTracker a = launch();
			// The day is taken before the zone changes, so it names the day that should stay at 0.
			String before = launchDay();
			// 26 hours further east it is already the next day, while the screen stays open.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
			click(a, R.id.start_button);
			passTime(40);
			click(a, R.id.stop_button);
			// today() is called after the zone change, so it reads the new day's row, which
			// received all 40 seconds.
			assertEquals(40, today("day", "Walking"));
			assertEquals(0, num("SELECT day FROM track WHERE nazwa='Walking' AND data=?", before));
		} finally {
			// The default zone belongs to the whole JVM, so it is put back even if an assertion
			// fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void weekAndMonthTotalsLeaveOutEarlierYears() {
		launch();
		Calendar now = Calendar.getInstance();
		// The row carries the current week and month but last year's year, with 3600 seconds, so
		// both totals must still show 0.
		Singleton.getInstance().get_db().execSQL("INSERT INTO track VALUES('Walking', 3600,0,?,?,?,0,0,'20000101','Sport')",
				new Object[] {now.get(Calendar.WEEK_OF_YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) - 1});
		SimpleTimeTracker a = launch();
		long clock = SystemClock.elapsedRealtime();
		assertEquals(0, (clock - ((Chronometer) a.findViewById(R.id.chrono_week)).getBase()) / 1000);
		assertEquals(0, (clock - ((Chronometer) a.findViewById(R.id.chrono_month)).getBase()) / 1000);
	}

	@Test
	public void switchingCategoryStopsTrackerAndMakesItsFirstTrackerCurrent() {
		SimpleTimeTracker a = launch();
		click(a, R.id.start_button);
		passTime(10);
		// Navigation entry 1 is Family; switching stops the running tracker, keeps its 10 seconds
		// and makes Dinner current before the screen restarts.
		a.getActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("Family", text("SELECT kategoria FROM status"));
		assertEquals(0, num("SELECT tracker_on FROM status"));
		assertEquals(10, today("day", "Walking"));
		assertEquals("Dinner", text("SELECT nazwa FROM track WHERE current=1"));

		SimpleTimeTracker restarted = (SimpleTimeTracker) next(a);
		assertEquals("Dinner", shown(restarted, R.id.nazwa_trackera));
		assertEquals("Family", Singleton.getInstance().get_kategoria());
	}

	@Test
	public void addTrackerFromDrawerCutsLongNamesAndRefusesDuplicates() {
		SimpleTimeTracker a = launch();
		drawer(a, 2);
		// 30 characters are cut to their first 25, a to y; the new tracker gets two track rows,
		// one of them for today, plus a kat row in Sport.
		answer("abcdefghijklmnopqrstuvwxyz1234", DialogInterface.BUTTON_POSITIVE);
		String cut = "abcdefghijklmnopqrstuvwxy";
		assertEquals(2, num("SELECT COUNT(*) FROM track WHERE nazwa=? AND kategoria='Sport'", cut));
		assertEquals(1, today("COUNT(*)", cut));
		assertEquals("Sport", text("SELECT kategoria FROM kat WHERE nazwa=?", cut));

		menu(a, R.id.dodaj_licznik);
		answer("Running", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Tracker: with that name already exists.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, num("SELECT COUNT(*) FROM track WHERE nazwa='Running'"));

		menu(a, R.id.dodaj_licznik);
		answer("", DialogInterface.BUTTON_POSITIVE);
		// 11 defaults plus the cut name make 12, so neither the duplicate nor the empty name added
		// a row.
		assertEquals(12, num("SELECT COUNT(*) FROM kat"));
	}

	@Test
	public void exitStopsTrackerAndGoesHomeCancelKeepsIt() {
		SimpleTimeTracker a = launch();
		click(a, R.id.start_button);
		passTime(20);
		menu(a, R.id.exit);
		// Cancel keeps the tracker running and starts nothing.
		answer(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, num("SELECT tracker_on FROM status"));
		assertNull(shadowOf(a).getNextStartedActivity());

		// Back asks the same question; confirming stops the tracker, saves its 20 seconds, removes
		// the notification and starts the home screen.
		a.onBackPressed();
		idle();
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, num("SELECT tracker_on FROM status"));
		assertEquals(20, today("day", "Walking"));
		assertNull(notificationText());
		Intent home = shadowOf(a).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
