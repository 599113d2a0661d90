/*
 * Lists the report types that MainListHistory understands and the ad hoc history. A tap on a
 * report hands its name to Singleton, which MainListHistory compares by reference, so the names
 * are passed as the same string constants; the ad hoc entry opens SimpleAdHoc.
 */
package com.pelretia.simpletimetracker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainChooseHistoryList extends ListActivity {
	String[] raporty = { "Tracker Daily", "Tracker Weekly", "Tracker Monthly",
			"All Trackers by Day", "Current Category Trackers by Day" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		getActionBar().setHomeButtonEnabled(true);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		adapter.addAll(raporty);
		adapter.add(getString(R.string.adhoc));
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (position < raporty.length) {
			Singleton.getInstance().set_history(raporty[position]);
			startActivity(new Intent(this, MainListHistory.class));
		}
		else startActivity(new Intent(this, SimpleAdHoc.class));
	}

	public void onBackPressed() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, SimpleTimeTracker.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
