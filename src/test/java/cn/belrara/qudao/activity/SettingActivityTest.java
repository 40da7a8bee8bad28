/*
 * Tests that logging out, from the channel settings screen and from the project home's "me" tab,
 * opens the login screen, finishes the home, and clears both the static login values and the saved
 * preferences. savedLogin logs in through the real login screen so that the preferences hold a
 * login to clear. assertLoggedOut also starts the splash screen and checks that the next start
 * goes to login. projectMe builds the project home on its "me" tab and is shared with the password
 * tests.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.RadioButton;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.util.Constants;
import cn.belrara.qudao.util.SharePrefesUtil;

/** J8: logging out from the settings (channel side) and from the project "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The project home with its "me" tab (XMBMainFragment4) shown and loaded. */
    static XMBMainActivity<?> projectMe() {
        // flag is static and is set to 0 before every home these tests build, so the value left by
        // an earlier step does not carry over.
        MyApplication.flag = 0;
        XMBMainActivity<?> main = Robolectric.buildActivity(XMBMainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio4)).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.update_phone) != null
                && main.findViewById(R.id.update_phone).isShown());
        return main;
    }

    /** Logs in through the login screen, so the login is saved as the app saves it. */
    private static void savedLogin(String phone) {
        LoginActivityTest.logIn(phone, "123456");
        // The saved state must read "login_in" first, or the later "login_out" check would prove
        // nothing.
        assertEquals("login_in", SharePrefesUtil.getLOGIN_SATE(RuntimeEnvironment.getApplication()));
    }

    private static void assertLoggedOut(Activity from, Activity home) {
        Context context = RuntimeEnvironment.getApplication();
        // from is the activity that must have started the login screen, and home the one that must
        // be finishing.
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Both the in-memory Constants and the saved preferences must be emptied; clearing only
        // one would leave a login behind for the next start.
        assertEquals("", Constants.USER_ID);
        assertEquals("", Constants.LoginTimestamp);
        assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(context));
        assertEquals("", SharePrefesUtil.getUSER_ID(context));
        // the next start shows the login screen
        SharePrefesUtil.setIsFirst(context);
        ADBActivity splash = Robolectric.buildActivity(ADBActivity.class).setup().get();
        // Advancing the main looper by 4 seconds lets the splash's delayed start run, so its next
        // started activity can be read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelSettingsLogOut() {
        savedLogin("13800000005");
        MyApplication.flag = 0;
        MainActivity<?> main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settings is built while the channel home is alive, so the test can see that logout
        // finishes the home too.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.login_out).performClick();
        assertTrue(setting.isFinishing());
        assertLoggedOut(setting, main);
    }

    @Test
    public void projectMeTabLogsOut() {
        savedLogin("13800000002");
        XMBMainActivity<?> main = projectMe();
        main.findViewById(R.id.login_out).performClick();
        // On the project side the home itself shows the button, so it is both the screen that
        // starts login and the home that must finish.
        assertLoggedOut(main, main);
    }
}
