/*
 * Fragment page that lists the device's MediaStore audio files whose stored path contains the
 * app's music folder name. onCreateView inflates the layout, creates the empty list and finds the
 * ListView, then starts loadCursordata. That task queries in the background, turns each row into
 * an AudioData with an mm:ss duration and an SI size string, and on the UI thread hands the list
 * to an AudioAdapter. The Context given to newInstance is kept in a static field and later used
 * for the adapter and the image loader. Both image loader caches are cleared whenever the fragment
 * stops or is destroyed.
 */
package com.fenmelin.videofxmusicvideomaker.musictablayout;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.adapter.AudioAdapter;
import com.fenmelin.videofxmusicvideomaker.model.AudioData;
import com.fenmelin.videofxmusicvideomaker.util.ContentUtill;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragementChristmasMusic extends Fragment {

    /**
     * Bundle key under which newInstance stores the page index.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Shared by every instance and overwritten on each newInstance call, so it holds whichever
     * Context was passed most recently.
     */
    static Context context;
    View v;
    ArrayList<AudioData> musicDataList;

    Button btnNext, btnBack;
    ListView listview, llAlbumlist;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public FragementChristmasMusic() {
    }

    /**
     * Stores cntx statically before the fragment is created, so a fragment built through the
     * no-argument constructor alone has whatever Context an earlier call left there, or null.
     */
    public static Fragment newInstance(int page, Context cntx) {
        Bundle args = new Bundle();
        context = cntx;
        args.putInt(ARG_PAGE, page);
        FragementChristmasMusic fragment = new FragementChristmasMusic();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_cristmasmusic, container, false);
        // Must run before the task starts, because it creates the list that doInBackground appends
        // to and finds the ListView that onPostExecute fills.
        findById();
        new loadCursordata().execute();
        return v;

    }

    /**
     * Reads matching audio rows off the UI thread while a progress dialog blocks interaction, then
     * binds the results on the UI thread.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor = null;
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading Audio...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Only audio files whose path contains the app's music folder name
            String[] whereData = {"%" + getResources().getString(R.string.Music_folder_name) + "%"};
            String[] parameters = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,};

            // The pattern has % on both sides, so the folder name matches anywhere in the stored
            // file path. No sort order is given, so rows come in the provider's default order.
            ecursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    parameters, MediaStore.Audio.Media.DATA + " like ? ",
                    whereData, null);

            // On an empty result moveToFirst returns false and the loop is skipped, leaving
            // musicDataList empty so the adapter gets no rows.
            if (ecursor.moveToFirst()) {
                do {
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(ecursor));

                    int NameColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                    String audioName = ecursor.getString(NameColumnIndex);
                    int pathcolumnIndex = ecursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    String audioPath = ecursor.getString(pathcolumnIndex);
                    int durationColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                    long duration = ecursor.getLong(durationColumnIndex);
                    // Prints whole minutes, then the seconds left over: 185000 ms is 3 minutes and
                    // 185 - 180 = 5 seconds, shown as 03:05. Partial seconds are dropped, and 100
                    // or more minutes print with three digits.
                    String converted = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(duration),
                            TimeUnit.MILLISECONDS.toSeconds(duration)
                                    - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                    int sizeColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    // Read as an int and widened to long when passed to humanReadableByteCount.
                    int fileSize = ecursor.getInt(sizeColumnIndex);

                    Long albumId = ecursor.getLong(ecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

                    // Every row starts at position 0 and unchecked; the size string uses SI units,
                    // for example 2.5 MB.
                    AudioData audioData = new AudioData(audioName, audioPath, converted, humanReadableByteCount(fileSize, true), 0, false, albumId);
                    musicDataList.add(audioData);
                } while (ecursor.moveToNext());
            }
            ecursor.close();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Checks that the dialog exists and is still showing before dismissing it, then binds
            // the adapter.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The adapter gets the static context from the latest newInstance call, not
            // getActivity().
            listview.setAdapter(new AudioAdapter(context, musicDataList));
        }
    }

    /**
     * Gives each view creation a fresh, empty result list so rows from an earlier load are not
     * kept.
     */
    private void findById() {
        musicDataList = new ArrayList<>();
        listview = (ListView) v.findViewById(R.id.listview);
    }

    /**
     * Chooses the largest power of the unit not above bytes. With si true, 2500000 gives exp =
     * floor(log 2500000 / log 1000) = 2, prefix M, and 2500000 / 1000^2 formats as 2.5 MB. With si
     * false, 2048 gives exp 1 and 2.0 KiB. Anything below the unit returns plain bytes, such as
     * 999 B.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp - 1 indexes the prefix letters, so exp 1 is k or K; binary mode appends i to give
        // KiB, MiB and so on.
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    public void onStop() {
        // Both disk and memory caches are emptied on every stop, so images are fetched again when
        // the page is shown next.
        super.onStop();
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the keep-screen-on flag from the host window before calling super, while
        // getActivity() still returns the host.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageLoader == null) {
            initImageLoader();
        }
    }

    /**
     * Options cache images in memory and on disk, scale them exactly to the target size and fade
     * them in over 200 ms. The configuration uses a weak-reference memory cache and is applied to
     * the shared ImageLoader singleton.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(200)).build();

        ImageLoaderConfiguration imglodConfiguration =
                new ImageLoaderConfiguration.Builder(context)
                        .memoryCache(new WeakMemoryCache())
                        .defaultDisplayImageOptions(options).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imglodConfiguration);
    }
}
