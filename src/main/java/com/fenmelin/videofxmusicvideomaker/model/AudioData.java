/*
 * Carries one audio track for list display: name, file path, preformatted duration and size
 * strings, list position, a checked flag and an album id. Every field is public, and the checked
 * flag is the only one with a setter. The constructor takes the checked state as an argument, so
 * the false initialiser only matters before the constructor body runs.
 */
package com.fenmelin.videofxmusicvideomaker.model;

public class AudioData {

	public String Audioname, Audiopath, ADuration, ASize;
	public int Aposition;
	public boolean AChecked = false;
	public Long album_id;

	public AudioData(String audioName, String audioPath, String Duration, String Size, int position, boolean ischecked,
			Long album_id) {
		this.Audioname = audioName;
		this.Audiopath = audioPath;
		this.ADuration = Duration;
		this.ASize = Size;
		this.Aposition = position;
		this.AChecked = ischecked;
		this.album_id = album_id;

	}

	public String getAudioName() {
		return Audioname;
	}

	public String getAudioPath() {
		return Audiopath;
	}

	public String getDuration() {
		return ADuration;
	}

	public String getSize() {
		return ASize;
	}

	public int getPosition() {
		return Aposition;
	}

	public boolean isSelected() {
		return AChecked;
	}

	/**
	 * Changes the checked state in place; the track details are set only by the constructor or by
	 * direct field writes.
	 */
	public void setSelected(boolean selected) {
		this.AChecked = selected;
	}

	public Long getAlbumid() {
		return this.album_id;
	}

}
