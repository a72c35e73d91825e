/*
 * Holds a track's path, name, duration and size as strings; the constructor takes size before
 * duration.
 */
package com.fenmelin.videofxmusicvideomaker.model;

public class MusicModel {

	public String path, name, duration, size;

	public MusicModel(String musicName, String musicPath, String musicSize, String musicDuration) {
		this.name = musicName;
		this.path = musicPath;
		this.size = musicSize;
		this.duration = musicDuration;

	}
}
