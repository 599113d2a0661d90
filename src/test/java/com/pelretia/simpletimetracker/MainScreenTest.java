package com.pelretia.simpletimetracker;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MainScreenTest extends AppTest {

	@Test
	public void firstStartCreatesDatabaseAndShowsWalking() {
		SimpleTimeTracker a = launch();
		assertEquals("Walking", ((TextView) a.findViewById(R.id.nazwa_trackera)).getText().toString());
		assertEquals(11, num("SELECT COUNT(*) FROM track WHERE data='19700101'"));
		assertEquals(1, num("SELECT COUNT(*) FROM track WHERE nazwa='Walking' AND current=1 AND data=?", launchDay()));
		assertEquals(11, num("SELECT COUNT(*) FROM kat"));
		assertEquals("Sport", text("SELECT kategoria FROM status"));
		assertEquals("Click to open", notificationText());
		assertEquals(7, a.getActionBar().getNavigationItemCount());
		assertEquals(6, ((ListView) a.findViewById(R.id.drawer_list)).getAdapter().getCount());
	}
}
