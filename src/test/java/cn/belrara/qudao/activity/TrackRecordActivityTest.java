/*
 * Tests a store's follow-up records screen with a specialist login and a fresh server per test. It
 * checks the store name and count, that an empty remark is refused while the popup stays open, and
 * that a remark is added and appears first in the list.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;

/** J19: a store's follow-up records; adding one, an empty remark refused. */
@RunWith(RobolectricTestRunner.class)
public class TrackRecordActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("13800000006");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsRecordsAndAddsOneButNotAnEmptyOne() {
        TrackRecordActivity<?> track = open(TrackRecordActivity.class, "storeId", "1", "storename", "文三路店");
        View root = track.getWindow().getDecorView();
        // The store name comes from the storename extra, so it is read at once; the count comes
        // from the server and is waited for.
        assertEquals("文三路店", text(root, R.id.shop_name));
        waitText(root, R.id.record_num, "12条");
        // Twelve rows are expected, matching the 12-record count.
        rows(root, 12);

        track.findViewById(R.id.imgRight).performClick();
        // The screen exposes its add popup through getMAddRecordPopwindow, so its state can be
        // checked directly.
        PopupWindow popup = track.getMAddRecordPopwindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.submit).performClick();
        assertEquals("请填写门店跟踪记录", toast());
        // After the refusal the popup is still showing, so the typed remark is not lost.
        assertTrue(popup.isShowing());

        ((EditText) popup.getContentView().findViewById(R.id.remark_txt)).setText("店长同意周六集中带看");
        popup.getContentView().findViewById(R.id.submit).performClick();
        waitText(root, R.id.record_num, "13条");
        assertEquals("添加成功", toast());
        // After the reload the list holds 10 rows, fewer than the 13 records, and the new remark
        // is in the first one.
        assertEquals("店长同意周六集中带看", text(row(rows(root, 10), 0), R.id.content));
    }
}
