/*
 * Robolectric tests of resetting a password with an SMS code. setUp reaches ForgetPWDActivity the
 * way a user does: it clicks forget_pwd on a real login screen and builds the screen from the
 * intent that click started. press fills the four fields, clicks a button, waits until the screen
 * finishes or a toast appears, and returns that toast's text. One test takes the code the server
 * recorded, shows that a wrong code is refused, resets the password with the right code, and
 * checks that only the new password logs in. The other walks through the form's refusals and a
 * submit with the server stopped.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

/** J4: resetting a forgotten password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPWDActivityTest {

    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        LoginActivity<?> login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        activity = Robolectric.buildActivity(ForgetPWDActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String press(int button, String phone, String code, String pwd, String pwd01) {
        // Toasts are cleared so that the wait and the returned text see only this press's toast.
        ShadowToast.reset();
        ((TextView) activity.findViewById(R.id.phone)).setText(phone);
        ((TextView) activity.findViewById(R.id.code)).setText(code);
        ((TextView) activity.findViewById(R.id.pwd)).setText(pwd);
        ((TextView) activity.findViewById(R.id.pwd01)).setText(pwd01);
        activity.findViewById(button).performClick();
        // Finishing also ends the wait, so a press that closes the screen does not hang when no
        // toast was shown.
        TestSupport.waitUntil(() -> activity.isFinishing() || LoginActivityTest.toast() != null);
        return LoginActivityTest.toast();
    }

    @Test
    public void codeResetsThePasswordSoOnlyTheNewOneLogsIn() {
        String phone = "13800000002";
        ((TextView) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.getCode).performClick();
        // The getCode button's text ending in "s" marks the countdown, meaning the code request
        // went through, so the server has a code to give.
        TestSupport.waitUntil(() -> ((TextView) activity.findViewById(R.id.getCode)).getText().toString().endsWith("s"));
        // sentCode reads the code the test server recorded as sent to this phone; prefixing it
        // with "x" makes a code that cannot match.
        String code = server.sentCode(phone);

        assertEquals("验证码错误", press(R.id.submit, phone, "x" + code, "654321", "654321"));
        assertFalse(activity.isFinishing());
        assertEquals("密码已重置，请重新登录", press(R.id.submit, phone, code, "654321", "654321"));
        assertNotNull(LoginActivityTest.logIn(phone, "654321"));
        // The old password 123456 now fails: logIn returns null and its toast gives the reason.
        assertNull(LoginActivityTest.logIn(phone, "123456"));
        assertEquals("账号或密码错误", LoginActivityTest.toast());
    }

    @Test
    public void incompleteFormsAreRefused() {
        // Each row is phone, code, password, confirmation and the expected toast, with one field
        // missing or wrong; for example, the five-digit 12345 gives 新密码不能低于6位.
        String[][] cases = {{"", "1", "123456", "123456", "请输入手机号"}, {"13800000002", "", "123456", "123456", "请输入验证码"},
                {"13800000002", "1", "", "", "请设置新密码"}, {"13800000002", "1", "12345", "12345", "新密码不能低于6位"},
                {"13800000002", "1", "123456", "", "请输入确认密码"}, {"13800000002", "1", "123456", "123457", "密码输入不一致"}};
        for (String[] c : cases) {
            assertEquals(c[4], press(R.id.submit, c[0], c[1], c[2], c[3]));
        }
        assertEquals("请输入手机号", press(R.id.getCode, "", "", "", ""));
        assertEquals("该手机号未注册", press(R.id.getCode, "13900000000", "", "", ""));
        // An unregistered number is refused before any code is recorded for it.
        assertNull(server.sentCode("13900000000"));

        // no server: the failure is told and the loader goes
        server.stop();
        // With no server only the presence of a failure toast is checked, not its wording.
        assertNotNull(press(R.id.submit, "13800000002", "1", "123456", "123456"));
        assertEquals(View.GONE, activity.findViewById(R.id.load_icon).getVisibility());
    }
}
