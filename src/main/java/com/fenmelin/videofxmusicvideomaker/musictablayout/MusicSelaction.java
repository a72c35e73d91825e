/*
 * Activity that hosts two swipeable tabs of audio lists, one filtered by the app's music folder
 * and one with all device audio, and returns the track the user picks to its caller. onCreate sets
 * up the SlidingTabLayout and the ViewPager with TabPagerAdapter and publishes both through
 * UniversalMusic static fields. onResume creates a new interstitial and loads it and the banner
 * with one AdRequest. Back, callIntent and CallGalleryAudioIntent each finish the activity, the
 * last two after setting RESULT_OK with the track in extras, and then show the interstitial if it
 * has loaded.
 */
package com.fenmelin.videofxmusicvideomaker.musictablayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenmelin.videofxmusicvideomaker.R;

public class MusicSelaction extends FragmentActivity {
	/**
	 * Set to the current activity in onCreate and kept in a static field.
	 */
	public static Context cntx;
	SlidingTabLayout tabs;
	/**
	 * Tab titles indexed by page position; the array must have at least PAGE_COUNT entries or
	 * getPageTitle goes out of range.
	 */
	CharSequence Titles[] = { "Love","Device Music" };
	ViewPager viewPager;
	ImageLoader imageLoader;
	ImageView btnBack, btnNext;
	String imgpath;
	LinearLayout llayout;
	/** The interstitial ad. */
	private InterstitialAd iad;

	/**
	 * Finishes the activity, then shows the interstitial if it is loaded. iad is created only in
	 * onResume, so this depends on onResume having run first.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	/**
	 * Returns the chosen track's path, start offset, duration and name as RESULT_OK extras under
	 * MusicFile, SeekTime, Duration and MusicName, which the caller must read by those exact keys.
	 */
	public void callIntent(String path,int seekTime,int duration,String name) {

		Intent i = new Intent();
		i.putExtra("MusicFile", path);
		i.putExtra("SeekTime", seekTime);
		i.putExtra("Duration", duration);
		i.putExtra("MusicName", name);
		setResult(RESULT_OK, i);
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	@Override
	protected void onResume() {
		// Each resume creates and loads a new interstitial, replacing the previous one, so the
		// instance checked later is the most recent.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.intertial));

		// Creating a ad request
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		
		// Loading the ad with the previously created ad request
		iad.loadAd(adRequest);
		// The banner reuses the interstitial's AdRequest; the layout must contain a view with id
		// adView.
		AdView adView = (AdView) findViewById(R.id.adView);
			
		// Initiate a generic request to load it with an ad
		adView.loadAd(adRequest);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list2);
		cntx = this;
		imageLoader = ImageLoader.getInstance();
		tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabs.setDistributeEvenly(true);
		// Indicator and divider use the same colour at every tab position.
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(R.color.tabslidercolor);
			}
			@Override
			public int getDividerColor(int position) {
				return getResources().getColor(R.color.tabslidercolor);
			}
		});
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Stored in UniversalMusic, along with the pager below, so other code can reach both
		// through static fields.
		UniversalMusic.tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(UniversalMusic.tabAdapter);
		UniversalMusic.viewPager = viewPager;
		tabs.setViewPager(viewPager);
		btnBack = (ImageView) findViewById(R.id.btnCreateBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Serves the two tab fragments, each created through its newInstance with this activity as the
	 * Context.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		Context context;
		final int PAGE_COUNT = 2;

		public TabPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Titles[position];
		}

		// This method return the fragment for the every position in the View
		// Pager
		@Override
		public Fragment getItem(int position) {

			// Position 0 is the folder-filtered list and 1 is the full device list. Any other
			// position returns null, and a PAGE_COUNT of 2 means the pager does not ask for one.
			switch (position) {

			case 0:
				return FragementChristmasMusic.newInstance(position, MusicSelaction.this);
			case 1:
				return FragmentMusic.newInstance(position, MusicSelaction.this);
			default:
				return null;
			}

		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		/**
		 * POSITION_NONE makes the pager remove and re-add every page whenever notifyDataSetChanged
		 * is called, rather than keeping the current ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}
	}



	/**
	 * Returns only the file path and name, under MusicFile and audioname, with no seek time or
	 * duration.
	 */
	public void CallGalleryAudioIntent(String filename,String audioname) {

		Intent i = new Intent();
		i.putExtra("MusicFile", filename);
		i.putExtra("audioname", audioname);
		setResult(RESULT_OK, i);
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
	}

}
