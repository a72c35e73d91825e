/*
 * Stand-in for org.askerov.dynamicgrid.BaseDynamicGridAdapter (askerov's DynamicGrid library,
 * served by no package registry). Only the members CheeseDynamicAdapter uses: like the library
 * it keeps its own copy of the items and sets mContext before any subclass field initialiser runs.
 * The drag-and-drop reordering of the library's DynamicGridView is not part of it.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
	protected Context mContext;
	private ArrayList<Object> mItems = new ArrayList<Object>();
	private int mColumnCount;

	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mContext = context;
		mColumnCount = columnCount;
		mItems.addAll(items);
	}

	public Context getContext() {
		return mContext;
	}

	public List<Object> getItems() {
		return mItems;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
