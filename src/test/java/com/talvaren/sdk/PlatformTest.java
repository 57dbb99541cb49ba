/*
 * Checks setFoundRole before and after login, AbsHttpLoader's error reporting for a refused
 * connection and a 404, and SplitString's parsing of key=value lines. Probe is a minimal loader
 * that sends no parameters and records each listener call, so the loader tests exercise only the
 * base class's transport and status handling.
 */
package com.talvaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvaren.sdk.loader.AbsHttpLoader;
import com.talvaren.sdk.loader.OnLoaderListener;
import com.talvaren.sdk.utils.SplitString;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The created-character job and the loader rules that every job rests on. */
public class PlatformTest extends SdkTestCase {

	@Test
	public void createdCharacterIsRecordedAfterLoginAnd903Before() throws Exception {
		// Before login, setFoundRole returns the not-logged-in code and sends nothing.
		assertEquals(Constants.StatusCode.SDK_USER_NOT_LOGIN, BNSDK.getInstance().setFoundRole("勇者", "战士"));
		final int before = server.characters.size();
		loginAndWait(); // the game uploads its character in OnLoginFinish
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "创建角色数据上传成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The record at index "before" is the first one added after this login; aid must equal the
		// SDK's user id.
		Map<String, String> character = server.characters.get(before);
		assertEquals(String.valueOf(BNSDK.getInstance().getUserID()), character.get("aid"));
		assertEquals("勇者", character.get("charname"));
		assertEquals("战士", character.get("charjob"));
	}

	/** Posts to any URL and writes down what reaches the listener. */
	static class Probe extends AbsHttpLoader<String> implements OnLoaderListener {
		final String url;
		/**
		 * Holds "errCode msg" from the last error, or null if none came.
		 */
		String error;
		boolean finished;

		Probe(String url) {
			this.url = url;
			setOnLoaderListener(this);
		}

		@Override protected String onPrepareURL() { return url; }
		@Override protected Map<String, String> onPrepareHeaders() { return new HashMap<String, String>(); }
		@Override protected HttpEntity onPrepareParams() { return null; }
		/**
		 * Parsing always yields "parsed", so a finish callback would only come from the base class
		 * accepting the response.
		 */
		@Override protected String onParseResponse(Header[] headers, HttpEntity entity) { return "parsed"; }
		@Override public void OnLoaderFinish(int reqCode, int rsCode, Object result) { finished = true; }
		@Override public void OnLoaderError(int reqCode, int errCode, String msg) { error = errCode + " " + msg; }
		@Override public void OnLoaderCancel(int reqCode) { }
	}

	@Test
	public void unreachableServerAndNon200ReachTheErrorPaths() throws Exception {
		// Binding and closing a socket gives a port that nothing listens on, so the connection is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		final Probe unreachable = new Probe("http://127.0.0.1:" + port + "/index.php/login/index");
		unreachable.startLoad(1);
		final Probe missing = new Probe(server.baseUrl() + "/no/such/path");
		missing.startLoad(2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return unreachable.error != null && missing.error != null;
			}
		});
		// Both failures use code 103; the non-200 case adds the status in brackets, giving "103
		// [404] Http error.".
		assertEquals("103 Connection error.", unreachable.error);
		assertFalse(unreachable.finished);
		assertEquals("103 [404] Http error.", missing.error);
		// Waits and idles again so that a late finish callback for the 404 would be caught.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(missing.finished);
	}

	@Test
	public void splitStringKeepsOnlyLinesWithOneKeyAndValue() {
		// "error_msg=" has an empty value and "url=a=b" has two '=' signs, so both are dropped,
		// leaving only ret_code and sid.
		Map<String, String> map = SplitString.split("ret_code=0\nerror_msg=\nurl=a=b\nsid=xyz");
		assertEquals("0", map.get("ret_code"));
		assertEquals("xyz", map.get("sid"));
		assertNull(map.get("error_msg"));
		assertNull(map.get("url"));
		assertEquals(2, map.size());
	}
}
