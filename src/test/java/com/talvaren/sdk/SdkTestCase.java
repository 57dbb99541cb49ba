/*
 * Base class for the SDK tests under Robolectric. startServer starts one PlatformServer per JVM
 * and points the SDK's base, pay and download URLs at it through system properties. freshSdk then,
 * before each test, clears the BNSDK and FloatMenuManager singletons, resets PayTask, mounts
 * external storage, grants the phone-state permission and builds a new GameActivity. The helpers
 * find views, click, wait on the main looper and log in, reading the login screen from the intent
 * the game started.
 */
package com.talvaren.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvaren.sdk.example.GameActivity;
import com.talvaren.sdk.widget.FloatMenuManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.PlatformServer;

/**
 * Starts the platform stand-in once, points the SDK at it, and gives each test a fresh SDK hosted by
 * the example GameActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	/**
	 * Static, so the server and its records persist across tests and classes; tests take record
	 * counts before acting and compare against them.
	 */
	protected static PlatformServer server;
	private static int accountCount;

	protected GameActivity game;

	@BeforeClass
	public static void startServer() throws Exception {
		// Only the first test class starts the server; later classes reuse it and its URLs.
		if (server == null) {
			// Port 0 lets the system pick a free port, which baseUrl then reports.
			server = PlatformServer.start(0);
			System.setProperty("bnsdk.base_url", server.baseUrl());
			System.setProperty("bnsdk.pay_url_base", server.baseUrl() + "/");
			System.setProperty("bnsdk.down_url_base", server.baseUrl());
		}
	}

	@Before
	public void freshSdk() throws Exception {
		// The singletons are cleared before the game is built, so that building the GameActivity
		// sets up a new SDK and menu manager.
		resetSingleton(BNSDK.class, "sInstance");
		resetSingleton(FloatMenuManager.class, "mFloatMenuManager");
		PayTask.setPaid(false);
		// Storage and the phone-state permission are set before the game starts, because
		// InitTest's checks of device ids and device.info depend on them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static void resetSingleton(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	protected static String newAccountName() {
		// A run-wide counter plus the nanoTime remainder keeps names unique within the run, e.g.
		// "player3x41234".
		return "player" + (++accountCount) + "x" + System.nanoTime() % 100000;
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 10000 ms; the looper is idled before each check so callbacks posted from
		// background threads run, with 20 ms pauses between checks.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Builds the activity that the given one started last, as the system would. */
	protected static <T extends Activity> ActivityController<T> startedBy(Activity from, Class<T> type) {
		// This consumes the next started intent, so a second call returns the start after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Depth-first, with each view before its children, so index 0 is the first match in tree
	 * order; the login helpers rely on this order for the name and password fields.
	 */
	protected static List<View> findAll(View root, Class<?> type) {
		List<View> found = new ArrayList<View>();
		if (type.isInstance(root)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				found.addAll(findAll(g.getChildAt(i), type));
			}
		}
		return found;
	}

	protected static TextView findText(View root, String text) {
		for (View v : findAll(root, TextView.class)) {
			// Matches the full text exactly and returns the first such view in tree order.
			if (text.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** Clicks the view whose own listener or nearest clickable parent takes the click. */
	protected static void click(View v) {
		assertNotNull("nothing to click", v);
		// Walks up to the nearest view with a listener, e.g. a label inside a clickable layout.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Opens the login screen from the game, as BNSDK.login does, and logs in with a new account. */
	protected ActivityController<BNSDKActivity> login() throws Exception {
		String name = newAccountName();
		server.register(name, "secret1");
		return login(name, "secret1");
	}

	protected ActivityController<BNSDKActivity> login(String name, String password) throws Exception {
		// The game's login call must start BNSDKActivity, which startedBy then builds.
		game.login();
		ActivityController<BNSDKActivity> screen = startedBy(game, BNSDKActivity.class);
		View root = screen.get().findViewById(android.R.id.content);
		// The first EditText takes the name and the second the password.
		List<View> fields = findAll(root, android.widget.EditText.class);
		((TextView) fields.get(0)).setText(name);
		((TextView) fields.get(1)).setText(password);
		click(findText(root, "登录"));
		return screen;
	}

	protected void loginAndWait() throws Exception {
		final int before = game.events.size();
		login();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both a non-zero user id and a new game event, so the login callback
				// has finished.
				return BNSDK.getInstance().getUserID() != 0 && game.events.size() > before;
			}
		});
	}
}
