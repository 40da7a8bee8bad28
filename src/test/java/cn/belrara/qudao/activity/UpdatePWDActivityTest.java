/*
 * Tests the change-password screen, opened from the channel settings and from the project "me"
 * tab, against a fresh server per test. The helper change fills the three fields, submits, waits
 * for a toast and returns its text. The first test checks that the server rejects a wrong old
 * password, and that after a change only the new password logs in. The second test runs a table of
 * incomplete or mismatched forms, each with the toast it must produce.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;

/** J5: changing the password from the channel settings and from the project "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePWDActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String change(Activity activity, String old, String pwd, String pwd02) {
        // Clearing toasts first makes the wait below end only on the toast from this submit; a
        // toast left over from an earlier case would otherwise end it at once.
        ShadowToast.reset();
        ((TextView) activity.findViewById(R.id.old_pwd)).setText(old);
        ((TextView) activity.findViewById(R.id.new_pwd)).setText(pwd);
        ((TextView) activity.findViewById(R.id.new_pwd02)).setText(pwd02);
        activity.findViewById(R.id.confirm_change).performClick();
        TestSupport.waitUntil(() -> LoginActivityTest.toast() != null);
        return LoginActivityTest.toast();
    }

    private static Activity open(Activity from) {
        // Consumes the next started intent, checks that it targets UpdatePWDActivity, and builds
        // the screen from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UpdatePWDActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdatePWDActivity.class, intent).setup().get();
    }

    @Test
    public void bothSidesChangeThePasswordAfterTheServerChecksTheOldOne() {
        TestSupport.login("13800000005");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.update_pwd).performClick();
        Activity channel = open(setting);
        // A wrong old password is reported by toast and the screen stays open for another try.
        assertEquals("原密码错误", change(channel, "654321", "abcdef", "abcdef"));
        assertFalse(channel.isFinishing());
        assertEquals("密码修改成功", change(channel, "123456", "abcdef", "abcdef"));
        // Only a successful change finishes the screen.
        assertTrue(channel.isFinishing());
        // Judging by these assertions, logIn returns non-null on success and null on failure, so
        // the new password works and the old one no longer does.
        assertNotNull(LoginActivityTest.logIn("13800000005", "abcdef"));
        assertNull(LoginActivityTest.logIn("13800000005", "123456"));

        // Switches to the project account, whose password is changed from the "me" tab.
        TestSupport.login("13800000002");
        XMBMainActivity<?> main = SettingActivityTest.projectMe();
        main.findViewById(R.id.update_pwd).performClick();
        assertEquals("密码修改成功", change(open(main), "123456", "abcdef", "abcdef"));
        assertNotNull(LoginActivityTest.logIn("13800000002", "abcdef"));
    }

    @Test
    public void incompleteFormsAreRefused() {
        // Built with no intent and no login; each case must still produce its own toast.
        Activity activity = Robolectric.buildActivity(UpdatePWDActivity.class).setup().get();
        // Each row gives the old, new and confirm values and the expected toast. Earlier fields
        // are filled validly, so the named check is the one that fails; for example {"12345",
        // "123456", "123456"} fails on its 5-character old password, below the 6 minimum.
        String[][] cases = {{"", "123456", "123456", "请输入原密码"}, {"12345", "123456", "123456", "原密码不能低于6位"},
                {"123456", "", "", "请输入新密码"}, {"123456", "12345", "12345", "新密码不能低于6位"},
                {"123456", "654321", "", "请输入确认密码"}, {"123456", "654321", "654322", "确认密码与新密码不一致"}};
        // The same screen is reused for every case; change resets the toasts each time, so each
        // toast is read fresh.
        for (String[] c : cases) {
            assertEquals(c[3], change(activity, c[0], c[1], c[2]));
        }
    }
}
