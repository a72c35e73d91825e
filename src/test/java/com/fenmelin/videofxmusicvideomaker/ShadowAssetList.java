package com.fenmelin.videofxmusicvideomaker;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * The host's asset listing made as Android's: Robolectric lists the files below a folder with their
 * sub-paths ("love/sticker_01.png"), Android lists the folder's direct entries ("love").
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		// Several files under one folder give the same first segment; the set keeps one of each,
		// in the host's order: "love/a.png", "love/b.png" give "love".
		LinkedHashSet<String> entries = new LinkedHashSet<String>();
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path))
			entries.add(name.split("/")[0]);
		return entries.toArray(new String[0]);
	}
}
