/*
 * Runs an HTTP GET off the UI thread against the frame server stored in PreferenceManager and
 * collects the non-blank, trimmed lines of the response. It then hands them back on the UI thread
 * to the activity, which must implement onDataLoad. A null result means the request failed, while
 * an empty array means the server answered but listed no names.
 */
package com.fenmelin.videofxmusicvideomaker.webservice;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Asks the frame server for the names of the items it has under a folder ("frames"), one name a line. */
public class PrefetchData extends AsyncTask<Void, Void, String[]> {
	private Activity activity;
	private String folder;

	public PrefetchData(Activity activity, String folder) {
		this.activity = activity;
		this.folder = folder;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(PreferenceManager.getFrameServer() + "/" + folder + "/").openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			// getInputStream throws IOException on an HTTP error status or when a 10-second
			// timeout passes, and either case lands in the catch.
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() > 0)
					names.add(line.trim());
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null rather than an empty list lets onPostExecute tell a failed request
			// from an empty folder.
			return null;
		}
		return names.toArray(new String[names.size()]);
	}

	@Override
	protected void onPostExecute(String[] names) {
		// The cast throws if the activity does not implement onDataLoad.
		onDataLoad listener = (onDataLoad) activity;
		listener.isInternetAvailable(names != null);
		if (names != null)
			listener.onlistLoaded(names);
	}
}
