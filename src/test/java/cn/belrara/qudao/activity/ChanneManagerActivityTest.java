/*
 * Opens the detail of the manager with id "5" against a local ApiServer, logged in as another
 * account, and checks its header, counts, tab titles and first row; that row opens
 * ChannelCommissionerActivity with its own id. Disabling the manager must hide the disable button
 * at once, and a fresh screen for the same id must load with it hidden too, which shows the state
 * is stored on the server rather than only in the first screen.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;

/** J14: a 渠道经理's detail, its tabs with counts, and disabling it. */
@RunWith(RobolectricTestRunner.class)
public class ChanneManagerActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("13800000004");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsStatsAndTabsThenDisablesTheManager() {
        Activity detail = open(ChanneManagerActivity.class, "id", "5");
        View root = detail.getWindow().getDecorView();
        // The name appears once the server answers, so it marks the end of loading.
        waitText(root, R.id.user_name, "林晓峰");
        assertEquals("13800000005", text(root, R.id.user_phone));
        assertEquals("15", text(root, R.id.reported));
        assertEquals("渠道专员(12) 经纪人(32) 关联机构(12)", titles(root));
        // Clicking the first row of the first tab must pass that row's id, "6", on as the "id"
        // extra.
        row(rows(root, 10), 0).findViewById(R.id.item_click).performClick();
        assertEquals("6", started(detail, ChannelCommissionerActivity.class).getStringExtra("id"));

        assertEquals(View.VISIBLE, root.findViewById(R.id.forbidden).getVisibility());
        root.findViewById(R.id.forbidden).performClick();
        // The toast is awaited because the disable request goes to the server.
        TestSupport.waitUntil(() -> "已禁用".equals(toast()));
        assertEquals(View.GONE, root.findViewById(R.id.forbidden).getVisibility());
        // opened again, the disabled manager offers no disable button
        Activity again = open(ChanneManagerActivity.class, "id", "5");
        waitText(again, R.id.user_name, "林晓峰");
        assertEquals(View.GONE, again.findViewById(R.id.forbidden).getVisibility());
    }
}
