/*
 * Robolectric tests that start the BSY activity and check its screen layout, back-key handling,
 * the ad manager calls it makes, dp conversion and screenshot copying. Most checks read the
 * Android log through ShadowLog: the AdlibManager stub logs each call under its own tag, and the
 * game side is checked under the "cocos2dcpp" tag. adCalls gathers the ad manager's log lines in
 * order. idleUntilDisconnected runs the main looper until media scanner connections finish. BSY's
 * static fields (msConn, mPackageName, mResolver) are read directly, so they hold whatever the
 * last call in the test stored.
 */
package com.MELRATRO.First.AD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BSYTest {

	/** Starts BSY from the manifest's launcher entry and prints its screen and what reached the stand-ins. */
	@Test
	public void launchesFromLauncherEntry() throws Exception {
		// The activity class is taken from the manifest's launcher entry rather than named, so
		// this test checks the manifest too; asSubclass throws if that class is not an Activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.MELRATRO.First.AD");
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and makes the window visible, so views are laid out
		// and their sizes can be read.
		Activity bsy = Robolectric.buildActivity(type, launch).setup().get();
		print(bsy.getWindow().getDecorView(), "");
		// These log lines are printed only for inspection and are not asserted on.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("log " + item.tag + ": " + item.msg);
		}

		ViewGroup content = bsy.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The content frame is expected to hold the GL view first and a group second, with the
		// banner as that group's first child.
		View banner = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertTrue(banner instanceof AdlibAdViewContainer);
		assertEquals(content.getWidth(), banner.getWidth());
		// The height is in pixels; at Robolectric's default mdpi density one dp is one pixel.
		assertEquals(50, banner.getHeight());
		assertEquals(0, banner.getTop());
		assertEquals("com.MELRATRO.First.AD", BSY.mPackageName);
		assertNotNull(BSY.mResolver);
		// The platform names print in bindPlatform order because AdlibConfig keeps them in a
		// LinkedHashMap, so this also checks the order of registration.
		assertTrue(adCalls().contains("bindAdsContainer platforms=[ADAM, ADMOB, CAULY, NAVER, AMAZON] key=YOUR_ADLIB_KEY"));
	}

	@Test
	public void backKeyReachesNativeGame() {
		BSY bsy = Robolectric.buildActivity(BSY.class).setup().get();
		bsy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		bsy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The menu key must leave nothing under the game's tag, so only the back key is forwarded.
		assertTrue(ShadowLog.getLogsForTag("cocos2dcpp").isEmpty());

		bsy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		bsy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("backButton", ShadowLog.getLogsForTag("cocos2dcpp").get(0).msg);
		assertTrue(bsy.isFinishing());
	}

	@Test
	public void lifecycleReachesAdManager() {
		Robolectric.buildActivity(BSY.class).setup().pause().stop().destroy();
		List<String> calls = adCalls();
		// remove(1) drops by index, so exactly one extra line must fall between onCreate and
		// onResume; stop() adds nothing because the stub has no onStop.
		calls.remove(1);
		assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onDestroy"), calls);
	}

	@Test
	public void hideAdsRemovesBannerOnce() {
		BSY bsy = Robolectric.buildActivity(BSY.class).setup().get();
		// The banner is saved before hideAds, so it can still be checked after it leaves the
		// layout.
		View banner = bsy.avc;
		bsy.hideAds();
		assertNull(banner.getParent());
		// The stub logs destroyAdsContainer on every call, even with no container, so an empty log
		// after the second hideAds shows BSY skips the manager entirely.
		ShadowLog.clear();
		bsy.hideAds();
		assertTrue(adCalls().isEmpty());
	}

	@Test
	public void adSettingsReachManager() {
		BSY bsy = Robolectric.buildActivity(BSY.class).setup().get();
		View banner = bsy.avc;
		AdlibAdViewContainer byId = new AdlibAdViewContainer(bsy);
		byId.setId(View.generateViewId());
		// The stub looks the id up with findViewById, so the view must already be attached with an
		// id before setAdsContainer is called.
		bsy.addContentView(byId, new ViewGroup.LayoutParams(100, 100));
		bsy.setAdsContainer(byId.getId());
		bsy.hideAds();
		assertNull(byId.getParent());
		// Only the container bound by id is removed; the original banner stays attached.
		assertNotNull(banner.getParent());

		bsy.showAds();
		AdlibAdViewContainer byRef = new AdlibAdViewContainer(bsy);
		bsy.addContentView(byRef, new ViewGroup.LayoutParams(100, 100));
		bsy.bindAdsContainer(byRef);
		bsy.hideAds();
		assertNull(byRef.getParent());

		AdlibManager.AdlibVersionCheckingListener listener = new AdlibManager.AdlibVersionCheckingListener() {};
		bsy.setVersionCheckingListner(listener);
		// The stub logs the listener through its toString, so the same object must give the same
		// text.
		assertTrue(adCalls().contains("setVersionCheckingListner " + listener));
	}

	@Test
	@Config(qualifiers = "tvdpi")
	public void dpToPxRoundsAtScreenDensity() {
		BSY bsy = Robolectric.buildActivity(BSY.class).setup().get();
		// tvdpi is 213 dpi, a density of 213/160 = 1.33125; 50 × 1.33125 = 66.56, which rounds to
		// 67, while truncating would give 66.
		assertEquals(67, bsy.dpToPx(50));
	}

	@Test
	public void screenShotIsCopiedToGalleryAndScanned() throws Exception {
		BSY bsy = Robolectric.buildActivity(BSY.class).setup().get();
		File shot = new File(bsy.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The screenshot is a 30×20 PNG written to the cache dir, so the copy's size can be
		// checked after decoding.
		BSY.onScreenShot(shot.getPath());

		// listFiles gives null if the folder was never made, so a missing copy fails here with an
		// exception rather than on the count.
		File[] copies = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		assertEquals(1, copies.length);
		assertTrue(copies[0].getName(), copies[0].getName().matches("BSY_\\d{8}_\\d{6}\\.png"));
		Bitmap copy = BitmapFactory.decodeFile(copies[0].getPath());
		assertEquals(30, copy.getWidth());
		assertEquals(20, copy.getHeight());
		// The scanner is still connected right after the call and only disconnects once the looper
		// has run.
		assertTrue(BSY.msConn.isConnected());
		idleUntilDisconnected(BSY.msConn);
		assertFalse(BSY.msConn.isConnected());
	}

	@Test
	public void screenShotThatCannotBeReadLeavesNoCopyOpen() throws Exception {
		BSY bsy = Robolectric.buildActivity(BSY.class).setup().get();
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		BSY.onScreenShot(new File(bsy.getCacheDir(), "missing.png").getPath());

		// A copy is still expected to exist; each entry in /proc/self/fd is a link to a file the
		// process holds open, so none may resolve to the copy.
		File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles()[0];
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(copy.getCanonicalFile(), fd.getCanonicalFile());
		}
	}

	@Test
	public void secondScanStartedBeforeFirstEndsBothDisconnect() throws Exception {
		Robolectric.buildActivity(BSY.class).setup();
		BSY.scanPhoto("/sdcard/a.png");
		// The first connection is kept before the second scan replaces BSY.msConn, so both can be
		// waited on.
		MediaScannerConnection first = BSY.msConn;
		BSY.scanPhoto("/sdcard/b.png");
		idleUntilDisconnected(first, BSY.msConn);
		assertFalse(first.isConnected());
		assertFalse(BSY.msConn.isConnected());
	}

	/** Runs the main looper until each connection has disconnected, for at most five seconds each. */
	private static void idleUntilDisconnected(MediaScannerConnection... connections) throws InterruptedException {
		for (MediaScannerConnection connection : connections) {
			// 500 rounds of 10 ms give about five seconds per connection, waited on in turn; on
			// timeout the loop just ends and the caller's assertions report it.
			for (int i = 0; i < 500 && connection.isConnected(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static List<String> adCalls() {
		List<String> calls = new ArrayList<String>();
		// Messages are kept in log order, so callers can compare sequences or drop entries by
		// index.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdlibManager")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/**
	 * Depth-first dump with two spaces of indent per level; positions are relative to the parent
	 * view.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " at " + view.getLeft() + "," + view.getTop()
				+ " size " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
