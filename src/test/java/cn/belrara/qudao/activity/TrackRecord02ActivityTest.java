/*
 * Tests the follow-up list of one record, reached from its progress screen, with a project login,
 * toasts allowed and a fresh server per test. The progress screen starts the follow-up screen for
 * a result; a follow-up is added through a popup, first empty and refused, then with text. The
 * follow-up screen's OK result is then handed back so the progress screen's count refreshes. The
 * same intent builds the screen and returns its result.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.rongting.fragment.XMBMainFragment1Test.list;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.text;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.toast;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.rongting.fragment.XMBMainFragment1Test;

/** J33: a record's follow-ups, listed and added from its progress screen. */
@RunWith(RobolectricTestRunner.class)
public class TrackRecord02ActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        XMBMainFragment1Test.allowToasts();
        TestSupport.login("13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addingAFollowUpNeedsTextAndCountsOnTheProgressScreen() {
        // The progress screen for record "1", built by the helper in ProgressDetialActivityTest.
        ProgressDetialActivity<?> progress = ProgressDetialActivityTest.progress("1");
        assertEquals("12条", text(progress.getWindow().getDecorView(), R.id.progress_num));
        progress.findViewById(R.id.progress_l).performClick();
        // progress_l starts the follow-up screen for a result; the intent is kept for building the
        // screen and for delivering its result.
        Intent opened = shadowOf(progress).getNextStartedActivityForResult().intent;
        TrackRecord02Activity<?> screen = Robolectric.buildActivity(TrackRecord02Activity.class, opened).setup().get();
        View v = screen.getWindow().getDecorView();
        // Polled, because the count and list load from the server after setup.
        TestSupport.waitUntil(() -> text(v, R.id.record_num).equals("12条"));
        assertEquals("青禾苑", text(v, R.id.shop_name));

        screen.findViewById(R.id.imgRight).performClick();
        // The add popup is not fetched through the screen; it is taken as the application's latest
        // popup window.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.submit).performClick();
        // An empty submit is refused with a toast and sends nothing.
        assertEquals("请填写门店跟踪记录", toast());
        ((TextView) popup.findViewById(R.id.remark_txt)).setText("客户周六再来看样板间");
        popup.findViewById(R.id.submit).performClick();
        // The count rises to 13 only after the server accepts the new entry and the list reloads.
        TestSupport.waitUntil(() -> text(v, R.id.record_num).equals("13条"));
        assertEquals("添加成功", toast());
        // The list must be laid out before its first child exists; the new entry is expected at
        // the top.
        XMBMainFragment1Test.layout(v);
        assertEquals("客户周六再来看样板间", text(list(v).getChildAt(0), R.id.content));

        screen.findViewById(R.id.titleLeft).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Back gave RESULT_OK; delivering it to the progress screen makes it reload until its
        // count also reads 13.
        shadowOf(progress).receiveResult(opened, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> text(progress.getWindow().getDecorView(), R.id.progress_num).equals("13条"));
    }
}
