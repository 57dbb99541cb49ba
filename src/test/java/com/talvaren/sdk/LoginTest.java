/*
 * Drives BNSDKActivity's login screen through its views: login and registration against the local
 * PlatformServer, the back button, the news line and the companion app download. Two tests also
 * run DownloadManager directly for stopped, replaced, failed and resumed downloads. Views are
 * found by text or type with the SdkTestCase helpers. Results are checked in three places: the
 * events GameActivity records, the server's own records and the "login" shared preferences.
 * Asynchronous work is awaited with waitUntil, which runs the main looper between checks.
 */
package com.talvaren.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvaren.sdk.download.DownloadManager;
import com.talvaren.sdk.download.DownloadTask;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import server.PlatformServer;

/** The login screen: login, register, back, the news line and the companion download. */
public class LoginTest extends SdkTestCase {

	private static View content(ActivityController<BNSDKActivity> screen) {
		return screen.get().findViewById(android.R.id.content);
	}

	/**
	 * Finds the screen's message line: a visible TextView that has text, no click listener and the
	 * message colour. The no-listener test leaves out text that takes clicks. It returns null
	 * until a message is shown, and the waits depend on that.
	 */
	private static TextView infoLine(View root) {
		for (View v : findAll(root, TextView.class)) {
			if (v.getVisibility() == View.VISIBLE && ((TextView) v).getCurrentTextColor() == 0xffd83400
					&& ((TextView) v).getText().length() > 0 && v.hasOnClickListeners() == false) {
				return (TextView) v;
			}
		}
		return null;
	}

	@Test
	public void registeredAccountLogsInAndIsKept() throws Exception {
		String name = newAccountName();
		int id = server.register(name, "secret1");
		ActivityController<BNSDKActivity> screen = login(name, "secret1");
		waitUntil(() -> !game.events.isEmpty());
		// The game records a login as "login:" + user id + ":" + sid + ":" + name, e.g.
		// "login:12:abc:player1x345" for id 12 and sid "abc".
		assertEquals("login:" + id + ":" + server.sidOf(name) + ":" + name, game.events.get(0));
		assertTrue(screen.get().isFinishing());
		SharedPreferences kept = game.getSharedPreferences("login", Context.MODE_PRIVATE);
		assertEquals(name, kept.getString("account", null));
		// Both the account and the password are kept; the web page tests read and change these
		// same preference keys.
		assertEquals("secret1", kept.getString("password", null));
	}

	@Test
	public void wrongPasswordLeavesTheScreenOpenWithTheServersMessage() throws Exception {
		String name = newAccountName();
		server.register(name, "secret1");
		final ActivityController<BNSDKActivity> screen = login(name, "wrong");
		waitUntil(() -> infoLine(content(screen)) != null);
		assertEquals("账号或密码错误", infoLine(content(screen)).getText().toString());
		assertFalse(screen.get().isFinishing());
		assertTrue(game.events.isEmpty());
	}

	@Test
	public void emptyPasswordIsRefusedWithoutARequest() throws Exception {
		String name = newAccountName();
		server.register(name, "secret1");
		ActivityController<BNSDKActivity> screen = login(name, "");
		// A refused login makes no request, so there is nothing to wait on; the test sleeps
		// briefly and then idles the looper so that a stray request would have time to reach the
		// server.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("账号或密码不能为空", infoLine(content(screen)).getText().toString());
		// A null sid means the server never handled a login for this account.
		assertNull(server.sidOf(name));
	}

	@Test
	public void registerThenLoggedIn() throws Exception {
		game.login();
		ActivityController<BNSDKActivity> screen = startedBy(game, BNSDKActivity.class);
		// The register link switches the screen to the register form, whose first two EditTexts
		// are taken as name and password.
		click(findText(content(screen), "没有账号？立即注册"));
		List<View> fields = findAll(content(screen), EditText.class);
		String name = newAccountName();
		((EditText) fields.get(0)).setText(name);
		((EditText) fields.get(1)).setText("secret2");
		click(findText(content(screen), "注册"));
		waitUntil(() -> !game.events.isEmpty());
		PlatformServer.Account account = server.account(name);
		assertNotNull(account);
		assertEquals("login:" + account.id + ":" + server.sidOf(name) + ":" + name, game.events.get(0));
	}

	@Test
	public void backGivesLoginCancel() throws Exception {
		game.login();
		ActivityController<BNSDKActivity> screen = startedBy(game, BNSDKActivity.class);
		// The first ImageView found depth-first on the screen is used as the back button.
		click(findAll(content(screen), android.widget.ImageView.class).get(0));
		assertTrue(screen.get().isFinishing());
		// The cancel event is only waited for after the finished screen has been paused, stopped
		// and destroyed.
		screen.pause().stop().destroy();
		waitUntil(() -> game.events.contains("loginCancel"));
	}

	@Test
	public void newsLineShowsTheServersTextAndOpensItsLink() throws Exception {
		game.login();
		final ActivityController<BNSDKActivity> screen = startedBy(game, BNSDKActivity.class);
		waitUntil(() -> findText(content(screen), server.news) != null);
		click(findText(content(screen), server.news));
		Intent view = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The news line must open an ACTION_VIEW intent on the server's base URL + "/news".
		assertEquals(server.baseUrl() + "/news", view.getDataString());
	}

	@Test
	public void downloadEntryFetchesTheCompanionAppAndLogsIt() throws Exception {
		// Remembers the log size so that only the entries from this download are checked, even
		// though the server is shared across tests.
		final int logged = server.downloadLog.size();
		game.login();
		ActivityController<BNSDKActivity> screen = startedBy(game, BNSDKActivity.class);
		click(findText(content(screen), "下载芒果玩游戏助手"));
		final NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Done only when the first notification shows the finished text and the server has logged
		// exactly two more download entries.
		waitUntil(() -> {
			List<Notification> all = shadowOf(nm).getAllNotifications();
			return !all.isEmpty() && "下载完成，点击安装".equals(String.valueOf(shadowOf(all.get(0)).getContentText()))
					&& server.downloadLog.size() == logged + 2;
		});
		File apk = new File(Constants.Storge.CACHE_GAME_DIR, "芒果玩游戏助手.apk");
		assertEquals(PlatformServer.APP_FILE_SIZE, apk.length());
		// The first new entry reports IsComplate "0" and the second "1", and the first is tagged
		// with game id 1006.
		assertEquals("0", server.downloadLog.get(logged).get("IsComplate"));
		assertEquals("1", server.downloadLog.get(logged + 1).get("IsComplate"));
		assertEquals("1006", server.downloadLog.get(logged).get("GameId"));
	}

	/** Writes down what a download tells its caller, as "event:gameName". */
	private static class DownloadEvents implements DownloadManager.IDownloadCallback {
		/**
		 * Vector is synchronized, so callbacks can add to it while waitUntil reads it from the
		 * test thread.
		 */
		final List<String> events = new java.util.Vector<String>();
		@Override public void onDownloadStart(DownloadTask info) { events.add("start:" + info.getGameName()); }
		@Override public void onDownloadFinish(DownloadTask info) { events.add("finish:" + info.getGameName()); }
		@Override public void onDownloadError(DownloadTask info, String err) { events.add("error:" + info.getGameName()); }
		/**
		 * Progress calls are ignored, so the list holds only start, finish, error and cancel.
		 */
		@Override public void onDownloadProgress(DownloadTask info) { }
		@Override public void onDownloadCancel(DownloadTask info) { events.add("cancel:" + info.getGameName()); }
	}

	@Test
	public void stoppedOrReplacedDownloadsEndCleanly() throws Exception {
		String url = Constants.Loader.DOWNLOAD_APP_URL;
		final DownloadEvents seen = new DownloadEvents();
		DownloadManager dm = new DownloadManager(game);
		dm.startDownload(url, "stopped", 2001, true, seen, game);
		// Stopping right after the start must still end in a cancel callback for that download.
		dm.stopDownload(url, seen);
		waitUntil(() -> seen.events.contains("cancel:stopped"));

		dm.startDownload(url, "replaced", 2002, true, seen, game);
		// Starting a second URL while the first still runs must cancel the first
		// ("cancel:replaced") and finish the second ("finish:current").
		dm.startDownload(url + "&again=1", "current", 2003, true, seen, game);
		waitUntil(() -> seen.events.contains("finish:current") && seen.events.contains("cancel:replaced"));
		assertEquals(PlatformServer.APP_FILE_SIZE, new File(Constants.Storge.CACHE_GAME_DIR, "current.apk").length());
		// Once the last download has finished, getCurrentProgress must report -1.
		assertEquals(-1, dm.getCurrentProgress());
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// The stopped download's notification (2001) must be gone, while the finished one (2003)
		// shows the install text.
		assertNull(shadowOf(nm).getNotification(2001));
		assertEquals("下载完成，点击安装", String.valueOf(shadowOf(shadowOf(nm).getNotification(2003)).getContentText()));
	}

	@Test
	public void failedDownloadDropsItsNotificationAndAFullAnswerToAResumeIsWrittenFromTheStart() throws Exception {
		final DownloadEvents seen = new DownloadEvents();
		DownloadManager dm = new DownloadManager(game);
		// The news endpoint answers with short text and not the app file, so this download must
		// end in onDownloadError, and its notification 2004 must be removed.
		dm.startDownload(server.baseUrl() + "/GetSdkNews.ashx", "tooSmall", 2004, true, seen, game);
		waitUntil(() -> seen.events.contains("error:tooSmall"));
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(2004));

		// a server that ignores Range and always answers 200 with the whole file
		final byte[] app = new byte[60 * 1024];
		// Fixed-seed random bytes, so that any stale prefix or appended data would make the file
		// differ from this array.
		new java.util.Random(7).nextBytes(app);
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		plain.createContext("/", ex -> {
			ex.sendResponseHeaders(200, app.length);
			ex.getResponseBody().write(app);
			ex.close();
		});
		plain.start();
		try {
			new File(Constants.Storge.CACHE_GAME_DIR).mkdirs();
			File apk = new File(Constants.Storge.CACHE_GAME_DIR, "resumed.apk");
			// Pre-writes 20 KiB of zeros as a partial file. The server ignores Range and sends all
			// 60 KiB with a 200, so the file must be rewritten from byte 0 and come to exactly 60
			// KiB, not 80.
			Files.write(apk.toPath(), new byte[20 * 1024]);
			dm.startDownload("http://127.0.0.1:" + plain.getAddress().getPort() + "/app", "resumed", 2005, false, seen, game);
			waitUntil(() -> seen.events.contains("finish:resumed"));
			assertArrayEquals(app, Files.readAllBytes(apk.toPath()));
		} finally {
			// Stops the extra server even when the wait or the comparison fails.
			plain.stop(0);
		}
	}
}
