/*
 * Follows account cancellation from the settings screen against a local ApiServer: log in, open
 * the cancellation screen from the intent that settings started, dismiss the confirm dialog once,
 * then confirm. A confirmed cancellation must finish the screen, route to LoginActivity and store
 * the logged-out state, and the server must then refuse the same account. The login and toast
 * helpers of LoginActivityTest are reused.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.util.SharePrefesUtil;

/** J9: cancelling the account from the settings. */
@RunWith(RobolectricTestRunner.class)
public class CancellationActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmedCancellationLogsOutAndTheAccountCannotLogInAgain() {
        // Logs in through LoginActivityTest's helper, whose result is null when the login fails,
        // as the final check relies on.
        LoginActivityTest.logIn("13800000006", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.cancellation).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        // The recorded intent is used to build the activity, since Robolectric only records the
        // start.
        Activity activity = Robolectric.buildActivity(CancellationActivity.class, intent).setup().get();

        activity.findViewById(R.id.cancellation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must close the dialog without starting any activity.
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.cancellation).performClick();
        // The second click's dialog is fetched again rather than reusing the first reference.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals("账号已注销", LoginActivityTest.toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(RuntimeEnvironment.getApplication()));

        // The same credentials are now refused with the cancelled-account message, which shows the
        // change took effect on the server and not only in local state.
        assertNull(LoginActivityTest.logIn("13800000006", "123456"));
        assertEquals("该账号已注销", LoginActivityTest.toast());
    }
}
