/*
 * Checks that init reads the game id, channel and source from the SDK's config and writes a
 * device.info file with the phone identity, so that a second init restores the same 32-character
 * UDID. It also checks that login and order return SDK_NOT_INIT after the singleton is cleared,
 * along with the SDK's message for code 901 and its version string.
 */
package com.talvaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvaren.sdk.utils.PhoneInfo;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

public class InitTest extends SdkTestCase {

	@Test
	public void initReadsConfigAndKeepsDeviceIdentity() throws Exception {
		BNSDK sdk = BNSDK.getInstance();
		assertEquals("1006", sdk.getGameId());
		assertEquals("1", sdk.getChannel());
		assertEquals("talvaren", sdk.getComefrom());
		assertNotNull(PhoneInfo.IMEI);
		assertNotNull(PhoneInfo.MAC);
		assertEquals(32, PhoneInfo.UDID.length());
		assertTrue(new File(Constants.Storge.DATA_DIR, "device.info").exists());

		String udid = PhoneInfo.UDID;
		// Clears the static UDID so that the equality check proves init reloads it from
		// device.info and does not simply keep the old field.
		PhoneInfo.UDID = null;
		sdk.init(game);
		assertEquals(udid, PhoneInfo.UDID);
	}

	@Test
	public void loginAndOrderBeforeInitAnswer901() throws Exception {
		Field f = BNSDK.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		// Nulling sInstance makes the getInstance calls below return an instance on which init has
		// never run.
		f.set(null, null);
		assertEquals(Constants.StatusCode.SDK_NOT_INIT, BNSDK.getInstance().login(game, game));
		assertEquals(Constants.StatusCode.SDK_NOT_INIT, BNSDK.getInstance().order(game, game));
		assertEquals("SDK尚未初始化", BNSDK.getInstance().code2Msg(901));
		assertEquals("V2.3.2", BNSDK.getInstance().getVersion());
	}
}
