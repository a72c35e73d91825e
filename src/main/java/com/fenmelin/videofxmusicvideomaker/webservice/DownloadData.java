/*
 * On a background thread, fetches each name in FILES from srcLink plus "/" plus that name. Each
 * file goes into a folder under the app's files directory, named after the last path segment of
 * srcLink. The starting activity must implement MyDownloadListener; it is told there is no
 * connection, that the download started, that it failed, or where the finished folder is. If any
 * file fails, the folder's files and the folder itself are deleted, and null reaches
 * onPostExecute.
 */
package com.fenmelin.videofxmusicvideomaker.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a frame's folder (frame.png, thumb.png, dimen.txt) from the frame server into files/VideoFrame/NAME/. */
public class DownloadData extends AsyncTask<Void, Void, String> {
	/**
	 * Fetched in this order; an IOException on any of them stops the rest.
	 */
	static final String[] FILES = {"frame.png", "thumb.png", "dimen.txt"};
	private Activity activity;
	private String srcLink;
	private MyDownloadListener listener;

	public DownloadData(Activity activity, String srcLink) {
		this.activity = activity;
		this.srcLink = srcLink;
		// The cast throws ClassCastException at construction if the activity does not implement
		// MyDownloadListener.
		listener = (MyDownloadListener) activity;
	}

	@Override
	protected void onPreExecute() {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// Cancelling before doInBackground starts skips the download, and AsyncTask then calls
			// onCancelled instead of onPostExecute. The listener therefore hears only
			// isInternetNotAvailable.
			cancel(false);
			listener.isInternetNotAvailable();
			return;
		}
		listener.onDownloadStarted(srcLink);
	}

	@Override
	protected String doInBackground(Void... params) {
		// Example: a srcLink ending in "/frame_07" gives files/VideoFrame/frame_07.
		File dir = new File(activity.getFilesDir() + "/VideoFrame/" + srcLink.substring(srcLink.lastIndexOf('/') + 1));
		dir.mkdirs();
		try {
			for (String name : FILES) {
				HttpURLConnection con = (HttpURLConnection) new URL(srcLink + "/" + name).openConnection();
				// Each connect and each read waits at most 10 s before an IOException ends the
				// loop.
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				InputStream in = con.getInputStream();
				OutputStream out = new FileOutputStream(new File(dir, name));
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a frame with missing files would be listed as downloaded: leave nothing behind
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
			return null;
		}
		// Reached only when all three files were written; this path goes to onDownloadCompleted.
		return dir.getAbsolutePath();
	}

	@Override
	protected void onPostExecute(String destPath) {
		if (destPath == null)
			listener.onDownloadInterrupted();
		else
			listener.onDownloadCompleted(destPath);
	}
}
