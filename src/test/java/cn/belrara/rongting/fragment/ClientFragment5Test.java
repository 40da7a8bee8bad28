package cn.belrara.rongting.fragment;

import static cn.belrara.rongting.fragment.ClientFragment4Test.confirmsRowAndShowsItsInfo;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.ConfirmationActivity;
import cn.belrara.qudao.activity.ConfirmationInfoActivity;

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
        confirmsRowAndShowsItsInfo(4, page -> ((ClientFragment5<?>) page).getDataList(), ConfirmationActivity.class,
                ConfirmationInfoActivity.class, new String[]{"请输入房间号", "请输入面积", "请输入总价"},
                new String[]{"3栋1201室", "120", "360万", "首付三成"}, "已认购(14)", "已成交(16)");
    }
}
