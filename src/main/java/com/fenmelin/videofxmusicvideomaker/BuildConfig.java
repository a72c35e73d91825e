package com.fenmelin.videofxmusicvideomaker;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
