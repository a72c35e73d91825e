/*
 * Holds one gallery image as its content Uri, its numeric id and a position that stays -1 until
 * one is assigned.
 */
package com.fenmelin.videofxmusicvideomaker.model;

import android.net.Uri;

public class AlbumImages {
	public Uri imgUri;
	public Integer imgId;
	public int imgPos=-1;
	
	public AlbumImages() {
	}
	
	public AlbumImages(Uri imgUri,Integer imgId,int imgPos) {
		this.imgUri=imgUri;
		this.imgId=imgId;
		this.imgPos=imgPos;
	}
}
