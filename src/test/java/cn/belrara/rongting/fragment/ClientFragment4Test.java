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
import cn.belrara.qudao.activity.BuyInfoActivity;
import cn.belrara.qudao.activity.ConfirmBuyActivity;
import cn.belrara.qudao.activity.XMBMainActivity;

/** J28: confirming a subscription with the buyer's data and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ClientFragment4Test {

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
    public void confirmingASubscriptionChecksTheBuyerAndKeepsTheirData() throws IOException {
        XMBMainActivity home = home("13800000002");
        XMBMainFragment2 pipeline = pipeline(home);
        ClientFragment4<?> visited = page(pipeline, 3);
        String id = visited.getDataList().get(1).id;
        clickRow(list(visited), 1, R.id.affirm);
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        ConfirmBuyActivity<?> screen = Robolectric.buildActivity(ConfirmBuyActivity.class, opened).setup().get();
        fillThenSubmit(screen, 0, null, "请输入认购人姓名");
        fillThenSubmit(screen, R.id.user_name, "王小明", "请输入认购人手机号");
        fillThenSubmit(screen, R.id.user_phone, "13911112222", "请输入与报备人关系");
        fillThenSubmit(screen, R.id.user_link, "配偶", null);
        fillThenSubmit(screen, R.id.user_content, "定金已付", null);

        pickPhoto(screen);
        submit(screen, home, opened);
        assertFalse(ClientFragmentTest.has(visited.getDataList(), id));
        TestSupport.waitUntil(() -> tabs(pipeline).get(3).equals("已到访(14)"));
        assertEquals("已认购(16)", tabs(pipeline).get(4));

        BuyInfoActivity<?> info = Robolectric.buildActivity(BuyInfoActivity.class,
                new Intent().putExtra("reportRecordId", id)).setup().get();
        TestSupport.waitUntil(() -> XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_name).equals("王小明"));
        assertEquals("13911112222 配偶 定金已付", XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_phone) + " "
                + XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_link) + " "
                + XMBMainFragment1Test.text(info.getWindow().getDecorView(), R.id.user_content));
    }
}
