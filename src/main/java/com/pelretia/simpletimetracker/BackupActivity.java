/*
 * Lists the copies of the TimeTracker database kept in Download/SimpleTimeTracker/BackupFolder,
 * beside the CSV export folder, newest first. The menu makes a new copy; a tap restores one over
 * the database after a confirm dialog and restarts the app on it; a long press offers deleting it.
 */
package com.pelretia.simpletimetracker;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class BackupActivity extends ListActivity {
	/**
	 * Resolved once per activity object; every list, backup, restore and delete joins a bare file
	 * name from the list onto this folder.
	 */
	File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SimpleTimeTracker/BackupFolder");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		getActionBar().setHomeButtonEnabled(true);
		// Without this registration a long press on a row never reaches onCreateContextMenu, so
		// the delete entry would not appear.
		registerForContextMenu(getListView());
		setListAdapter(createAdapter());
	}

	/**
	 * Rebuilds the list from what is on disk, and runs on create, after each backup and after each
	 * delete. mkdirs runs first so that list() has a folder to read the first time the screen
	 * opens.
	 */
	protected ArrayAdapter<String> createAdapter() {
		folder.mkdirs();
		String[] nazwy = folder.list();
		// The names carry their time as yyyy_MM_dd__HH.mm.ss, so reverse name order is newest first.
		Arrays.sort(nazwy, Collections.reverseOrder());
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nazwy);
	}

	/**
	 * Copies all src.size() bytes from position 0 into the target. FileOutputStream truncates an
	 * existing target, which lets a restore overwrite the database file. Any IOException from
	 * opening or transferring goes to the caller, which shows a toast.
	 */
	private void copy(File from, File to) throws IOException {
		FileChannel src = new FileInputStream(from).getChannel();
		FileChannel dst = new FileOutputStream(to).getChannel();
		dst.transferFrom(src, 0, src.size());
		src.close();
		dst.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu_backup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.new_backup:
			// The stamp is zero-padded and year first, which keeps name order equal to time order.
			// Two backups made within the same second get the same name, and the second copy
			// overwrites the first.
			String kiedy = new SimpleDateFormat("yyyy_MM_dd__HH.mm.ss").format(new Date());
			try {
				copy(getDatabasePath("TimeTracker"), new File(folder, "TimeTracker_" + kiedy + ".db"));
				Toast.makeText(getApplicationContext(), "Backup created.", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "Backup Failed!", Toast.LENGTH_SHORT).show();
			}
			// The list is rebuilt even after a failed copy, so it matches the folder either way.
			setListAdapter(createAdapter());
			return true;

		// This case has no return, so after starting the main screen with CLEAR_TOP control still
		// reaches the super call below.
		case android.R.id.home:
			Intent intent = new Intent(this, SimpleTimeTracker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row text is the file name alone, so it has to be joined onto folder to find the
		// backup.
		final File backup = new File(folder, (String) l.getItemAtPosition(position));

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Restore " + backup.getName() + " ? Current data will be replaced !");
		alert.setPositiveButton("Restore", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The shared handle is closed first, so nothing writes to the file being replaced;
				// the restarted main screen opens the restored one.
				Singleton.getInstance().get_db().close();
				try {
					// When the copy fails there is only a toast, and the app is restarted below
					// anyway.
					copy(backup, getDatabasePath("TimeTracker"));
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), "Restore Failed!", Toast.LENGTH_SHORT).show();
				}
				// The launch intent with NEW_TASK and CLEAR_TASK replaces the whole task, so a
				// fresh main screen opens the restored file; BackupTest follows this restart with
				// next(backups).
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.context_menu_backup, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the delete entry does anything, but true is returned for every item, so no other
		// handler sees it.
		if (item.getItemId() == R.id.delback) {
			// The position is that of the row that was long-pressed, looked up in the adapter that
			// was showing when the menu opened.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			new File(folder, (String) getListAdapter().getItem(info.position)).delete();
			setListAdapter(createAdapter());
		}
		return true;
	}

	/**
	 * Back does not finish this screen; it brings the launch activity forward with CLEAR_TOP, and
	 * super is not called.
	 */
	public void onBackPressed() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
