package com.fenmelin.videofxmusicvideomaker.soundfile;

public class CheapSoundFile {

	/** Reports how far a sound file has been read; return false to stop reading. */
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}
}
