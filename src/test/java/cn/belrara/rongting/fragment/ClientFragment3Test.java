/*
 * Tests confirming a visit from the pipeline's visit tab against a local test server, and provides
 * two static helpers that the subscription and deal tests reuse. pickPhoto drives the screen's
 * image grid and popup, then fakes the system picker's answer with a temporary file. submit
 * presses the submit button and waits for the screen to finish with RESULT_OK. It then hands that
 * result to the home activity under the intent that opened the screen. The test expects a submit
 * without a photo to be refused, and afterwards expects the row to leave its tab, the tab counts
 * to change and one photo to appear on the info screen.
 */
package cn.belrara.rongting.fragment;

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

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.ConfirmVisitActivity;
import cn.belrara.qudao.activity.VisiteInfoActivity;
import cn.belrara.qudao.activity.XMBMainActivity;

/** J27: confirming a visit with a photo; its helpers serve the subscription and deal tests. */
@RunWith(RobolectricTestRunner.class)
public class ClientFragment3Test {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Adds a photo through the screen's picker: the album, answered as the system picker would. */
    public static void pickPhoto(Activity activity) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The grid must be laid out first, because findViewHolderForAdapterPosition returns null
        // for positions that have no view yet.
        XMBMainFragment1Test.layout(grid);
        // The image of the grid's last item is clicked; before any photo is picked this is the
        // grid's only entry.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.fiv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        // Runs the tasks posted by the album click, so the picker's start-for-result is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picker answers RESULT_OK with a file Uri to a three-byte temporary file; the content
        // only has to exist, not be a real image.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Submits a confirm screen and hands its answer back to the home's page that opened it. */
    public static void submit(Activity screen, XMBMainActivity home, Intent opened) {
        screen.findViewById(R.id.submit).performClick();
        // Polling for isFinishing waits until the submit request has completed and the screen has
        // closed itself.
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The finished screen's result is handed to home by hand, matched to its pending request
        // by the opening intent, so the page that started the screen runs its result handling and
        // reloads.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, null);
    }

    @Test
    public void confirmingAVisitNeedsAPhotoAndMovesTheRecord() throws IOException {
        XMBMainActivity home = home("13800000002");
        XMBMainFragment2 pipeline = pipeline(home);
        ClientFragment3<?> visits = page(pipeline, 2);
        // Row 1's id is captured before the click so its removal can be checked afterwards.
        String id = visits.getDataList().get(1).id;
        clickRow(list(visits), 1, R.id.affirm);
        // The affirm click starts the confirm screen for a result; the same intent builds the
        // screen and later routes the result back.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        ConfirmVisitActivity<?> screen = Robolectric.buildActivity(ConfirmVisitActivity.class, opened).setup().get();
        // With no photo picked, the submit is refused with a toast and the screen stays open.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请上传到访图片", toast());

        pickPhoto(screen);
        submit(screen, home, opened);
        assertFalse(ClientFragmentTest.has(visits.getDataList(), id));
        // The visit tab's count is polled until it drops to 14, and only then is the next tab
        // expected to show 16 with the moved record.
        TestSupport.waitUntil(() -> tabs(pipeline).get(2).equals("带看中(14)"));
        assertEquals("已到访(16)", tabs(pipeline).get(3));

        VisiteInfoActivity<?> info = Robolectric.buildActivity(VisiteInfoActivity.class,
                new Intent().putExtra("reportRecordId", id)).setup().get();
        RecyclerView photos = info.findViewById(R.id.recyclerView);
        // The info screen, opened by the record id, loads its photos asynchronously; exactly one
        // item shows that the single picked photo was stored.
        TestSupport.waitUntil(() -> photos.getAdapter().getItemCount() == 1);
    }
}
