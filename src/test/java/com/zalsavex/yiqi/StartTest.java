/*
 * Runs the launcher screen against the server replacement and follows the screen it opens.
 * awaitNextActivity keeps the main looper turning until the activity has started another one.
 * screenText and collectText walk the view tree to gather the text on show, and writePng draws the
 * decor view into a file. The second test gives the server a start picture and checks that the
 * advert screen is opened with the saved file's path.
 */
package com.zalsavex.yiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher screen under Robolectric against the server replacement. Prints the text
 * that each screen shows and writes a picture of the screen the app lands on to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTestBase {

	/** Runs the main looper until the activity has started another one, or the time is up. */
	static Intent awaitNextActivity(Activity activity, long millis) throws InterruptedException {
		// Polls until a deadline and returns null if nothing was started in time. Idling runs the
		// tasks the app's background calls post to the main looper, and the sleep gives those
		// threads time to answer.
		long end = System.currentTimeMillis() + millis;
		Intent next;
		while ((next = Shadows.shadowOf(activity).peekNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return next;
	}

	static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		// Adds only non-empty texts with part of their area on screen. Hidden views and everything
		// under them were already skipped by the visibility check.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect())) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
		}
	}

	static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	static void writePng(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void guestStartsAtGuideThenReachesLoginScreen() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		System.out.println("== GuideActivity shows:\n" + screenText(guide));
		// Waits up to 10 seconds for the guide screen to move on.
		Intent next = awaitNextActivity(guide, 10000);
		assertNotNull("the launcher opened no screen", next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== LoginActivity shows:\n" + screenText(login));
		File png = new File("target/start.png");
		// Draws the login screen at its laid-out size into target/start.png.
		writePng(login, png);
		System.out.println("== picture: " + png.getPath());
		assertTrue(png.length() > 0);
	}

	@Test
	public void startPictureIsShownFirst() throws Exception {
		// Gives the server a start picture. The finally block removes it so other tests start
		// without one.
		stubserver.Server.engine().conf.put("picurl", "upload/20261215/start.jpg");
		try {
			// the picture as an earlier start saved it: <storage>/<name>.jpg
			File saved = new File(android.os.Environment.getExternalStorageDirectory(), "start.jpg");
			saved.getParentFile().mkdirs();
			// An empty file at that path is enough, because the test checks only the path handed
			// to the advert screen.
			new FileOutputStream(saved).close();
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			Intent next = awaitNextActivity(guide, 10000);
			assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(saved.getAbsolutePath(), next.getStringExtra("url"));
		} finally {
			stubserver.Server.engine().conf.remove("picurl");
		}
	}
}
