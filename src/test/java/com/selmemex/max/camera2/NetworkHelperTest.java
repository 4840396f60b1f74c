/*
 * Calls NetworkHelper's static handlers directly, with its static context set to the Robolectric
 * application so their broadcasts can be read from the shadow. The upload test expects the success
 * broadcast only on the last reply. The login test expects a null result and a failure broadcast
 * for an error page.
 */
package com.selmemex.max.camera2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An upload completes after the reply to its last hour, not one reply early or never; a login reply
 * that is not the user's record is a failed login.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

	@Test
	public void uploadCompletesOnTheLastReply() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NetworkHelper.context = app;
		java.lang.reflect.Field count = NetworkHelper.class.getDeclaredField("dataCount");
		count.setAccessible(true);
		// dataCount is private and static, so reflection sets it to 2. The first reply must then
		// broadcast nothing and the second the success action.
		count.setInt(null, 2);

		NetworkHelper.onUploadResult("ok");
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());
		NetworkHelper.onUploadResult("ok");
		assertEquals("ACTION_NETWORK_UPLOAD_SUCCESS", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void aLoginReplyThatIsNotTheUserFailsTheLogin() {
		Application app = RuntimeEnvironment.getApplication();
		NetworkHelper.context = app;
		String page = "<html>500: user id, name, password, hight, weight, sex, money</html>";
		assertEquals(null, NetworkHelper.parseLoginResponse(page));
		assertEquals("ACTION_NETWORK_LOGIN_FAIL", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}
}
