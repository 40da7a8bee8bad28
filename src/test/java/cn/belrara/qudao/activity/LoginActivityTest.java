/*
 * Robolectric tests of logging in; logIn and toast are also used by other tests in this package.
 * logIn builds a fresh LoginActivity, types the phone and password, clicks login and waits until
 * the screen finishes or a toast appears, then returns the intent it started. The tests check
 * which home each account reaches: XMBMainActivity, CustomerActivity with its uid and timestamp,
 * or MainActivity with a fragment chosen by position. They also check that a saved channel login
 * lets the splash screen go straight to MainActivity with the stored session, and that bad input
 * is refused with a toast.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.util.Constants;
import cn.belrara.qudao.util.SharePrefesUtil;

/** J3: logging in routes by terminal and position, and the login is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in on the login screen; gives the intent it starts, or null when it stays (the reason is
     * then the latest toast).
     */
    static Intent logIn(String phone, String pwd) {
        // Clearing the toasts first means that a toast seen by the wait belongs to this attempt.
        ShadowToast.reset();
        LoginActivity<?> activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.user_pwd)).setText(pwd);
        activity.findViewById(R.id.login).performClick();
        // A refused login keeps the screen open and shows a toast, so the started intent read next
        // is null.
        TestSupport.waitUntil(() -> activity.isFinishing() || toast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in a view of its own). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown since the last reset.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String home(String phone) {
        // All seeded accounts share the password 123456; a failed login gives a null intent here
        // and so throws.
        return logIn(phone, "123456").getComponent().getClassName();
    }

    @Test
    public void eachTerminalAndPositionGetsItsHome() {
        assertEquals(XMBMainActivity.class.getName(), home("13800000001"));
        Intent customer = logIn("13800000007", "123456");
        assertEquals(CustomerActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals("7", customer.getStringExtra("uid"));
        assertEquals(Constants.LoginTimestamp, customer.getStringExtra("loginTimestamp"));

        // Each row pairs a channel account with the simple name of the fragment MainActivity must
        // put in frame_main.
        String[][] channel = {{"13800000004", "MainFragment1_01"}, {"13800000005", "MainFragment1_02"},
                {"13800000006", "MainFragment1"}};
        for (String[] c : channel) {
            assertEquals(MainActivity.class.getName(), home(c[0]));
            MyApplication.flag = 0;
            MainActivity<?> main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(c[1], main.getSupportFragmentManager().findFragmentById(R.id.frame_main).getClass().getSimpleName());
        }
    }

    @Test
    public void savedChannelLoginSkipsTheLoginScreenWithItsSession() {
        home("13800000005");
        String session = Constants.LoginTimestamp;
        // The in-memory session is blanked, so the last check proves the splash screen restored it
        // from storage.
        Constants.LoginTimestamp = "";
        Context context = RuntimeEnvironment.getApplication();
        SharePrefesUtil.setIsFirst(context);
        ADBActivity splash = Robolectric.buildActivity(ADBActivity.class).setup().get();
        // Advancing the main looper four seconds runs any navigation the splash screen posts with
        // a delay within that time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("渠道经理", Constants.User_Identity);
        assertEquals(session, Constants.LoginTimestamp);
    }

    @Test
    public void missingOrShortInputAndWrongPasswordAreRefused() {
        // Each row is phone, password and expected toast; only the last, with the wrong password
        // 654321, gets as far as the server.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"13800000001", "", "请输入密码"},
                {"13800000001", "12345", "密码不能低于6位"}, {"13800000001", "654321", "账号或密码错误"}};
        for (String[] c : cases) {
            assertNull(logIn(c[0], c[1]));
            assertEquals(c[2], toast());
        }
    }
}
