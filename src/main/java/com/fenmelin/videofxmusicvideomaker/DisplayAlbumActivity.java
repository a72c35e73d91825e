/*
 * Shows the photos of one album in a three-column grid and, when the user moves on, turns every
 * picked photo from all albums into a square slide image on disk. Picked photos are those with
 * imgPos >= 0 in the shared Utils.imageUri lists; they are copied into Utils.selectImageList and
 * sorted by imgPos. Slides are built one at a time by two chained background tasks:
 * prepareImageForSave decodes, downsamples and letterboxes the photo at index cnt into
 * Utils.bitmap. SaveScaleBitmap then writes it as a JPEG, records the path, and starts the next
 * prepare task until length photos are done. The counter cnt, the dialog pd and the screen size
 * are fields shared by both tasks, and Utils.bitmap carries each image between them.
 */
package com.fenmelin.videofxmusicvideomaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenmelin.videofxmusicvideomaker.adapter.RecyclerAlbumGridAdapter;
import com.fenmelin.videofxmusicvideomaker.dbhelper.AssetsDataBaseHelper;
import com.fenmelin.videofxmusicvideomaker.model.AlbumImages;
import com.fenmelin.videofxmusicvideomaker.model.ImageSelect;
import com.fenmelin.videofxmusicvideomaker.tablayout.HomeTab;
import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DisplayAlbumActivity extends Activity {

	RecyclerView recycView;
	Context mContext;
	ArrayList<AlbumImages> data = new ArrayList<AlbumImages>();
	RecyclerAlbumGridAdapter adapter;
	ImageView btnBack;
	ImageView btnNext;
	/**
	 * This is an index into Utils.imageUri that onResume probes; findByID derives it from
	 * bucketid.
	 */
	int bucketPos = 0;

	RecyclerView.LayoutManager gridmanager;

	/**
	 * The "bucketid" extra is used directly as a list index into Utils.imageUri, and it is 0 when
	 * the extra is absent.
	 */
	int bucketid;

	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onStop() {
		super.onStop();
		// Both caches are emptied whenever the screen is left, so thumbnails are loaded again on
		// return.
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_grid_album);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		mContext = this;

		TextView tv = (TextView) findViewById(R.id.tvHeader);

		tv.setTypeface(Utils.tf);

		recycView = (RecyclerView) findViewById(R.id.recycler_view);
		gridmanager = new GridLayoutManager(mContext, 3);
		recycView.setLayoutManager(gridmanager);

		bucketid = getIntent().getIntExtra("bucketid", 0);

		initImageLoader();
		findByID();
	}

	private void findByID() {

		// Trace: bucketid 2 with 5 albums sets bucketPos to 2, while bucketid 7 with 5 albums
		// leaves bucketPos at 0.
		for (int i = 0; i < Utils.imageUri.size(); i++) {
			if (i == bucketid) {

				bucketPos = i;
				break;
			}
		}

		// The adapter gets the album index and the loader that initImageLoader configured just
		// before.
		adapter = new RecyclerAlbumGridAdapter(mContext, bucketid, imageLoader);
		recycView.setAdapter(adapter);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickback);

		btnNext = (ImageView) findViewById(R.id.btnAlbumNext);
		btnNext.setOnClickListener(onclicknext);

	}

	/**
	 * Resolves the file system path of an image from its content uri.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String path = null;
		String[] proj = {MediaStore.Files.FileColumns.DATA};
		// This queries only the DATA column, and loadInBackground runs the query on the calling
		// thread; the one caller here is onPreExecute on the UI thread. The path is taken from the
		// first row.
		CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null,
			null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
		cursor.moveToFirst();
		path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * Builds a screenwidth square filled black when the preference is black, and white for any
	 * other colour, then draws Utils.bitmap at (x, y). Because x and y centre the scaled photo,
	 * the fill shows as bars on the photo's short side.
	 */
	private Bitmap createScaledImage(int x, int y) {
		Bitmap bmOverlay = null;
		Paint mBackPaint = new Paint();
		if (PreferenceManager.getBackColor() == Color.BLACK) {
			mBackPaint.setColor(Color.BLACK);
		} else {
			mBackPaint.setColor(Color.WHITE);
		}
		// Screen width is used for both sides, so every slide is square whatever the screen
		// height.
		bmOverlay = Bitmap.createBitmap(screenwidth, screenwidth,
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawRect(0, 0, screenwidth, screenwidth, mBackPaint);
		canvas.drawBitmap(Utils.bitmap, x, y, null);

		return bmOverlay;
	}

	/**
	 * Saves the current bitmap as a numbered JPEG in the temp directory and
	 * returns its path.
	 */
	private String saveImage() {

		String path = Utils.getPath(mContext);
		File parent = new File(path + "/temp");
		if (!parent.exists()) {
			parent.mkdirs();
		}
		// The counter is padded to five digits, e.g. imgCount 7 gives slide_00007.jpg, and it
		// advances so the next call writes slide_00008.jpg.
		File file = new File(parent, "slide_"
				+ String.format(Locale.US, "%05d",
						Utils.imgCount) + ".jpg");
		Utils.imgCount++;
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Saves at JPEG quality 70. A write error is rethrown unchecked, and SaveScaleBitmap
			// catches it and reports failure.
			Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return file.getAbsolutePath();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			// Only the lookup matters. An index past the shared list's end throws, and any
			// exception sends the user to HomeTab, clearing activities above an existing HomeTab.
			String bucketidNow = Utils.imageUri.get(bucketPos).bucketid;
		} catch (Exception e) {
			Intent in = new Intent(DisplayAlbumActivity.this,
					HomeTab.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(in);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	View.OnClickListener onclickback = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Counts this album's picked photos and stores the count on the album before closing,
			// e.g. positions {-1, 0, 3} give 2.
			int count = 0;
			for (int i = 0; i < Utils.imageUri.get(bucketid).imgUri.size(); i++) {
				if (Utils.imageUri.get(bucketid).imgUri.get(i).imgPos >= 0) {
					count++;
				}
			}
			Utils.imageUri.get(bucketid).count = (count);
			finish();

		}
	};

	View.OnClickListener onclicknext = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Gathers picked photos from every album, not only the one shown.
			Utils.selectImageList.clear();
			for (int i = 0; i < Utils.imageUri.size(); i++) {
				for (AlbumImages img : Utils.imageUri.get(i).imgUri) {
					if (img.imgPos >= 0) {
						ImageSelect sel = new ImageSelect();
						sel.imgUri = img.imgUri.toString();
						sel.imgId = img.imgId;
						sel.imgPos = img.imgPos;
						Utils.selectImageList.add(sel);
					}
				}
			}
			if (Utils.selectImageList.size() > 0) {
				// Sorts by ascending imgPos, e.g. positions 4, 0, 2 become 0, 2, 4, which is also
				// the order slides are written and numbered.
				Collections.sort(Utils.selectImageList, new Comparator<ImageSelect>() {
					@Override
					public int compare(ImageSelect a, ImageSelect b) {
						return a.imgPos - b.imgPos;
					}
				});
				// slides are made anew from the picked photos
				for (String slide : Utils.createImageList) {
					new File(slide).delete();
				}
				Utils.createImageList.clear();
				// Numbering restarts, so the first new slide is slide_00001.jpg.
				Utils.imgCount = 1;
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Both tasks read this screen size: the width is the slide square's side, and both
				// values bound the decode sample size.
				screenwidth = metrics.widthPixels;
				screenheight = metrics.heightPixels;
				length = Utils.selectImageList.size();
				db = new AssetsDataBaseHelper(mContext);
				// cnt indexes selectImageList for the slide being built. Both tasks read it, and
				// only SaveScaleBitmap advances it.
				cnt = 0;
				pd = new ProgressDialog(mContext);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage("Preparing images...");
				// The dialog cannot be cancelled, so the back key cannot dismiss it while the task
				// chain runs.
				pd.setCancelable(false);
				pd.show();
				new prepareImageForSave().execute();
			} else
			onBackPressed();

		}
	};

	private void initImageLoader() {

		// Grid defaults are memory and disk caching, RGB_565 thumbnails at half the memory of
		// ARGB_8888, and a 400 ms fade-in.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new FadeInBitmapDisplayer(400)).build();

		// A weak-reference memory cache lets the garbage collector reclaim thumbnails under memory
		// pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						getApplicationContext())
						.memoryCache(new WeakMemoryCache())
						.defaultDisplayImageOptions(defaultOptions).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	/**
	 * This is the second step of the chain: it writes the prepared slide, then either starts the
	 * next photo or finishes.
	 */
	class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Utils.createImageList was cleared before the chain and grows by one per slide,
				// so index cnt is the path just added.
				Utils.createImageList.add(saveImage());
				db.addImageDetail(Utils.createImageList.get(cnt));
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				pd.dismiss();
				Toast.makeText(DisplayAlbumActivity.this,
							"Error in Creating Image ", Toast.LENGTH_SHORT).show();
				return;
			}

			// Trace with length 3: at cnt 0 and 1 the progress is set to 0% and 33% and cnt
			// advances; at cnt 2 the chain ends.
			if (cnt < length - 1) {
				pd.setProgress((cnt * 100) / length);
				cnt++;
				new prepareImageForSave().execute();
			} else {
				cnt = 0;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// The last slide is already on disk, so its bitmap can be released.
				if (Utils.bitmap != null) {
					Utils.bitmap.recycle();
				}
				if (Utils.selectImageList.size() > 0) {
					Utils.selectImageList.clear();
				}
				Intent in = new Intent(DisplayAlbumActivity.this,
						SelectionListActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}

	int cnt = 0;
	AssetsDataBaseHelper db = null;

	/**
	 * This is the first step of the chain: it turns the photo at selectImageList[cnt] into the
	 * square slide held in Utils.bitmap.
	 */
	class prepareImageForSave extends AsyncTask<Void, Void, Boolean> {

		int newheight;
		int newwidth;
		String path;
		int x;
		int y;

		@Override
		protected void onPreExecute() {
			// Get Path from uri
			path =getRealPathFromURI(Uri
					.parse(Utils.selectImageList.get(cnt).imgUri));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			File f = new File(path);
			try {

				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the image size, so the sample size can be chosen from
				// screenwidth and screenheight before any pixels are decoded.
				o.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(f.getPath(), o);
				o.inSampleSize = BitmapCompression.calculateInSampleSize(o, screenwidth, screenheight);
				o.inJustDecodeBounds = false;
				// The previous slide's bitmap was already saved by SaveScaleBitmap, so it is
				// released before the next decode.
				if (Utils.bitmap != null) {
					Utils.bitmap.recycle();
					Utils.bitmap = null;
				}
				Utils.bitmap = BitmapFactory.decodeFile(f.getPath(), o);

				// Adjust rotation
				BitmapCompression.adjustImageOrientationUri(mContext, Uri.parse(Utils.selectImageList.get(cnt).imgUri));
				// If Utils.bitmap is still null after the orientation step, the file is decoded
				// once more with the same options.
				if (Utils.bitmap == null) {
					Utils.bitmap = BitmapFactory.decodeFile(f.getPath(), o);
				}
			} catch (Exception e) {
				return false;
			}
			if (Utils.bitmap == null) {
				return false;
			}

			int imgwidth = Utils.bitmap.getWidth();
			int imgheight = Utils.bitmap.getHeight();

			// Fit the image into a square of screenwidth, centred
			if (imgwidth > imgheight) {
				newwidth = screenwidth;
				newheight = screenwidth * imgheight / imgwidth;
				x = 0;
				y = (screenwidth - newheight) / 2;

			} else {
				newheight = screenwidth;
				newwidth = screenwidth * imgwidth / imgheight;
				x = (screenwidth - newwidth) / 2;
				y = 0;
			}

			if (Utils.bitmap != null) {
				// Scaling is unfiltered, and createScaledImage then places the result on the
				// coloured square.
				Utils.bitmap = Bitmap.createScaledBitmap(Utils.bitmap, newwidth,
							newheight, false);
				Utils.bitmap = createScaledImage(x, y);
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the save step runs. On failure the chain stops, and slides already
			// written stay on disk.
			if (result == true) {
				new SaveScaleBitmap().execute();
			} else {

				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(DisplayAlbumActivity.this,
							"Error in Creating Image ", Toast.LENGTH_SHORT).show();
			}

		}

	}

	ProgressDialog pd;
	int length;
	int screenheight;
	int screenwidth;
}
