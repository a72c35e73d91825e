/*
 * Lists labels in white text beside an icon. Each row's text and drawable id come from two
 * parallel arrays at the same position, and recycled row views are reused.
 */
package com.obdero.Adpter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fotoeditor.R;

public class MahCropListAdapter extends BaseAdapter {

	Activity c;
	private int[] cropResId;
	public MahCropListAdapter(Activity context,String[] texts, int[] resId) {
		c = context;
		list = texts;
		cropResId = resId;
	}

	String[] list;

	@Override
	public int getCount() {
		// The count comes from texts alone, so resId needs at least as many entries as texts.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = c.getLayoutInflater().inflate(R.layout.crop_list_raw_item, null);
		}
		
		TextView tv = (TextView) convertView
				.findViewById(R.id.textView1);
		// get the current text
		String currentText = "" + getItem(position);
		tv.setText(currentText);
		tv.setTag(position);
		// set padding so the text isn't against the border
		tv.setPadding(10, 10, 10, 10);
		// Reused rows have their text, colour and icon set again each time, so no stale values
		// remain.
		tv.setTextColor(Color.WHITE);
		
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
		iv.setImageResource(cropResId[position]);
		return convertView;
	}

}
