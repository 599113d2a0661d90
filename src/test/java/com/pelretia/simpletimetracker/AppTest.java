/*
 * Base for Robolectric tests that drive the app through its real entry points. launch resolves the
 * launcher intent, open builds and sets up whatever activity an intent names, and next follows an
 * intent an activity has started, so a test moves between screens the way the app links them.
 * Every helper that acts ends with idle(), which runs queued main-looper work so that dialogs,
 * toasts and database writes are done before the assertions. Queries go through the same Singleton
 * database the app uses, and freshProcess clears that Singleton before each test.
 */
package com.pelretia.simpletimetracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app the way the launcher does and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshProcess() throws Exception {
		// Each test is a new start of the app process, so the process-wide Singleton starts empty.
		Field f = Singleton.class.getDeclaredField("uniqInstance");
		f.setAccessible(true);
		// Passing null as the receiver only works for a static field; setAccessible lets the write
		// go through whatever access the field has.
		f.set(null, null);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SimpleTimeTracker launch() {
		Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return (SimpleTimeTracker) open(i);
	}

	static Activity open(Intent intent) {
		Class<? extends Activity> cls;
		try {
			// The intent must name a component; an implicit intent such as the home intent has
			// none and fails here.
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// setup takes the activity through create, start and resume and makes it visible, just as
		// a launch does.
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** Opens the activity that the given one started last. */
	static Activity next(Activity from) {
		// Robolectric removes the intent it returns, so each started intent can be followed only
		// once.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) throw new AssertionError("nothing started from " + from);
		return open(i);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void passTime(long seconds) {
		// Moves the paused main looper's clock forward and runs the tasks that fall due;
		// SystemClock moves with it, so a tracker counts exactly the seconds given.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	static List<String> rows(ListView l) {
		List<String> out = new ArrayList<String>();
		// String.valueOf lets rows whose adapter items are not Strings be compared as text too.
		for (int i = 0; i < l.getAdapter().getCount(); i++) out.add(String.valueOf(l.getAdapter().getItem(i)));
		return out;
	}

	static List<String> rows(Activity a) {
		return rows(((ListActivity) a).getListView());
	}

	static void tapRow(ListView list, String text) {
		int i = rows(list).indexOf(text);
		if (i < 0) throw new AssertionError(text + " not in list");
		list.performItemClick(null, i, i);
		idle();
	}

	/** Long-presses a row and picks the first entry of its context menu. */
	static void longPress(ListActivity a, String text) {
		ListView l = a.getListView();
		int pos = rows(l).indexOf(text);
		// Child views are indexed from the first visible row, so the row must be on screen; a text
		// that is missing gives -1 and no view.
		l.getChildAt(pos - l.getFirstVisiblePosition()).performLongClick();
		idle();
		// Robolectric shows the context menu as a dialog, and its item 0 is the first menu entry.
		shadowOf(dialog()).clickOnItem(0);
		idle();
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Types into the dialog's text field and presses one of its buttons. */
	static void answer(String text, int button) {
		AlertDialog d = dialog();
		// A null text skips typing, for dialogs that only ask for confirmation; otherwise the
		// dialog's view must be an EditText.
		if (text != null) ((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(button).performClick();
		idle();
	}

	static String notificationText() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when nothing is posted under id 121212, which is how a test checks that the
		// notification was removed.
		Notification n = shadowOf(nm).getNotification(121212);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	static long num(String sql, String... args) {
		Cursor c = Singleton.getInstance().get_db().rawQuery(sql, args);
		try {
			// -1 stands for no row at all, apart from any value a query can return.
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	static String text(String sql, String... args) {
		Cursor c = Singleton.getInstance().get_db().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	static long today(String column, String tracker) {
		// The column name is pasted into the SQL, while the tracker name and the day are bound as
		// arguments.
		return num("SELECT " + column + " FROM track WHERE nazwa=? AND data=?", tracker, launchDay());
	}

	static String launchDay() {
		// The day is computed at call time in the default time zone, so after a test changes that
		// zone it can return a different day from the one at launch.
		return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
	}

	static void drawer(SimpleTimeTracker a, int position) {
		ListView l = (ListView) a.findViewById(R.id.drawer_list);
		l.performItemClick(null, position, position);
		idle();
	}
}
