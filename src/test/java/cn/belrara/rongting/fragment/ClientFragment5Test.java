package cn.belrara.rongting.fragment;

import static cn.belrara.rongting.fragment.ClientFragment3Test.pickPhoto;
import static cn.belrara.rongting.fragment.ClientFragment3Test.submit;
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
import cn.belrara.qudao.activity.XMBMainActivity;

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

    /** Fills a field, or with null only submits, and expects the toast. */
    static void fillThenSubmit(android.app.Activity screen, int field, String value, String message) {
        if (field != 0) ((TextView) screen.findViewById(field)).setText(value);
        if (message != null) {
            screen.findViewById(R.id.submit).performClick();
            assertEquals(message, toast());
        }
    }

    @Test
    public void confirmingADealChecksItsFiguresAndKeepsThem() throws IOException {
        XMBMainActivity home = home("13800000002");
        XMBMainFragment2 pipeline = pipeline(home);
        ClientFragment5<?> subscribed = page(pipeline, 4);
        String id = subscribed.getDataList().get(1).id;
        clickRow(list(subscribed), 1, R.id.affirm);
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        ConfirmationActivity<?> screen = Robolectric.buildActivity(ConfirmationActivity.class, opened).setup().get();
        fillThenSubmit(screen, 0, null, "请输入房间号");
        fillThenSubmit(screen, R.id.user_name, "3栋1201室", "请输入面积");
        fillThenSubmit(screen, R.id.user_phone, "120", "请输入总价");
        fillThenSubmit(screen, R.id.user_link, "360万", null);
        fillThenSubmit(screen, R.id.user_content, "首付三成", null);

        pickPhoto(screen);
        submit(screen, home, opened);
        assertFalse(ClientFragmentTest.has(subscribed.getDataList(), id));
        TestSupport.waitUntil(() -> tabs(pipeline).get(4).equals("已认购(14)"));
        assertEquals("已成交(16)", tabs(pipeline).get(5));

        ConfirmationInfoActivity<?> info = Robolectric.buildActivity(ConfirmationInfoActivity.class,
                new Intent().putExtra("reportRecordId", id)).setup().get();
        TestSupport.waitUntil(() -> XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_name).equals("3栋1201室"));
        assertEquals("120 360万 首付三成", XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_phone) + " "
                + XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_link) + " "
                + XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_content));
    }
}
