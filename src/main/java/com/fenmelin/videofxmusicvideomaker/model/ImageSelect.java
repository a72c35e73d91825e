/*
 * Read-only accessors over a selected image's index id, image id, Uri string, crop index and
 * position; the public fields can still be written directly.
 */
package com.fenmelin.videofxmusicvideomaker.model;

public class ImageSelect {
	public int indexId;
	public int imgId;
	public String imgUri;
	public int cropIndex;
	public int imgPos;

	public int getindexId() {
		return indexId;
	}

	public int getImgId() {
		return imgId;
	}

	public String getImgUri() {
		return imgUri;
	}

	public int getCropIndex() {
		return cropIndex;
	}

	public int getImgPos() {
		return imgPos;
	}
}
