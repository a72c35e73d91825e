/*
 * Describes one media bucket by name and id, with an image Uri and id and an item count.
 */
package com.fenmelin.videofxmusicvideomaker.model;

import android.net.Uri;

public class GallaryAlbum {
	public String bucketName;
	public String bucketId;
	public Uri imgUri;
	public int imgId;
	public int count;
}
