/*
 * Tests the specialist's expansion records tab against a local test server. The test searches the
 * list and adds a record with a photo through the add screen. It then passes the add screen's
 * result back so the list reloads, and opens the new record. The same add activity opened with
 * type "detail" must show the record read-only, with its one photo.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.AddExpandActivity;

/** J22: the expansion records, their search, adding one with a photo, and viewing one read-only. */
@RunWith(RobolectricTestRunner.class)
public class MainFragment3Test {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // The storage permission is granted before any test runs, so the photo picker can start
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Accepts only EditText fields; the cast fails for any other view.
     */
    static void fill(Activity add, int id, String value) {
        ((EditText) add.findViewById(id)).setText(value);
    }

    @Test
    public void searchesAddsWithAPhotoAndOpensTheNewRecord() throws Exception {
        Activity home = home("13800000006");
        home.findViewById(R.id.radio3).performClick();
        View tab = page(home, MainFragment3.class);
        // Waits for the unfiltered first load of 12 rows before searching, so the later count
        // comes from the search alone.
        rows(tab, 12);
        EditText search = tab.findViewById(R.id.search);
        search.setText("城西");
        // Only an Enter key released in the search field runs the search, which narrows the list
        // to 6 rows.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        rows(tab, 6);

        tab.findViewById(R.id.add_icon).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(home).getNextStartedActivityForResult();
        Activity add = Robolectric.buildActivity(AddExpandActivity.class, toAdd.intent).setup().get();
        // The add screen's photo grid starts with a single entry, which opens the picker popup.
        row((RecyclerView) add.findViewById(R.id.recycler), 0).findViewById(R.id.fiv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        // Runs the album click's posted work so the picker request has been recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        File photo = File.createTempFile("shop", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Answers the picker with a three-byte temporary file as the chosen image.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        fill(add, R.id.org_name, "新城西地产");
        fill(add, R.id.link_name, "赵明");
        fill(add, R.id.link_phone, "13611112222");
        fill(add, R.id.expanded_address, "杭州市西湖区文二路1号");
        fill(add, R.id.record_content, "初次拜访");
        add.findViewById(R.id.submit).performClick();
        // The screen finishes once the submit succeeds; the success toast is checked afterwards.
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("提交成功", toast());
        // The add result is handed back by hand under the intent that opened the screen, so the
        // tab reloads its list.
        shadowOf(home).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
        // The search text is still in place and the new name contains it, so the filtered list
        // grows from 6 to 7 rows with the new record first.
        row(rows(tab, 7), 0).findViewById(R.id.item_click).performClick();

        Intent toDetail = shadowOf(home).getNextStartedActivityForResult().intent;
        // Opening an existing record reuses the add screen with type "detail".
        assertEquals("detail", toDetail.getStringExtra("type"));
        Activity detail = Robolectric.buildActivity(AddExpandActivity.class, toDetail).setup().get();
        assertEquals("拓展详情", text(detail, R.id.titleText));
        waitText(detail, R.id.org_name, "新城西地产");
        // In detail mode the fields cannot take focus and the submit button is hidden, so the
        // record cannot be edited.
        assertFalse(detail.findViewById(R.id.org_name).isFocusable());
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        // The one stored photo is shown.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
