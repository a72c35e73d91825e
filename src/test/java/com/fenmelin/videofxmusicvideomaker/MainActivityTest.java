/*
 * Starts the activity the package's launch intent names, draws its window into a bitmap saved as
 * PNG, then taps the two home choices and checks that each starts the expected screen, building
 * that screen as well so it must open without failing. The MediaStore provider is registered first
 * so screens that query media get answers. NATIVE graphics mode lets the drawn screen hold real
 * pixels.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenmelin.videofxmusicvideomaker.tablayout.HomeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.MediaStoreProvider;

/** The start: the launcher's activity shows both choices (its picture goes to target/home.png) and each opens its screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void launcherShowsHomeAndOpensBothChoices() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class comes from the manifest's launch intent, not from a name in the test.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, launch).setup().visible().get();

		View root = home.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The screenshot system property can override the output path.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/home.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		home.findViewById(R.id.llCreateVideo).performClick();
		// getNextStartedActivity returns the started intent without opening it, so each target is
		// then built from that intent.
		Intent albums = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeTab.class.getName(), albums.getComponent().getClassName());
		Robolectric.buildActivity(HomeTab.class, albums).setup();

		home.findViewById(R.id.llMyVideos).performClick();
		Intent videos = shadowOf(home).getNextStartedActivity();
		assertEquals(MyCreationActivity.class.getName(), videos.getComponent().getClassName());
		Robolectric.buildActivity(MyCreationActivity.class, videos).setup();
	}
}
