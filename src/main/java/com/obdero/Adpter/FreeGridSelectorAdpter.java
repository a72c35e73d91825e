/*
 * Fills a grid from asset file names. Each cell gets a freshly inflated layout, and a downsampled
 * copy of images/<name> becomes the cell image's background at a fixed 120 by 160 size with 10 px
 * margins. getAssetImage is static and reads the application context stored by the most recently
 * constructed adapter, so an adapter must exist before it is called.
 */
package com.obdero.Adpter;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import com.example.fotoeditor.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FreeGridSelectorAdpter extends BaseAdapter {

	/**
	 * The context is static and holds the application context rather than the caller's, so it
	 * outlives any one screen.
	 */
	static Context _mcontext;
	List<String> ImgResources = null;
	private LayoutInflater mInflater;
	int val = 0;

	public FreeGridSelectorAdpter(Context context,
			List<String> ImgResource) {
		_mcontext = context.getApplicationContext();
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
		return ImgResources.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and cell are inflated on every call.
		MenuViewHolder holder = new MenuViewHolder();
		convertView = mInflater.inflate(R.layout.custom_layout_gridselector,
				null);
		intialize(convertView, holder);

		try {
			holder.ImageView_item.setBackground(getAssetImage(ImgResources
					.get(position)));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					120, 160);
			param.setMargins(10, 10, 10, 10);
			holder.ImageView_item.setLayoutParams(param);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public static Drawable getAssetImage(String filename) throws IOException {
		AssetManager assets = _mcontext.getResources().getAssets();

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		InputStream buffer = new BufferedInputStream(assets.open("images/"
				+ filename));
		BitmapFactory.decodeStream(buffer, null, o);
		buffer.close();

		// Halves both sides while each half stays at least 100, doubling scale each time, then
		// steps back one halving. Trace for 800x600: it reaches 400x300 (scale 2), then 200x150
		// (scale 4), then stops because 150/2 is 75. Scale 4 becomes 2, so the image decodes at
		// 400x300; an image under 200 px keeps scale 1.
		int scale = 1;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;

		while (true) {
			if (width_tmp / 2 < 100 || height_tmp / 2 < 100) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		if (scale >= 2)
			scale = scale / 2;

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;

		// The stream is opened again because the size pass already consumed the first one.
		buffer = new BufferedInputStream(assets.open("images/" + filename));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer, null, o2);

		buffer.close();

		return new BitmapDrawable(_mcontext.getResources(), bitmap);
	}
}
