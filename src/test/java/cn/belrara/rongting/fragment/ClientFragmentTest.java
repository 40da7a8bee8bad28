/*
 * Tests the pending-report actions, turning down a deal, and opening a record's detail and
 * follow-up screens, all against a local test server. Actions go through the row buttons and the
 * confirmation dialog. The tests then wait for the pipeline's tab titles to show the new counts
 * and check whether the row is still in its page's data list. One test keeps two home screens open
 * to act on data that has changed underneath the first. Another test checks an account whose rows
 * hide the action buttons.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.rongting.fragment.XMBMainFragment1Test.clickRow;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.home;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.toast;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.list;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.page;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.pipeline;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.ProgressDetialActivity;
import cn.belrara.qudao.activity.TrackRecord02Activity;
import cn.belrara.qudao.activity.XMBMainActivity;
import cn.belrara.qudao.myretrofit.bean.RecordListBean;

/** J26 approve/refuse a pending report, J30 turn down a deal, J31 browse the records. */
@RunWith(RobolectricTestRunner.class)
public class ClientFragmentTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Confirms the AffirmDialog and waits until the pipeline shows the given count. */
    static void confirm(XMBMainFragment2 pipeline, int tab, String title) {
        // Presses confirm on the most recent dialog, which is the one opened by the row click just
        // before, and polls because the tab titles update only after the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(() -> tabs(pipeline).get(tab).equals(title));
    }

    /**
     * Compares rows by id, because the page reloads its list and the objects themselves can
     * change.
     */
    public static boolean has(java.util.List<RecordListBean.DataBean> rows, String id) {
        for (RecordListBean.DataBean row : rows) if (row.id.equals(id)) return true;
        return false;
    }

    @Test
    public void approvingAndRefusingMoveThePendingReport() {
        XMBMainFragment2 pipeline = pipeline(home("13800000002"));
        ClientFragment<?> pending = page(pipeline, 0);
        String id = pending.getDataList().get(0).id;
        clickRow(list(pending), 0, R.id.affirm);
        // Approving moves the report out of the pending tab, dropping its count to 14 and raising
        // the reported tab to 16.
        confirm(pipeline, 0, "待确认(14)");
        assertEquals("操作成功", toast());
        assertFalse(has(pending.getDataList(), id));
        assertEquals("已报备(16)", tabs(pipeline).get(1));

        // After the first row leaves, the page is fetched again and its new first row is refused,
        // which moves it to the invalid tab at index 8.
        clickRow(list(page(pipeline, 0)), 0, R.id.refuse);
        confirm(pipeline, 0, "待确认(13)");
        assertEquals("已失效(16)", tabs(pipeline).get(8));
    }

    @Test
    public void aStaleReportIsRefusedAndAssistantsCannotAct() {
        XMBMainFragment2 first = pipeline(home("13800000002"));
        ClientFragment<?> stale = page(first, 0);
        // A second home is built without logging in again, so it runs under the same account; it
        // approves the first pending report and leaves the first home's list out of date.
        XMBMainFragment2 second = pipeline(Robolectric.buildActivity(XMBMainActivity.class).setup().get());
        clickRow(list(page(second, 0)), 0, R.id.affirm);
        confirm(second, 0, "待确认(14)");

        String id = stale.getDataList().get(0).id;
        // The first home still shows the report the second home already approved, so approving it
        // again must fail.
        clickRow(list(stale), 0, R.id.affirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The refusal arrives as a toast after the request, so it is polled rather than read once.
        TestSupport.waitUntil(() -> "该报备记录当前不能进行此操作".equals(toast()));
        assertEquals(id, stale.getDataList().get(0).id);
        // The stale home neither drops the row nor reloads, so its title still shows 15 from
        // before the second home's approval.
        assertEquals("待确认(15)", tabs(first).get(0));

        ClientFragment<?> assistants = page(pipeline(home("13800000003")), 0);
        // For the assistant account, both action buttons are gone on the first row.
        assertEquals(View.GONE, list(assistants).getChildAt(0).findViewById(R.id.affirm).getVisibility());
        assertEquals(View.GONE, list(assistants).getChildAt(0).findViewById(R.id.refuse).getVisibility());
    }

    @Test
    public void turningDownADealTakesItBackToSubscribed() {
        XMBMainFragment2 pipeline = pipeline(home("13800000001"));
        // Tab 5 is the deal tab; turning a deal down should move it back to the subscribed tab at
        // index 4.
        ClientFragment6<?> deals = page(pipeline, 5);
        String id = deals.getDataList().get(0).id;
        clickRow(list(deals), 0, R.id.affirm);
        confirm(pipeline, 5, "已成交(14)");
        assertFalse(has(deals.getDataList(), id));
        assertEquals("已认购(16)", tabs(pipeline).get(4));
    }

    @Test
    public void aRecordOpensItsProgressAndFollowUps() {
        XMBMainActivity home = home("13800000003");
        ClientFragment2<?> reported = page(pipeline(home), 1);
        RecordListBean.DataBean row = reported.getDataList().get(0);
        // The row's main click opens progress details, passing the record id and the reporting
        // account's username.
        clickRow(list(reported), 0, R.id.item_click);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgressDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(row.id, detail.getStringExtra("reportRecordId"));
        assertEquals(row.reportAccount.username, detail.getStringExtra("user_name"));
        // The number on the row opens the follow-up records for that property, passing its name.
        clickRow(list(reported), 0, R.id.item_num);
        Intent follow = shadowOf(home).getNextStartedActivity();
        assertEquals(TrackRecord02Activity.class.getName(), follow.getComponent().getClassName());
        assertEquals(row.realEstateName, follow.getStringExtra("build_name"));
    }
}
