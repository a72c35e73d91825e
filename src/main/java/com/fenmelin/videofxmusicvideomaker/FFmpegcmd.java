/*
 * Loads the native library at class initialisation; the native method takes string arguments and
 * returns an int.
 */
package com.fenmelin.videofxmusicvideomaker;

public class FFmpegcmd {
    static {
        System.loadLibrary("videobjvideofx");
    }

    public static native int videobjvideofx(String... cmdArgs);
}
