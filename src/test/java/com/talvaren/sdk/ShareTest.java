/*
 * Robolectric tests of the SDK's share screen, driven by the example game's share() call against
 * the test server. openShare logs in, checks that share() is accepted and returns the
 * BNSDKActivity it started. nextStarted then takes the Intent that a row click launches, so each
 * test can read what would have gone to WeChat or to the system chooser.
 */
package com.talvaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The share screen's rows, its back button, and the check before login. */
public class ShareTest extends SdkTestCase {

	/**
	 * Login has to come first, because without it share() answers SDK_USER_NOT_LOGIN, as the last
	 * test checks.
	 */
	private ActivityController<BNSDKActivity> openShare() throws Exception {
		loginAndWait();
		assertEquals(Constants.StatusCode.COMM_OK, game.share());
		return startedBy(game, BNSDKActivity.class);
	}

	private static View content(ActivityController<BNSDKActivity> screen) {
		return screen.get().findViewById(android.R.id.content);
	}

	/**
	 * Polls until an Activity start is recorded, then takes it off the queue with
	 * getNextStartedActivity, so a later call sees only newer starts.
	 */
	private Intent nextStarted(final ActivityController<BNSDKActivity> screen) throws Exception {
		waitUntil(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
		return shadowOf(screen.get()).getNextStartedActivity();
	}

	@Test
	public void weChatRowsSendTheServersLinkToFriendsAndToTheTimeline() throws Exception {
		String[] rows = {"分享到微信好友", "分享到微信朋友圈"};
		// The row's index is also the expected scene: 0 for friends and 1 for the timeline. Each
		// pass opens a new share screen.
		for (int scene = 0; scene < rows.length; scene++) {
			ActivityController<BNSDKActivity> screen = openShare();
			click(findText(content(screen), rows[scene]));
			Intent wx = nextStarted(screen);
			assertEquals("com.tencent.mm", wx.getPackage());
			assertEquals(scene, wx.getIntExtra("scene", -1));
			String url = wx.getStringExtra("webpageUrl");
			// Only the prefix is compared, which leaves free whatever the server puts after the
			// source name.
			assertTrue(url, url.startsWith(server.baseUrl() + "/share/talvaren/"));
			assertEquals("来玩吧", wx.getStringExtra("title"));
			assertEquals("我在一服等你", wx.getStringExtra("description"));
			// The thumbnail comes from the 32 by 32 bitmap that share() passes.
			assertTrue(wx.getByteArrayExtra("thumbData").length > 0);
		}
	}

	@Test
	public void otherRowOpensTheSystemChooserWithContentAndLink() throws Exception {
		ActivityController<BNSDKActivity> screen = openShare();
		click(findText(content(screen), "更多分享方式"));
		Intent chooser = nextStarted(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the description with the link appended directly, with no separator
		// between them.
		assertTrue(text, text.startsWith("我在一服等你" + server.baseUrl() + "/share/talvaren/"));
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		ActivityController<BNSDKActivity> screen = openShare();
		click(findAll(content(screen), ImageView.class).get(0));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void shareBeforeLoginAnswers903() {
		assertEquals(Constants.StatusCode.SDK_USER_NOT_LOGIN, game.share());
	}
}
