/*
 * Wraps a list of stores for a list view. setStores replaces the whole list and notifies the view.
 * Each row is a StoreEntryView filled from the store at its position.
 */
package at.sms.android.apps.mlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.sms.android.apps.mlc.db.dto.Store;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.view.StoreEntryView;

import java.util.ArrayList;

/**
 * Adapter for the store list, in the order given to setStores.
 */
public class StoresAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Store> stores;

	public StoresAdapter(Context context) {
		this.context = context;
		// Starts with an empty list, so the view shows no rows before setStores.
		stores = new ArrayList<Store>();
	}

	public void setStores(ArrayList<Store> stores) {
		// Keeps the caller's list itself; later changes to it appear only after another
		// notifyDataSetChanged.
		this.stores = stores;
		notifyDataSetChanged();
	}

	public ArrayList<Store> getStores() {
		return stores;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Store getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the store's own id, not its position.
		return stores.get(position).getStoreId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered. The store_entry root must be a
		// StoreEntryView for the cast below to work.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.store_entry, parent, false);
		}

		((StoreEntryView) convertView).setStore(getItem(position));

		return convertView;
	}
}
