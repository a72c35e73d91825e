/*
 * Callbacks DownloadData makes on the main thread about its download's outcome.
 */
package com.fenmelin.videofxmusicvideomaker.webservice;

public interface MyDownloadListener {
	void onDownloadCompleted(String destPath);

	void onDownloadStarted(String srcLink);

	void onDownloadInterrupted();

	void isInternetNotAvailable();
}
