/*
 * Shows the slide paths in Utils.createImageList in a grid through CheeseDynamicAdapter. On Next,
 * it renames the slide files so their names follow the list order, then starts VideoMakerMain. The
 * adapter's own items and the shared list hold the same paths, so the Next handler rewrites both
 * together before refreshing the grid. When a result for request code 99 comes back OK, the image
 * loader's memory and disk caches are dropped, so pictures changed on disk under an unchanged path
 * are loaded again.
 */
package com.fenmelin.videofxmusicvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenmelin.videofxmusicvideomaker.adapter.CheeseDynamicAdapter;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import java.io.File;
import java.util.Locale;

public class SelectionListActivity extends Activity {

	GridView gridView;
	CheeseDynamicAdapter adapter;
	ImageView btnBack;
	ImageView btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_selection_list);
		// Configures the ImageLoader singleton here, before the adapter below is built.
		initImageLoader();

		gridView = (GridView) findViewById(R.id.dynamic_grid);
		// The adapter gets the shared list itself, which the Next handler later rewrites in place.
		adapter = new CheeseDynamicAdapter(this, Utils.createImageList, 2);
		gridView.setAdapter(adapter);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnNext = (ImageView) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the slides numbered anew from 1 in the list's order, as the video maker reads them;
				// each is moved aside first, so that no rename lands on a slide not yet moved
				for (int i = 0; i < Utils.createImageList.size(); i++) {
					// Example: ".../temp/slide_00002.jpg" is moved to
					// ".../temp/slide_00002.jpg.tmp". If the list holds slide 2 then slide 1, the
					// second pass can then take slide_00001.jpg for the old slide 2 without
					// overwriting the old slide 1.
					File t = new File(Utils.createImageList.get(i) + ".tmp");
					new File(Utils.createImageList.get(i)).renameTo(t);
					Utils.createImageList.set(i, t.getPath());
				}
				for (int i = 0; i < Utils.createImageList.size(); i++) {
					// Index 0 gives slide_00001.jpg and index 11 gives slide_00012.jpg, all in the
					// temp folder under Utils.getPath. Locale.US keeps the digits ASCII.
					File f = new File(Utils.getPath(SelectionListActivity.this) + "/temp",
							String.format(Locale.US, "slide_%05d.jpg", i + 1));
					new File(Utils.createImageList.get(i)).renameTo(f);
					Utils.createImageList.set(i, f.getPath());
					// Keeps the adapter's copy of the path in step with the shared list, so the
					// grid points at the renamed files.
					adapter.getItems().set(i, f.getPath());
				}
				adapter.refreshlist();
				// This activity stays on the back stack underneath VideoMakerMain.
				startActivity(new Intent(SelectionListActivity.this, VideoMakerMain.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99 && resultCode == RESULT_OK) {
			// the editor wrote the slide in place: show it anew
			adapter.imageLoader.clearMemoryCache();
			adapter.imageLoader.clearDiskCache();
			adapter.refreshlist();
		}
	}

	private void initImageLoader() {
		// Pictures are cached in memory and on disk. RGB_565 takes 2 bytes a pixel instead of 4
		// and has no alpha.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}
}
