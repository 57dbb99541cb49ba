/*
 * Checks the floating icon that FloatMenuManager shows after login, the popup menu a click on it
 * opens, the WebViewActivity page that a menu entry launches, and the image strip built by
 * FloatMenuItem. The icon and the popup's direction are private, so the helpers read them by
 * reflection: icon takes the manager's mFloatMenu, and field reads any declared field. Each test
 * starts from the fresh SDK and GameActivity that SdkTestCase builds. Most tests log in first,
 * because the game shows the menu from its login callback.
 */
package com.talvaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvaren.sdk.utils.LeWebviewClient;
import com.talvaren.sdk.widget.FloatMenu;
import com.talvaren.sdk.widget.FloatMenuItem;
import com.talvaren.sdk.widget.FloatMenuManager;
import com.talvaren.sdk.widget.NewFloatMenuItem;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The floating icon, its menu, and the web pages that the menu opens. */
public class FloatMenuTest extends SdkTestCase {

	/**
	 * Reads mFloatMenu from the current manager singleton, so the result is null once
	 * hideFloatMenu has dropped the icon, which the first test checks.
	 */
	private static FloatMenu icon() throws Exception {
		Field f = FloatMenuManager.class.getDeclaredField("mFloatMenu");
		f.setAccessible(true);
		return (FloatMenu) f.get(FloatMenuManager.getInstance());
	}

	/**
	 * getDeclaredField looks only at c itself and not its superclasses, so c must be the class
	 * that declares the field, as BasePopupWindow does for mDirection below.
	 */
	private static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void iconShowsAfterLoginAndHides() throws Exception {
		loginAndWait(); // the game shows the menu in OnLoginFinish
		FloatMenu icon = icon();
		assertTrue(icon.isAttachedToWindow());
		assertNotNull(icon.getDrawable());
		FloatMenuManager.getInstance().hideFloatMenu();
		// Idles the main looper so that any detach the hide call posts has run before the icon is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(icon.isAttachedToWindow());
		assertNull(icon());
	}

	@Test
	public void leftEdgeClickOpensTheLeftMenuAndAnEntryOpensItsPageWithTheSid() throws Exception {
		loginAndWait();
		icon().performClick();
		// Robolectric records every popup shown in the application's shadow, so the latest one is
		// the popup this click opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof NewFloatMenuItem);
		assertTrue(popup.isShowing());
		// A click on the icon at its starting position must give a popup whose private direction
		// is LEFT.
		assertEquals(NewFloatMenuItem.LEFT, field(popup, com.talvaren.sdk.widget.BasePopupWindow.class, "mDirection"));
		View menu = popup.getContentView();
		for (String entry : new String[] {"账号", "论坛", "帮助", "礼包", "攻略"}) {
			assertNotNull(entry, findText(menu, entry));
		}

		click(findText(menu, "论坛"));
		// The entry click starts WebViewActivity from the game; the target link travels in the
		// "network" extra, and the flags must be exactly 2.
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(2, page.getFlags());
		assertEquals(BNSDK.getInstance().getBBS(), page.getStringExtra("network"));
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		final WebView web = (WebView) activity.findViewById("webview");
		// The page may build its URL after a login request, so the test waits until the WebView
		// shadow has recorded a load.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String name = game.getSharedPreferences("login", Context.MODE_PRIVATE).getString("account", null);
		// With a kept account that logs in, the loaded URL is the link plus "?sid=" and the
		// server's session id, e.g. BBS link "?sid=abc" for an account whose sid is "abc".
		assertEquals(BNSDK.getInstance().getBBS() + "?sid=" + server.sidOf(name), shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient() instanceof LeWebviewClient);
	}

	@Test
	public void webPageWithNoKeptAccountOrAFailedLoginLoadsThePlainLink() throws Exception {
		// First case: no account is kept in the "login" preferences, so the page must load the
		// help link unchanged.
		Intent page = new Intent(game, WebViewActivity.class).putExtra("network", BNSDK.getInstance().getHelp());
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(BNSDK.getInstance().getHelp(), shadowOf((WebView) activity.findViewById("webview")).getLastLoadedUrl());

		String name = newAccountName();
		server.register(name, "secret1");
		// Second case: a kept account whose stored password no longer matches the server, so the
		// login the page attempts fails and it must still fall back to the plain link.
		game.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("account", name).putString("password", "changed").commit();
		activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		final WebView web = (WebView) activity.findViewById("webview");
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(BNSDK.getInstance().getHelp(), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void imagePopupShowsTheFiveImages() throws Exception {
		// The same 500 is passed to each popup here and used as the exact measure width below.
		FloatMenuItem popup = new FloatMenuItem(game, FloatMenuItem.RIGHT, 500);
		List<View> images = findAll(popup.getContentView(), ImageView.class);
		assertEquals(5, images.size());
		for (View image : images) {
			assertNotNull(((ImageView) image).getDrawable());
		}
		for (int direction : new int[] {FloatMenuItem.LEFT, FloatMenuItem.RIGHT}) {
			View menu = new FloatMenuItem(game, direction, 500).getContentView();
			// Measures at exactly 500 px wide with free height and then lays out, so that each
			// image gets a real width and left position to compare.
			menu.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			menu.layout(0, 0, 500, menu.getMeasuredHeight());
			images = findAll(menu, ImageView.class);
			for (int i = 1; i < images.size(); i++) {
				assertTrue(images.get(i).getWidth() > 0);
				// For LEFT each image starts one previous width to the right of the one before;
				// for RIGHT the order is reversed and each starts its own width to the left. With
				// 80 px images, for example, the steps are +80 and -80.
				int step = images.get(i).getLeft() - images.get(i - 1).getLeft();
				assertEquals(direction == FloatMenuItem.LEFT ? images.get(i - 1).getWidth() : -images.get(i).getWidth(), step);
			}
		}
	}
}
