/*
 * Fragment page that lists every audio file in the device's external MediaStore, newest first.
 * newInstance stores the Context in a static field and precomputes a static column width.
 * onCreateView initialises the image loader, creates the empty list and starts loadCursordata.
 * That task builds the AudioData rows in the background and binds them through an AudioAdapter on
 * the UI thread. Durations and sizes are formatted as mm:ss and SI strings by the same steps
 * FragementChristmasMusic uses.
 */
package com.fenmelin.videofxmusicvideomaker.musictablayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.adapter.AudioAdapter;
import com.fenmelin.videofxmusicvideomaker.model.AudioData;
import com.fenmelin.videofxmusicvideomaker.util.ContentUtill;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public class FragmentMusic extends Fragment {

    private Cursor cursor;
    public static final String ARG_PAGE = "ARG_PAGE";
    private LayoutInflater inflater;
    /**
     * Shared by all instances and replaced on each newInstance call; the adapter in onPostExecute
     * uses it.
     */
    static Context context;
    /**
     * Static, so it is recomputed for the whole class each time newInstance runs.
     */
    static int width = 0;
    int imgData;
    int imgId;
    ImageLoader imgLoader;
    ListView listview;
    ArrayList<AudioData> musicDataList;


    public FragmentMusic() {
    }

    public static Fragment newInstance(int page, Context cntx) {
        Bundle args = new Bundle();
        context = cntx;
        args.putInt(ARG_PAGE, page);
        FragmentMusic fragment = new FragmentMusic();
        fragment.setArguments(args);

        // Width of one column in a three-column grid with an 8dp margin
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Converts 8 dp to pixels for the current screen density, truncated to an int.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8,
                context.getResources().getDisplayMetrics());
        // On a 1080 px wide screen at density 3, 8 dp is 24 px, so width = (1080 - 24) / 3 = 352
        // px; integer division drops any remainder.
        width = (screen_width - (px)) / 3;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("", "on attch");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.tab_music, container, false);
        // Configures the shared image loader each time the view is created, before the list task
        // starts.
        initImageLoader();
        // A new list per view creation means a recreated view reloads from scratch instead of
        // appending to old rows.
        musicDataList = new ArrayList<>();
        listview = (ListView) v.findViewById(R.id.listview);
        new loadCursordata().execute();
        return v;
    }

    /**
     * Loads all device audio off the UI thread behind a progress dialog that cannot be cancelled,
     * then fills the ListView.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading Audio...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            String[] parameters = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,};

            // With no selection, every external audio row is returned, sorted by DATE_ADDED
            // descending so the most recently added track comes first.
            ecursor = getActivity().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, parameters,
                    null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

            // moveToFirst is false for an empty result, so the loop is skipped and the adapter
            // receives an empty list.
            if (ecursor.moveToFirst()) {
                do {
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(ecursor));

                    int NameColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                    String audioName = ecursor.getString(NameColumnIndex);
                    int pathcolumnIndex = ecursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    String audioPath = ecursor.getString(pathcolumnIndex);
                    int durationColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                    long duration = ecursor.getLong(durationColumnIndex);
                    // Minutes, then leftover seconds: 61500 ms is 1 minute and 61 - 60 = 1 second,
                    // shown as 01:01; the 500 ms remainder is dropped.
                    String converted = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(duration),
                            TimeUnit.MILLISECONDS.toSeconds(duration)
                                    - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                    int sizeColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    int fileSize = ecursor.getInt(sizeColumnIndex);

                    Long albumId = ecursor.getLong(ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

                    // Each row is created at position 0 and unchecked, with its size in SI units
                    // such as 3.4 MB.
                    AudioData audioData = new AudioData(audioName, audioPath, converted, humanReadableByteCount(fileSize, true), 0, false, albumId);
                    musicDataList.add(audioData);
                } while (ecursor.moveToNext());
            }
            ecursor.close();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the progress dialog only if it still exists and is showing, before the
            // list is bound.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            listview.setAdapter(new AudioAdapter(context, musicDataList));
        }
    }

    /**
     * The largest power of the unit not above bytes sets the prefix: with si true, 4700000 bytes
     * gives exp 2, M, and 4.7 MB; 999 bytes or fewer return as plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp - 1 selects the prefix letter; the binary form adds i, giving KiB, MiB and so on.
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? ""
                : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Default options cache in memory and on disk, decode bitmaps as RGB_565 at two bytes per
     * pixel and fade images in over 400 ms. The weak-reference memory cache and these defaults are
     * applied to the shared singleton each time this runs.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }
}
