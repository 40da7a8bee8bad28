/*
 * Tests confirming a deal and rejecting a confirm whose session has ended, against a local test
 * server. The first test reuses ClientFragment4Test's shared flow on the deal tab with the deal
 * screens, messages and values. The second test fills a deal confirm screen and picks a photo. It
 * then makes the stored login timestamp stale by logging the same account in again and restoring
 * the old timestamp. The submit must then lead to the login screen and clear that timestamp.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.rongting.fragment.ClientFragment4Test.confirmsRowAndShowsItsInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.ConfirmationActivity;
import cn.belrara.qudao.activity.ConfirmationInfoActivity;
import cn.belrara.qudao.activity.LoginActivity;
import cn.belrara.qudao.util.Constants;

/** J29: confirming a deal with its room, area, price and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ClientFragment5Test {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmingADealChecksItsFiguresAndKeepsThem() throws IOException {
        // Tab 4 is the subscribed tab; on confirm, its count should fall to 14 and the deal tab's
        // count should rise to 16.
        confirmsRowAndShowsItsInfo(4, page -> ((ClientFragment5<?>) page).getDataList(), ConfirmationActivity.class,
                ConfirmationInfoActivity.class, new String[]{"请输入房间号", "请输入面积", "请输入总价"},
                new String[]{"3栋1201室", "120", "360万", "首付三成"}, "已认购(14)", "已成交(16)");
    }

    @Test
    public void aPhotoRefusedForAnEndedSessionLeadsToLogin() throws IOException {
        XMBMainFragment1Test.home("13800000002");
        ConfirmationActivity<?> screen = Robolectric.buildActivity(ConfirmationActivity.class,
                new Intent().putExtra("reportRecordId", "50").putExtra("build_name", "青禾苑")).setup().get();
        ((TextView) screen.findViewById(R.id.user_name)).setText("3栋1201室");
        ((TextView) screen.findViewById(R.id.user_phone)).setText("120");
        ((TextView) screen.findViewById(R.id.user_link)).setText("360万");
        ClientFragment3Test.pickPhoto(screen);
        // The old timestamp is kept, a fresh login replaces the session, and then the old
        // timestamp is put back, so the next request carries a session the server has ended.
        String ended = Constants.LoginTimestamp;
        TestSupport.login("13800000002"); // the account logs in again elsewhere
        Constants.LoginTimestamp = ended;

        // Drains every activity started so far, so the next started activity that gets inspected
        // can only come from the submit.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the picker's permission request
        }
        screen.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After sending the user to login, the app must have emptied the stored login timestamp.
        assertEquals("", Constants.LoginTimestamp);
    }
}
