/*
 * Exercises the channel-side "me" tab under Robolectric against a local ApiServer that is started
 * before each test and stopped after it. Each test opens a home for an account's phone number
 * through the statically imported ChannelHelp helpers. It then switches to the fourth tab with
 * me() and checks what the page shows and which popup, dialed number or screen its clicks lead to.
 * The results differ between a channel manager, a director and a specialist. The profile must have
 * loaded before the superior can be called, which the last test checks by stopping the server
 * first.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.ForbiddenActivity;
import cn.belrara.qudao.activity.MyUserInfoActivity;
import cn.belrara.qudao.activity.SettingActivity;

/** J23: the channel "me" tab: profile, calling the superior, the ways on, by position. */
@RunWith(RobolectricTestRunner.class)
public class MainFragment4Test {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static View me(Activity home) {
        // The tab button is clicked first so that MainFragment4 exists when page looks it up.
        home.findViewById(R.id.radio4).performClick();
        return page(home, MainFragment4.class);
    }

    @Test
    public void managerCallsItsDirectorAndOpensItsScreens() {
        Activity home = home("13800000005");
        View me = me(home);
        // Waits for the profile to arrive, since the checks below read what it filled in.
        waitText(me, R.id.user_type, "渠道经理 林晓峰");
        assertEquals("13800000005", text(me, R.id.user_name));
        assertEquals("禁用渠道专员", text(me, R.id.forbidden));

        me.findViewById(R.id.my_superior).performClick();
        PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("渠道总监: 陈国栋", text(call.getContentView(), R.id.username_txt));
        call.getContentView().findViewById(R.id.submit).performClick();
        // The number dialed is the director's own account, the one the next test logs in with.
        assertEquals("13800000004", dialed(home));

        me.findViewById(R.id.forbidden).performClick();
        started(home, ForbiddenActivity.class);
        me.findViewById(R.id.user_info).performClick();
        started(home, MyUserInfoActivity.class);
        me.findViewById(R.id.setting).performClick();
        started(home, SettingActivity.class);
    }

    @Test
    public void directorHasNoSuperiorAndSpecialistNoDisabledList() {
        View director = me(home("13800000004"));
        waitText(director, R.id.user_type, "渠道总监 陈国栋");
        assertEquals(View.GONE, director.findViewById(R.id.my_superior).getVisibility());
        assertEquals("禁用渠道经理", text(director, R.id.forbidden));
        View specialist = me(home("13800000006"));
        assertEquals(View.GONE, specialist.findViewById(R.id.forbidden).getVisibility());
        assertEquals(View.VISIBLE, specialist.findViewById(R.id.my_superior).getVisibility());
    }

    @Test
    public void superiorCannotBeCalledBeforeTheProfileLoads() {
        Activity home = home("13800000006");
        // With the server gone, the profile never loads.
        server.stop();
        me(home).findViewById(R.id.my_superior).performClick();
        // Null means no popup was shown at all during this test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
