/*
 * List adapter whose rows show the font names from Utils, each rendered with the typeface
 * Utils.FileStreamTypeface returns for that row's index.
 * DragableMultilineTextObject.setTextTypeface calls the same method with an index, so a row
 * position can be passed straight to it.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvetra.BitmapUtils.Utils;
import com.example.fotoeditor.R;

public class fontlistAdapter extends BaseAdapter {
	private LayoutInflater infalter;

	public fontlistAdapter(Context context) {
		infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	@Override
	public int getCount() {
		return Utils.arrayString.length;
	}

	@Override
	public Object getItem(int position) {
		return Utils.arrayString[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their holder in the tag, and the text and typeface are reset on every
		// call because a reused row still shows its old values.
		if (v == null) {
			v = infalter.inflate(R.layout.row_fontlist, null);
			holder = new ViewHolder();
			holder.tvlistFont = (TextView) v.findViewById(R.id.tvFontList);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tvlistFont.setText(Utils.arrayString[pos]);
		holder.tvlistFont.setTypeface(Utils.FileStreamTypeface(mContext, pos));
		return v;
	}

	private class ViewHolder {
		TextView tvlistFont;
	}

	Context mContext;
}
