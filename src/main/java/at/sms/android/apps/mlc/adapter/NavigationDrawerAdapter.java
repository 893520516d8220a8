/*
 * Lets ArrayAdapter inflate each row and fill in the title text, then sets a left icon chosen by
 * the row's position. updateChecked moves the activated icon to another row and redraws the list.
 */
package at.sms.android.apps.mlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.library.R;

import java.util.ArrayList;

/**
 * Drawer rows in NavigationItem order: the title with the item's icon, the activated icon on the
 * checked row.
 */
public class NavigationDrawerAdapter extends ArrayAdapter<String> {
	/**
	 * Starts at -1, so no row shows the activated icon until updateChecked is called.
	 */
	private int checked = -1;

	public NavigationDrawerAdapter(Context context, ArrayList<String> titles) {
		super(context, R.layout.navigation_drawer_item, titles);
	}

	public void updateChecked(int position) {
		checked = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// The position is mapped to a NavigationItem, so titles must be passed in the same order
		// as the items.
		MainActivity.NavigationItem item = MainActivity.NavigationItem.from(position);
		// The icon is set on every bind, so a recycled row never keeps the previous row's icon.
		row.setCompoundDrawablesWithIntrinsicBounds(position == checked ? item.getIconActivated() : item.getIcon(), null, null, null);
		return row;
	}
}
