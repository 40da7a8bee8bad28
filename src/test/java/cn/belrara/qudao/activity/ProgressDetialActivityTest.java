/*
 * Robolectric tests of a record's progress screen and the three info screens it opens. Before each
 * test the API server is started, toasts are allowed through XMBMainFragment1Test and 13800000003
 * logs in. progress builds ProgressDetialActivity for a record id, with a percent-encoded user
 * name, and waits for its loader to hide. For record 6, each button's started intent is used to
 * build VisiteInfoActivity, BuyInfoActivity or ConfirmationInfoActivity, whose loaded contents are
 * checked. Record 9 hides the step information.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.rongting.fragment.XMBMainFragment1Test.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.rongting.fragment.XMBMainFragment1Test;

/** J32: a record's progress and its visit, subscription and deal information. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDetialActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        XMBMainFragment1Test.allowToasts();
        TestSupport.login("13800000003");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The progress of a seeded record of estate 1 (record i is in state (i-1)%9). */
    static ProgressDetialActivity<?> progress(String id) {
        ProgressDetialActivity<?> screen = Robolectric.buildActivity(ProgressDetialActivity.class,
                new Intent().putExtra("reportRecordId", id).putExtra("user_name", "%E5%BC%A0%E4%B8%89")).setup().get();
        TestSupport.waitUntil(() -> screen.findViewById(R.id.load_icon).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void aClosedDealShowsItsVisitSubscriptionAndDeal() throws Exception {
        // Record 6 is in state (6 - 1) % 9 = 5, which the screen shows as 已成交.
        ProgressDetialActivity<?> screen = progress("6");
        View v = screen.getWindow().getDecorView();
        assertEquals("已成交 张三 青禾苑", text(v, R.id.progress_state) + " " + text(v, R.id.user_name) + " " + text(v, R.id.build_name));
        assertEquals(View.VISIBLE, v.findViewById(R.id.make_bargain).getVisibility());

        v.findViewById(R.id.visit_info).performClick();
        // Robolectric does not start the next screen by itself, so it is built here from the
        // intent the click queued, keeping the record's extras.
        Activity visit = Robolectric.buildActivity(VisiteInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView photos = visit.findViewById(R.id.recyclerView);
        // The visit carries two photos, awaited through the adapter count.
        TestSupport.waitUntil(() -> photos.getAdapter().getItemCount() == 2);

        v.findViewById(R.id.buy_info).performClick();
        Activity buy = Robolectric.buildActivity(BuyInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> text(buy.getWindow().getDecorView(), R.id.user_link).equals("本人"));
        assertEquals("已交定金2万", text(buy.getWindow().getDecorView(), R.id.user_content));

        v.findViewById(R.id.make_bargain).performClick();
        Activity deal = Robolectric.buildActivity(ConfirmationInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> text(deal.getWindow().getDecorView(), R.id.user_name).equals("7栋0703室"));
        // Two fields are joined so that one assertion checks both the 101 and the 390万 shown.
        assertEquals("101 390万", text(deal.getWindow().getDecorView(), R.id.user_phone) + " " + text(deal.getWindow().getDecorView(), R.id.user_link));
    }

    @Test
    public void anExpiredRecordHasNoStepInformation() {
        // Record 9 is in state (9 - 1) % 9 = 8, shown as 已失效.
        View v = progress("9").getWindow().getDecorView();
        assertEquals("已失效", text(v, R.id.progress_state));
        assertEquals(View.GONE, v.findViewById(R.id.visit_info).getVisibility());
        // Besides the visit button, the bottom_l area is hidden for an expired record.
        assertEquals(View.GONE, v.findViewById(R.id.bottom_l).getVisibility());
    }
}
