/*
 * Shows the image files found in the assets folder stickers/<folderName> in a grid. Tapping one
 * decodes it into the static bmp, sets RESULT_OK and finishes, so a caller that started this
 * screen for a result reads the bitmap from bmp. The stickers array of file names feeds both the
 * adapter and the decoding, by the same position.
 */
package com.fenmelin.videofxmusicvideomaker.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenmelin.videofxmusicvideomaker.R;

import java.io.IOException;
import java.io.InputStream;

public class StickerListActivity extends Activity {

	public static Bitmap bmp;
	GridView gvSticker;
	String folderName;
	String[] stickers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_sticker_list);
		// A missing extra makes the path "stickers/null", because string concatenation writes null
		// as text.
		folderName = getIntent().getStringExtra("folderName");
		try {
			stickers = getAssets().list("stickers/" + folderName);
		} catch (IOException e) {
			// An asset listing error gives an empty grid instead of a crash; stickers is never
			// null after this point.
			stickers = new String[0];
		}
		gvSticker = (GridView) findViewById(R.id.gvSticker);
		gvSticker.setAdapter(new StickerAdapter());
		gvSticker.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Callers must allow for a null bmp: decodeSticker returns null on an IOException,
				// and the result is still RESULT_OK.
				bmp = decodeSticker(position);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * position must be a valid index into stickers; the asset stream is opened anew on every call.
	 */
	private Bitmap decodeSticker(int position) {
		try {
			InputStream is = getAssets().open("stickers/" + folderName + "/" + stickers[position]);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	class StickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stickers.length;
		}

		@Override
		public Object getItem(int position) {
			return stickers[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one, so only new cells get the square
			// sticker_thumb_size layout.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				int size = getResources().getDimensionPixelSize(R.dimen.sticker_thumb_size);
				iv = new ImageView(StickerListActivity.this);
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Every bind decodes the full asset again with no cache; FIT_CENTER then scales it
			// into the square cell.
			iv.setImageBitmap(decodeSticker(position));
			return iv;
		}
	}
}
