/*
 * Fills a grid with drawable resource ids, inflating a fresh cell layout for each position and
 * setting the id as the cell image's background. A separate static helper decodes a PNG from the
 * drawable-ldpi assets folder into a drawable using the context passed in; the adapter itself
 * never calls it.
 */
package com.obdero.Adpter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.fotoeditor.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SubGridLayoutSelectorAdpter extends BaseAdapter {

	Context _mcontext;
	int[] ImgResources = null;
	private LayoutInflater mInflater;

	public SubGridLayoutSelectorAdpter(Context context,
			int[] ImgResource) {
		_mcontext = context;
		ImgResources = ImgResource;
		mInflater = LayoutInflater.from(context);
	}

	class MenuViewHolder {
		ImageView ImageView_item;
	}

	private void intialize(View convertView, MenuViewHolder holder) {
		holder.ImageView_item = (ImageView) convertView
				.findViewById(R.id.gridView);
	}

	@Override
	public int getCount() {
		return ImgResources.length;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data object, and every cell reports id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = new MenuViewHolder();
		convertView = mInflater.inflate(R.layout.custom_layout_gridselector,
				null);
		intialize(convertView, holder);

		// Because the drawable is set as a background, it is stretched to the cell image's bounds.
		holder.ImageView_item.setBackgroundResource(ImgResources[position]);

		return convertView;

	}

	public static Drawable getAssetImage(Context context, String filename)
			throws IOException {
		AssetManager assets = context.getResources().getAssets();
		// ".png" is appended to the name, e.g. "a" opens drawable-ldpi/a.png. No sample size is
		// set, so the PNG decodes at full resolution.
		InputStream buffer = new BufferedInputStream(assets.open("drawable-ldpi/"
				+ filename + ".png"));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		buffer.close();
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
