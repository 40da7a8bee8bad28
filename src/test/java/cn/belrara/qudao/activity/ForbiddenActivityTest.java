/*
 * Robolectric tests of the list of disabled accounts, each against its own API server. The title
 * and the kind of row depend on who is logged in. The director (13800000004) sees "禁用渠道经理" with
 * eleven rows. Enabling the first row gives the "已启用" toast and drops the list to ten rows, and
 * the director's home then shows 13 managers. The manager (13800000005) sees "禁用渠道专员", with 渠道专员
 * as the first row's type.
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

/** J16: the disabled managers/specialists and enabling one again. */
@RunWith(RobolectricTestRunner.class)
public class ForbiddenActivityTest {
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
    public void directorEnablesAManagerAgain() {
        TestSupport.login("13800000004");
        Activity forbidden = open(ForbiddenActivity.class);
        assertEquals("禁用渠道经理", text(forbidden, R.id.titleText));
        View root = forbidden.getWindow().getDecorView();
        row(rows(root, 11), 0).findViewById(R.id.start_use).performClick();
        TestSupport.waitUntil(() -> "已启用".equals(toast()));
        // The enabled account leaves the list, so the list is awaited at ten rows.
        rows(root, 10);

        // The home screen is opened through a fresh login, so its manager count comes from the
        // server after the change.
        waitText(home("13800000004"), R.id.manager_num, "13人");
    }

    @Test
    public void managerSeesItsDisabledSpecialists() {
        TestSupport.login("13800000005");
        Activity forbidden = open(ForbiddenActivity.class);
        assertEquals("禁用渠道专员", text(forbidden, R.id.titleText));
        assertEquals("渠道专员", text(row(rows(forbidden.getWindow().getDecorView(), 11), 0), R.id.type));
    }
}
