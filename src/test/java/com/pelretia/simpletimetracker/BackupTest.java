/*
 * Takes one backup through its whole life. Drawer entry 5 opens BackupActivity and its menu writes
 * the file; a tracker named Yoga is then added, so restoring the older copy must drop Yoga but
 * keep the 11 default kat rows and Walking as today's current tracker. A long press then deletes
 * the file and leaves the list empty.
 */
package com.pelretia.simpletimetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class BackupTest extends AppTest {

	@Test
	public void backupRestoreAndDelete() {
		SimpleTimeTracker main = launch();
		drawer(main, 5);
		BackupActivity backups = (BackupActivity) next(main);
		menu(backups, R.id.new_backup);
		assertEquals(1, backups.getListAdapter().getCount());
		String name = (String) backups.getListAdapter().getItem(0);
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SimpleTimeTracker/BackupFolder/" + name);
		assertTrue(file.isFile());

		drawer(main, 2);
		answer("Yoga", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, num("SELECT COUNT(*) FROM kat WHERE nazwa='Yoga'"));

		menu(main, R.id.backup);
		backups = (BackupActivity) next(main);
		tapRow(backups.getListView(), name);
		answer(null, DialogInterface.BUTTON_POSITIVE);
		// The restored main screen is the one the restore dialog starts with the launch intent.
		SimpleTimeTracker restored = (SimpleTimeTracker) next(backups);
		assertEquals(0, num("SELECT COUNT(*) FROM kat WHERE nazwa='Yoga'"));
		assertEquals(11, num("SELECT COUNT(*) FROM kat"));
		assertEquals(1, today("current", "Walking"));

		drawer(restored, 5);
		backups = (BackupActivity) next(restored);
		// longPress picks the first entry of the context menu, which is the delete entry.
		longPress(backups, name);
		assertFalse(file.exists());
		assertEquals(Arrays.asList(), rows(backups));
	}
}
