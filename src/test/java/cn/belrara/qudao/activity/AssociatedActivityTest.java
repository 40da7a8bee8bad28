/*
 * Follows the home screen's link to the affiliated-broker list against a local ApiServer, then
 * waits for the role tabs to show their counts from the server. The first row of the first tab is
 * checked for its mobile number, and clicking that number must lead to a dial of it.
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

/** J20: the affiliated brokers by role, and calling one. */
@RunWith(RobolectricTestRunner.class)
public class AssociatedActivityTest {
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
    public void listsBrokersByRoleAndCallsOne() {
        Activity home = home("13800000005");
        home.findViewById(R.id.associated).performClick();
        // The list screen is built separately because Robolectric only records a started activity;
        // the next line then checks that home did start it.
        Activity brokers = open(AssociatedActivity.class);
        started(home, AssociatedActivity.class);
        View root = brokers.getWindow().getDecorView();
        // Tab titles carry their counts only once the server has answered, so they mark the end of
        // loading.
        TestSupport.waitUntil(() -> titles(root).equals("独立经纪人(18) 机构经纪人(14)"));
        View first = row(rows(root, 18), 0);
        assertEquals("13700000001", text(first, R.id.item_mobile));
        first.findViewById(R.id.item_mobile).performClick();
        assertEquals("13700000001", dialed(brokers));
    }
}
