/*
 * Robolectric tests of the screen showing one 渠道专员, opened through ChannelHelp's open with the
 * extra id 6. Each test runs against its own local API server, started before it and stopped after
 * it. Logged in as 13800000005, the screen shows the name, an unconfirmed count of 13, three tab
 * titles with their counts and a ten-row list. Clicking forbidden then gives the "已禁用" toast and
 * hides that view. Logged in as 13800000004, the view is hidden from the start.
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

/** J15: a 渠道专员's detail and tabs; its manager disables it, a director may not. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCommissionerActivityTest {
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
    public void managerSeesStatsAndTabsThenDisablesTheSpecialist() {
        TestSupport.login("13800000005");
        // The detail loads asynchronously, so the name is awaited before the counts are read.
        View root = open(ChannelCommissionerActivity.class, "id", "6").getWindow().getDecorView();
        waitText(root, R.id.user_name, "黄思琪");
        assertEquals("13", text(root, R.id.no_confirmed));
        assertEquals("独立经纪人(14) 机构经纪人(14) 关联机构(12)", titles(root));
        rows(root, 10);
        root.findViewById(R.id.forbidden).performClick();
        // The toast arrives after the server replies, so it is polled for rather than read at
        // once.
        TestSupport.waitUntil(() -> "已禁用".equals(toast()));
        assertEquals(View.GONE, root.findViewById(R.id.forbidden).getVisibility());
    }

    @Test
    public void directorGetsNoDisableButton() {
        TestSupport.login("13800000004");
        Activity detail = open(ChannelCommissionerActivity.class, "id", "6");
        waitText(detail, R.id.user_name, "黄思琪");
        assertEquals(View.GONE, detail.findViewById(R.id.forbidden).getVisibility());
    }
}
