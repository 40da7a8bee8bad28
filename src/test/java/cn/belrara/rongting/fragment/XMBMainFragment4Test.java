/*
 * Tests the project "me" tab, logged in as the project manager 13800000002. setUp builds the home,
 * opens the fourth tab, waits for the profile and empties the queue of started activities, so
 * click() returns only the intent its own click started. The tests follow the profile's links and
 * log out, go through the phone change screen and hand its result back to the home, and feed a
 * picked file to the avatar upload. me(), text(int) and toast() read the tab's views and the
 * latest toast.
 */
package cn.belrara.rongting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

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
import cn.belrara.qudao.activity.CancellationActivity;
import cn.belrara.qudao.activity.ChangePhoneActivity;
import cn.belrara.qudao.activity.LoginActivity;
import cn.belrara.qudao.activity.UpdatePWDActivity;
import cn.belrara.qudao.activity.WebViewActivity;
import cn.belrara.qudao.activity.XMBMainActivity;
import cn.belrara.qudao.util.Constants;
import cn.belrara.qudao.util.SharePrefesUtil;

/** J36: the project "me" tab: profile, avatar, phone change, the screens it opens, log out. */
@RunWith(RobolectricTestRunner.class)
public class XMBMainFragment4Test {

    private ApiServer server;
    private XMBMainActivity<?> activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        MyApplication.flag = 0;
        TestSupport.login("13800000002");
        activity = Robolectric.buildActivity(XMBMainActivity.class).setup().get();
        activity.findViewById(R.id.radio4).performClick();
        // text(int) returns "" until the tab and its view exist, so this wait cannot fail on null.
        TestSupport.waitUntil(() -> text(R.id.user_state).startsWith("项目经理"));
        // Each call takes one intent off the queue, and the loop ends on null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The latest toast's text (utilcode shows it in a view of its own). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // No toast gives null; a toast without a view of its own gives the shadow's text;
        // otherwise the result is the first TextView in its view.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        // The loop condition also checks for a ViewGroup, so a view that is neither kind gives
        // null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String s = text(((android.view.ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    private View me() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof XMBMainFragment4) return f.getView();
        }
        // Null when the tab's fragment has not been added.
        return null;
    }

    private String text(int id) {
        View v = me() == null ? null : me().findViewById(id);
        // A missing view reads as an empty string rather than failing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private Intent click(int id) {
        me().findViewById(id).performClick();
        // Runs what the click posted before the started intent is read; gives null when the click
        // started nothing.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void profileAndTheScreensItOpensThenLogOut() {
        assertEquals("项目经理 吴佳琪", text(R.id.user_state));
        assertEquals("13800000002", text(R.id.user_nickname));
        assertEquals("修改手机号", text(R.id.update_phone));

        Intent change = click(R.id.update_phone);
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("13800000002", change.getStringExtra("phone"));
        assertEquals(UpdatePWDActivity.class.getName(), click(R.id.update_pwd).getComponent().getClassName());
        assertEquals(CancellationActivity.class.getName(), click(R.id.cancellation).getComponent().getClassName());
        Intent privacy = click(R.id.privacy_policy);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("平台隐私政策", privacy.getStringExtra("title"));
        // The page is chosen by the type parameter at the end of the url.
        assertTrue(privacy.getStringExtra("url").endsWith("about.aspx?type=3"));
        assertEquals("关于我们", click(R.id.about_us).getStringExtra("title"));
        assertEquals("用户服务协议", click(R.id.user_agreement).getStringExtra("title"));

        // Logging out starts LoginActivity, clears the user id, stores the logged-out state and
        // finishes the home.
        assertEquals(LoginActivity.class.getName(), click(R.id.login_out).getComponent().getClassName());
        assertEquals("", Constants.USER_ID);
        assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changedPhoneShowsWhenTheChangeScreenReturns() {
        // The same intent starts the change screen and, further down, delivers its result to the
        // home.
        Intent request = click(R.id.update_phone);
        ChangePhoneActivity<?> change = Robolectric.buildActivity(ChangePhoneActivity.class, request).setup().get();
        change.findViewById(R.id.old_get_code).performClick();
        // The server keeps the code it sent to each number, and the test types it back in.
        TestSupport.waitUntil(() -> server.sentCode("13800000002") != null);
        ((TextView) change.findViewById(R.id.old_code)).setText(server.sentCode("13800000002"));
        change.findViewById(R.id.next).performClick();
        TestSupport.waitUntil(() -> change.findViewById(R.id.new_l).getVisibility() == View.VISIBLE);
        ((TextView) change.findViewById(R.id.new_phone)).setText("13600001111");
        change.findViewById(R.id.new_get_code).performClick();
        TestSupport.waitUntil(() -> server.sentCode("13600001111") != null);
        ((TextView) change.findViewById(R.id.new_code)).setText(server.sentCode("13600001111"));
        change.findViewById(R.id.submit).performClick();
        // The screen finishes after the change is accepted.
        TestSupport.waitUntil(change::isFinishing);

        // Delivers the change screen's result code to the home as if that screen had returned.
        shadowOf(activity).receiveResult(request, shadowOf(change).getResultCode(), null);
        // The nickname row shows the new number once the home has taken the result.
        TestSupport.waitUntil(() -> "13600001111".equals(text(R.id.user_nickname)));
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        // The intent this click returns is not needed; the click opens a popup.
        click(R.id.user_img);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.album).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A temporary .png file holding only four header bytes, not a whole image, is returned as
        // the picked content.
        File png = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Waits for the success toast, which comes after the upload answer.
        TestSupport.waitUntil(() -> "头像修改成功".equals(toast()));
        // the loading overlay goes once the new head image is saved
        assertEquals(View.GONE, me().findViewById(R.id.load_icon).getVisibility());
    }
}
