/*
 * Drives the screens reached from the main screen's buttons, drawer and menu: choosing a tracker,
 * adding and renaming from the select list, changing or removing trackers, managing categories and
 * setting a stored day's time. Each change is checked in both the track and kat tables. Where a
 * screen restarts itself after a change, the test follows the new instance with next before acting
 * again.
 */
package com.pelretia.simpletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TrackerScreensTest extends AppTest {

	@Test
	public void selectAsksWhenRunningThenMakesTheTappedTrackerCurrent() {
		SimpleTimeTracker main = launch();
		click(main, R.id.start_button);
		passTime(15);
		click(main, R.id.select_button);
		// While a tracker runs, select first asks to stop it; confirming saves its 15 seconds.
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(15, today("day", "Walking"));

		ListActivity list = (ListActivity) next(main);
		// The list holds Sport's trackers in name order.
		assertEquals(Arrays.asList("Running", "Swimming", "Walking"), rows(list));
		tapRow(list.getListView(), "Running");
		assertEquals(1, today("current", "Running"));
		assertEquals(0, today("current", "Walking"));
		assertEquals("Running", shown(next(list), R.id.nazwa_trackera));
	}

	@Test
	public void selectListMenuAddsAndLongPressRenames() {
		SimpleTimeTracker main = launch();
		click(main, R.id.select_button);
		ListActivity list = (ListActivity) next(main);
		menu(list, R.id.dodaj_licznik);
		answer("Cycling", DialogInterface.BUTTON_POSITIVE);
		// Adding restarts the list, so the new instance is the one checked.
		list = (ListActivity) next(list);
		assertTrue(rows(list).contains("Cycling"));

		longPress(list, "Swimming");
		// In the long-press dialog the neutral button renames, and the new name keeps its category
		// Sport.
		answer("Diving", DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, num("SELECT COUNT(*) FROM kat WHERE nazwa='Swimming'"));
		assertEquals("Sport", text("SELECT kategoria FROM kat WHERE nazwa='Diving'"));
		assertEquals(Arrays.asList("Cycling", "Diving", "Running", "Walking"), rows(next(list)));
	}

	@Test
	public void modifyRenamesAndRefusesANameInUse() {
		SimpleTimeTracker main = launch();
		drawer(main, 3);
		ListActivity list = (ListActivity) next(main);
		// Drawer entry 3 lists Sport's trackers without Walking, the current one.
		assertEquals(Arrays.asList("Running", "Swimming"), rows(list));

		tapRow(list.getListView(), "Running");
		// The neutral button renames the tracker in both tables.
		answer("Jogging", DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, num("SELECT COUNT(*) FROM track WHERE nazwa='Jogging'"));
		assertEquals(1, num("SELECT COUNT(*) FROM kat WHERE nazwa='Jogging'"));

		list = (ListActivity) next(list);
		tapRow(list.getListView(), "Swimming");
		// A name already in use is refused with a toast, and Swimming stays.
		answer("Jogging", DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Tracker: with that name already exists.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, num("SELECT COUNT(*) FROM kat WHERE nazwa='Swimming'"));
	}

	@Test
	public void modifyRemovesButKeepsACategorysLastTracker() {
		SimpleTimeTracker main = launch();
		menu(main, R.id.server_status);
		ListActivity list = (ListActivity) next(main);
		tapRow(list.getListView(), "Swimming");
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, num("SELECT COUNT(*) FROM track WHERE nazwa='Swimming'"));
		assertEquals(0, num("SELECT COUNT(*) FROM kat WHERE nazwa='Swimming'"));

		// Navigation entry 2 opens a category whose only tracker is Reading, so deleting it must
		// be refused.
		main.getActionBar().setSelectedNavigationItem(2);
		idle();
		main = (SimpleTimeTracker) next(main);
		assertEquals("Reading", shown(main, R.id.nazwa_trackera));
		drawer(main, 3);
		list = (ListActivity) next(main);
		tapRow(list.getListView(), "Reading");
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("You can't delete last Tracker from that category. You can only modify it.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, num("SELECT COUNT(*) FROM kat WHERE nazwa='Reading'"));
	}

	@Test
	public void manageCategoriesAddsRenamesAndRemoves() {
		SimpleTimeTracker main = launch();
		drawer(main, 4);
		ListActivity cats = (ListActivity) next(main);
		// Six categories are listed, without Sport, the current one.
		assertEquals(Arrays.asList("Family", "Hobby", "House", "Learn", "Other", "Work"), rows(cats));

		menu(cats, R.id.dodaj_cat);
		answer("Books", DialogInterface.BUTTON_POSITIVE);
		// A new category gets a Books_New tracker with two track rows and one kat row.
		assertEquals(2, num("SELECT COUNT(*) FROM track WHERE nazwa='Books_New' AND kategoria='Books'"));
		assertEquals("Books", text("SELECT kategoria FROM kat WHERE nazwa='Books_New'"));
		cats = (ListActivity) next(cats);
		assertTrue(rows(cats).contains("Books"));

		tapRow(cats.getListView(), "Work");
		answer("Job", DialogInterface.BUTTON_NEUTRAL);
		// Renaming moves all 3 kat rows and every track row from Work to Job.
		assertEquals(3, num("SELECT COUNT(*) FROM kat WHERE kategoria='Job'"));
		assertEquals(0, num("SELECT COUNT(*) FROM track WHERE kategoria='Work'"));

		cats = (ListActivity) next(cats);
		tapRow(cats.getListView(), "Hobby");
		answer("Job", DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Category with that name already exists.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, num("SELECT COUNT(*) FROM kat WHERE kategoria='Hobby'"));

		cats = (ListActivity) next(cats);
		tapRow(cats.getListView(), "Books");
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, num("SELECT COUNT(*) FROM track WHERE kategoria='Books'"));
		assertEquals(0, num("SELECT COUNT(*) FROM kat WHERE kategoria='Books'"));
	}

	@Test
	public void adjustTimeStoresHoursAndMinutesAndPicksAnotherTracker() {
		SimpleTimeTracker main = launch();
		click(main, R.id.start_button);
		drawer(main, 1);
		// Drawer entry 1 asks to stop the running tracker before it opens the date screen.
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, num("SELECT tracker_on FROM status"));
		Activity dates = next(main);
		assertEquals("Walking", shown(dates, R.id.tracker1));

		click(dates, R.id.change_date);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(2024, Calendar.MARCH, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The chosen date is shown as day-month-year without zero padding and with a trailing
		// space.
		assertEquals("5-3-2024 ", shown(dates, R.id.change_date));
		TimePicker time = (TimePicker) dates.findViewById(R.id.timePicker2);
		time.setCurrentHour(2);
		time.setCurrentMinute(15);
		click(dates, R.id.change_time);
		// 2 hours 15 minutes are stored as 2 * 3600 + 15 * 60 = 8100 seconds in that day's row.
		assertEquals(2 * 3600 + 15 * 60, num("SELECT day FROM track WHERE nazwa='Walking' AND data='20240305'"));

		// The hour is reset and the same date picked again, so the picker must reload 2:15 from
		// the stored row.
		time.setCurrentHour(0);
		click(dates, R.id.change_date);
		picker = (DatePickerDialog) dialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, (int) time.getCurrentHour());
		assertEquals(15, (int) time.getCurrentMinute());

		click(dates, R.id.change_tracker);
		Intent pick = shadowOf(dates).getNextStartedActivity();
		ListActivity trackers = (ListActivity) open(pick);
		tapRow(trackers.getListView(), "Running");
		assertTrue(trackers.isFinishing());
		// The tapped name is written into status.nazwastat and the list finishes.
		assertEquals("Running", text("SELECT nazwastat FROM status"));
		// Even with RESULT_CANCELED the date screen starts itself again and shows the tracker read
		// from status.
		shadowOf(dates).receiveResult(pick, Activity.RESULT_CANCELED, null);
		Activity back = next(dates);
		assertEquals("Running", shown(back, R.id.tracker1));
	}
}
