/*
 * Fills each row of the navigation drawer with the icon and name of the ObjectDrawerItem at the
 * same position in the array it was built with. Rows are inflated from the given layout only when
 * the list has no recycled view to pass in.
 */
package com.pelretia.simpletimetracker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills drawer_list_item with the icon and name of each drawer entry.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {
	Context mContext;
	int layoutResourceId;
	/**
	 * Kept beside the copy held by ArrayAdapter, so getView indexes it directly; position must
	 * stay within its length.
	 */
	ObjectDrawerItem data[] = null;

	public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ObjectDrawerItem[] data) {
		super(mContext, layoutResourceId, data);
		this.mContext = mContext;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		if (listItem == null) {
			// The cast requires that the adapter was built with an Activity as its Context, since
			// only an Activity supplies this inflater.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			listItem = inflater.inflate(layoutResourceId, parent, false);
		}

		// Views are looked up again on every call, recycled or new, so a reused row always gets
		// the icon and name of its new position.
		ImageView imageViewIcon = (ImageView) listItem.findViewById(R.id.imageViewIcon);
		TextView textViewName = (TextView) listItem.findViewById(R.id.textViewName);

		imageViewIcon.setImageResource(data[position].icon);
		textViewName.setText(data[position].name);

		return listItem;
	}
}
