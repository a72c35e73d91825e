/*
 * PrefetchData calls this pair on the UI thread: availability first, then the list, which comes
 * only on success.
 */
package com.fenmelin.videofxmusicvideomaker.webservice;

public interface onDataLoad {
	void onlistLoaded(String[] networkpaths);

	void isInternetAvailable(boolean isavail);
}
