/*
 * Builds the album list from every picture in the MediaStore. loadAlbums reads the images newest
 * first and groups them by bucket into two lists kept at the same index: the albums rows shown
 * here, and Utils.imageUri with each bucket's images. A row shows the bucket name, a count and the
 * newest image as a thumbnail. Tapping a row opens DisplayAlbumActivity with the row index.
 * onResume copies each bucket's count from Utils.imageUri into its row, so the rows reflect it
 * whenever the screen returns to the front. onCreate also stores the screen size in Utils.
 */
package com.fenmelin.videofxmusicvideomaker.tablayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenmelin.videofxmusicvideomaker.DisplayAlbumActivity;
import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.model.AlbumImages;
import com.fenmelin.videofxmusicvideomaker.model.GallaryAlbum;
import com.fenmelin.videofxmusicvideomaker.model.SelectBucketImage;
import com.fenmelin.videofxmusicvideomaker.util.ContentUtill;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import java.util.ArrayList;

public class HomeTab extends Activity {

	Context mContext;
	ListView lvAlbum;
	ImageView btnBack;
	ArrayList<GallaryAlbum> albums = new ArrayList<GallaryAlbum>();
	AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_home_tab);
		mContext = this;

		// The screen size in pixels goes into Utils; here the thumbnail size is derived from the
		// width.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Utils.width = metrics.widthPixels;
		Utils.height = metrics.heightPixels;

		loadAlbums();

		lvAlbum = (ListView) findViewById(R.id.lvAlbum);
		adapter = new AlbumAdapter();
		lvAlbum.setAdapter(adapter);
		lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(mContext, DisplayAlbumActivity.class);
				// The extra holds the row index, not the MediaStore bucket id; that index is also
				// the bucket's index in Utils.imageUri.
				in.putExtra("bucketid", position);
				startActivity(in);
			}
		});

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts like the system back key, which by default finishes this activity.
				onBackPressed();
			}
		});
	}

	/** Groups the device's pictures by bucket into Utils.imageUri and the album rows. */
	private void loadAlbums() {
		// Clears the shared lists first, so running loadAlbums again does not add buckets or
		// images twice.
		Utils.imageUri.clear();
		Utils.myUri.clear();
		albums.clear();
		String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// Newest first means the first image met for each bucket is its newest, and that image
		// becomes the album's thumbnail.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (cursor.moveToNext()) {
			String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
			int imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(cursor));
			// A linear search over the albums found so far; pos stays −1 when the image's bucket
			// is new.
			int pos = -1;
			for (int i = 0; i < albums.size(); i++) {
				if (albums.get(i).bucketId.equals(bucketId)) {
					pos = i;
					break;
				}
			}
			// The row and its SelectBucketImage are appended together, which keeps albums.get(i)
			// and Utils.imageUri.get(i) the same bucket; onResume and the click extra depend on
			// this.
			if (pos < 0) {
				GallaryAlbum album = new GallaryAlbum();
				album.bucketId = bucketId;
				album.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				album.imgUri = uri;
				album.imgId = imgId;
				albums.add(album);
				SelectBucketImage bucket = new SelectBucketImage();
				bucket.bucketid = bucketId;
				bucket.imgUri = new ArrayList<AlbumImages>();
				Utils.imageUri.add(bucket);
				// The new bucket is last in both lists.
				pos = albums.size() - 1;
			}
			// Every image, the first one included, is added to its bucket's list in newest-first
			// order.
			Utils.imageUri.get(pos).imgUri.add(new AlbumImages(uri, imgId, -1));
		}
		cursor.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < albums.size(); i++) {
			// Relies on the aligned indices; onResume runs after onCreate, so adapter is already
			// set.
			albums.get(i).count = Utils.imageUri.get(i).count;
		}
		adapter.notifyDataSetChanged();
	}

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with the parent but without attaching gives the row the list's layout
				// params.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.row_album_list, parent, false);
			}
			// Concatenating with "" turns the count into text, because setText with an int would
			// look it up as a resource id.
			GallaryAlbum album = albums.get(position);
			((TextView) convertView.findViewById(R.id.tvAlbumName)).setText(album.bucketName);
			((TextView) convertView.findViewById(R.id.tvAlbumCount)).setText("" + album.count);
			ImageView ivAlbumThumb = (ImageView) convertView.findViewById(R.id.ivAlbumThumb);
			// A square thumbnail a quarter of the screen width, for example 270px on a 1080px
			// screen; Picasso cancels an older request on the same view when a row is recycled.
			Picasso.with(mContext).load(album.imgUri.toString()).resize(Utils.width / 4, Utils.width / 4)
					.into(ivAlbumThumb);
			return convertView;
		}
	}
}
