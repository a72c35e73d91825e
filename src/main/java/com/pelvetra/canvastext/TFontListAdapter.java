/*
 * List adapter for six font choices, where each row shows a name set in its own font loaded from
 * the assets path at the same index. arrayString and fontArray are parallel arrays, so they must
 * stay the same length and order.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fotoeditor.R;

public class TFontListAdapter extends BaseAdapter {
	private LayoutInflater infalter;

	public static String[] arrayString = { "MyRaid Pro", "Curlz MT", "Chiller", "Forte", "Gigi Regular", "Harrington" };
	public static String[] fontArray = { "font/myriad_pro.ttf", "font/curlz.ttf", "font/chiller.ttf", "font/forte.ttf", "font/gigi.ttf",
			"font/harington.ttf" };

	public TFontListAdapter(Context context) {
		infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fontContext = context;
	}

	@Override
	public int getCount() {
		// The count comes from the names array, so fontArray must have at least as many entries.
		return arrayString.length;
	}

	@Override
	public Object getItem(int position) {
		return arrayString[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {

		// Every call inflates a fresh row and loads the typeface from assets again, without
		// reusing the recycled view.
		v = infalter.inflate(R.layout.row_fontlist, null);
		ViewHolder holder = new ViewHolder();
		holder.tvlistFont = (TextView) v.findViewById(R.id.tvFontList);
		holder.tvlistFont.setText("" + arrayString[pos]);
		Typeface tf = Typeface.createFromAsset(fontContext.getAssets(), fontArray[pos]);
		if (tf != null) {
			holder.tvlistFont.setTypeface(tf);
		}
		return v;
	}

	private class ViewHolder {
		TextView tvlistFont;
	}

	private Context fontContext;
}
