/*
 * Covers phone changes against a local ApiServer whose sentCode gives the SMS code sent for a
 * number. The channel profile opens ChangePhoneActivity for a result; there the old phone's code
 * must be verified before the new-phone section appears, and a second code binds the new number.
 * The result is then fed back to the profile, and the new number must be able to log in. The
 * project side checks that its button starts the same screen, and that BoundPhoneActivity asks for
 * the phone, then a code, then a correct code. The press helper gives each step one toast to
 * compare.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.util.Constants;

/** J7: changing the phone from both sides (two SMS codes), and binding one by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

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
     * Sets the text of any TextView by id, EditText included.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Presses a button and waits for the reply (a toast, or the screen closing). */
    private static String press(Activity activity, int id) {
        // Clears earlier toasts so that a null toast after the click means this press produced
        // none.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Any of three signs ends the wait: the screen finishing, a toast, or the loading icon
        // gone; the last covers presses that answer without a toast, such as moving to the
        // new-phone step.
        TestSupport.waitUntil(() -> activity.isFinishing() || LoginActivityTest.toast() != null
                || activity.findViewById(R.id.load_icon).getVisibility() == View.GONE);
        return LoginActivityTest.toast();
    }

    /**
     * Checks that the screen was started for a result with the old phone in the "phone" extra,
     * then builds it from that intent.
     */
    private Activity changeFrom(Activity from, String oldPhone) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ChangePhoneActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(oldPhone, started.intent.getStringExtra("phone"));
        return Robolectric.buildActivity(ChangePhoneActivity.class, started.intent).setup().get();
    }

    @Test
    public void channelProfileChangesThePhoneWithBothCodes() {
        TestSupport.login("13800000005");
        Activity profile = MyUserInfoActivityTest.profile();
        profile.findViewById(R.id.user_phone).performClick();
        Activity change = changeFrom(profile, "13800000005");

        assertEquals("验证码已发送", press(change, R.id.old_get_code));
        // The "x" prefix makes the code wrong while keeping it non-empty, so the answer comes from
        // the code check rather than the empty-field check.
        type(change, R.id.old_code, "x" + server.sentCode("13800000005"));
        assertEquals("验证码错误", press(change, R.id.next));
        type(change, R.id.old_code, server.sentCode("13800000005"));
        // Its reply is not compared; the visible new-phone section is the sign that the old code
        // was accepted.
        press(change, R.id.next);
        assertEquals(View.VISIBLE, change.findViewById(R.id.new_l).getVisibility());
        // A submit with the new phone empty is refused before any new code is involved.
        assertEquals("请输入新手机号", press(change, R.id.submit));

        type(change, R.id.new_phone, "13600000005");
        press(change, R.id.new_get_code);
        type(change, R.id.new_code, server.sentCode("13600000005"));
        assertEquals("手机号绑定成功", press(change, R.id.submit));
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // The result is delivered by hand because the change screen was built separately; with
        // RESULT_OK the profile must reload and show the new number.
        shadowOf(profile).receiveResult(new Intent(profile, ChangePhoneActivity.class), Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> MyUserInfoActivityTest.text(profile, R.id.user_phone).equals("13600000005"));
        // The new number logs in with the account's existing password.
        assertNotNull(LoginActivityTest.logIn("13600000005", "123456"));
    }

    @Test
    public void projectSideStartsTheChangeAndABindNeedsTheCode() {
        TestSupport.login("13800000002");
        XMBMainActivity<?> main = SettingActivityTest.projectMe();
        assertEquals("修改手机号", ((TextView) main.findViewById(R.id.update_phone)).getText().toString());
        main.findViewById(R.id.update_phone).performClick();
        changeFrom(main, "13800000002");

        // Built directly, not from the project screen.
        Activity bind = Robolectric.buildActivity(BoundPhoneActivity.class).setup().get();
        assertEquals("请输入手机号", press(bind, R.id.get_code));
        type(bind, R.id.phone, "13600000002");
        assertEquals("请输入验证码", press(bind, R.id.next));
        assertEquals("验证码已发送", press(bind, R.id.get_code));
        // After a send the get-code button is disabled, so a second request cannot be made
        // straight away.
        assertEquals(false, bind.findViewById(R.id.get_code).isEnabled());
        type(bind, R.id.code, "x" + server.sentCode("13600000002"));
        assertEquals("验证码错误", press(bind, R.id.next));
        type(bind, R.id.code, server.sentCode("13600000002"));
        assertEquals("手机号绑定成功", press(bind, R.id.next));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bound number is also written to the static Constants.UserPhone.
        assertEquals("13600000002", Constants.UserPhone);
        assertNotNull(LoginActivityTest.logIn("13600000002", "123456"));
    }
}
