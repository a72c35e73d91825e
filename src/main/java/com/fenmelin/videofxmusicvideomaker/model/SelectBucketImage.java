/*
 * Groups a bucket id and count with a list of AlbumImages entries.
 */
package com.fenmelin.videofxmusicvideomaker.model;

import java.util.ArrayList;

public class SelectBucketImage {
	public String bucketid;
	public int count;
	public ArrayList<AlbumImages> imgUri;
}
