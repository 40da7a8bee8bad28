/*
 * Tests the home tab that each channel role sees against a local test server: a director, a
 * manager and a specialist. The director and manager tests wait for the header figures and for the
 * full staff list, then check the add screen opened by the add button. The specialist test checks
 * the invitation code, the broker tab titles and the expand or collapse state of a broker row. The
 * last test hands over to XMBMainFragment1Test's shared check on a recreated home.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.AddChannelManagerActivity;
import cn.belrara.qudao.activity.MainActivity;
import cn.belrara.qudao.adapter.HomeAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

/** J12: the home tab of each channel position (MainFragment1_01, MainFragment1_02, MainFragment1). */
@RunWith(RobolectricTestRunner.class)
public class MainFragment1Test {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void directorSeesStatsAllPagesOfManagersAndAddsOne() {
        Activity home = home("13800000004");
        View root = home.getWindow().getDecorView();
        // Header values arrive from the server, so each one is polled with waitText.
        waitText(root, R.id.manager_num, "12人");
        waitText(root, R.id.user_name, "陈国栋");
        waitText(root, R.id.number, "32");
        assertEquals("14", text(root, R.id.no_confirmed));
        // rows is given the number the list must reach.
        assertEquals(12, rows(root, 12).getAdapter().getItemCount()); // page 2 by load-more, each row once

        root.findViewById(R.id.add_icon).performClick();
        ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AddChannelManagerActivity.class.getName(), add.intent.getComponent().getClassName());
        // The extras tell the add screen what to add; type "1" comes from the director's add
        // button, and the manager's button sends type "2".
        assertEquals("添加渠道经理", add.intent.getStringExtra("title"));
        assertEquals("1", add.intent.getStringExtra("type"));
        // The support library packs a fragment's index into the upper bits of request codes
        // started from a fragment, so only the lower 16 bits are compared with 1001.
        assertEquals(1001, add.requestCode & 0xffff);
    }

    @Test
    public void managerSeesAllOfItsSpecialists() {
        Activity home = home("13800000005");
        View root = home.getWindow().getDecorView();
        waitText(root, R.id.manager_num, "12人");
        waitText(root, R.id.user_name, "林晓峰");
        assertEquals(12, rows(root, 12).getAdapter().getItemCount());
        root.findViewById(R.id.add_icon01).performClick();
        assertEquals("2", started(home, AddChannelManagerActivity.class).getStringExtra("type"));
    }

    @Test
    public void specialistSeesInvitationCodeAndBrokerTabs() {
        View root = home("13800000006").getWindow().getDecorView();
        waitText(root, R.id.invitation_code, "QD0006");
        waitText(root, R.id.no_confirmed, "13");
        // Both broker tab titles are joined by a space and polled, because their counts load after
        // the tab strip is built.
        TestSupport.waitUntil(() -> titles(root).equals("独立经纪人(14) 机构经纪人(14)"));
        RecyclerView brokers = rows(root, 14); // all 14 independent brokers, by load-more
        View first = row(brokers, 0);
        first.findViewById(R.id.up_down).performClick();
        // Tapping the toggle expands the row's extra section.
        assertEquals(View.VISIBLE, first.findViewById(R.id.more_l).getVisibility());
        // the row's view bound again to another broker starts collapsed
        ((HomeAdapter) brokers.getAdapter()).onBindViewHolder((BaseViewHolder) brokers.findViewHolderForAdapterPosition(0), 1);
        // The collapsed state must belong to the bound item, not to the reused view.
        assertEquals(View.GONE, first.findViewById(R.id.more_l).getVisibility());
    }

    @Test
    public void recreatedHomeTakesUpItsRestoredTabs() {
        // The manager account's home is recreated and must hold each restored tab fragment only
        // once.
        XMBMainFragment1Test.recreatedHomeHasEachTabOnce(MainActivity.class, "13800000005", R.id.radio4,
                MainFragment1_02.class, MainFragment4.class);
    }
}
