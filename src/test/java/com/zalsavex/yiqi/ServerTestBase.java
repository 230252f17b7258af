package com.zalsavex.yiqi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.manager.CacheManager;

import stubserver.Server;

/**
 * Base of tests that reach the app's server: starts the server replacement once on a free port and
 * points the app's HTTP requests at it (JVM proxy settings; localhost is not proxied).
 */
public abstract class ServerTestBase {

	protected static int serverPort;

	@BeforeClass
	public static void startServer() throws Exception {
		if (serverPort == 0) serverPort = Server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(serverPort));
	}

	/**
	 * Each test starts as a guest, with a new event bus: the app keeps its login in statics that
	 * outlive one test, and a bus whose main-thread delivery was pending when a test ended (the
	 * looper's queue is emptied between tests) would deliver nothing more.
	 */
	@Before
	public void startAsGuest() throws Exception {
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		CacheManager.instance().setLoginStatus(CacheManager.UnLogin);
		CacheManager.instance().setUserBean(new UserBean());
	}

	private final java.util.Locale locale = java.util.Locale.getDefault();

	/** The rest of the test runs on a phone whose decimal mark is a comma. */
	protected void onACommaDecimalPhone() {
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
	}

	/** The app's requests go to a closed port, so no answer comes, until {@link #serverInReach()} or the next test. */
	protected static void serverOutOfReach() throws java.io.IOException {
		java.net.ServerSocket nobody = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(nobody.getLocalPort()));
		nobody.close();
	}

	protected static void serverInReach() {
		System.setProperty("http.proxyPort", String.valueOf(serverPort));
	}

	@After
	public void restoreLocaleAndServer() {
		java.util.Locale.setDefault(locale);
		serverInReach();
	}

	/** The verification code that the server last printed to its log. */
	protected static String lastCode() {
		return Server.lastCode();
	}

	/** Fails unless the action has receivers and each takes only this app's own broadcasts. */
	protected static void assertOnlyOwnBroadcasts(String action) {
		int found = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(action)) {
				assertTrue(w.context + " takes " + action + " from other apps", (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
				found++;
			}
		}
		assertTrue("no receiver of " + action, found > 0);
	}

	/** How many receivers of the action the open screens of this class hold (other screens may take the same action). */
	protected static int receiversOf(Class<?> screen, String action) {
		int found = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.intentFilter.hasAction(action) && w.broadcastReceiver.getClass().getEnclosingClass() == screen) found++;
		return found;
	}

	protected static boolean hasReceiverOf(Class<?> screen, String action) {
		return receiversOf(screen, action) > 0;
	}
}
