/*
 * Robolectric test of the channel profile screen and of changing its avatar. profile builds
 * MyUserInfoActivity and waits for its loader to hide; text reads a TextView. Both are
 * package-visible for other tests. myInfo calls MyPresenter.channelmanagerMyInfo directly with the
 * session's uid and timestamp and waits for the bean its callback delivers. This lets the test
 * check the stored head image apart from the screen. The test goes through the avatar popup, the
 * camera intent, a canceled result and then a successful one, saves, and downloads the uploaded
 * image to compare its bytes.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean;
import cn.belrara.qudao.myretrofit.present.MyPresenter;
import cn.belrara.qudao.myretrofit.view.BaseView;
import cn.belrara.qudao.util.Constants;

/** J6: the channel profile and changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyUserInfoActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The profile screen of the logged-in channel account, loaded. */
    static Activity profile() {
        Activity activity = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.load_icon).getVisibility() == View.GONE);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static QDMyInfoBean myInfo() {
        // A one-element array lets the anonymous callback hand back its result, since only
        // effectively final locals can be captured.
        QDMyInfoBean[] reply = new QDMyInfoBean[1];
        Map<String, Object> map = new HashMap<>();
        map.put("uid", Constants.USER_ID);
        map.put("loginTimestamp", Constants.LoginTimestamp);
        new MyPresenter(new BaseView<Object>() {
            public void showLoading() {
            }

            public void hideLoading() {
            }

            public void onSuccess(Object model) {
                reply[0] = (QDMyInfoBean) model;
            }

            public void onFailed(String msg) {
                // Any failure throws at once instead of leaving the wait to run without a reply.
                throw new AssertionError(msg);
            }
        }).channelmanagerMyInfo(map);
        TestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void cameraPhotoIsUploadedAndBecomesTheHeadImage() throws Exception {
        TestSupport.login("13800000005");
        Activity activity = profile();
        assertEquals("林晓峰", text(activity, R.id.user_name));
        assertEquals("13800000005", text(activity, R.id.user_phone));
        assertEquals("QD0005", text(activity, R.id.user_code));
        View save = activity.findViewById(R.id.titleRight);

        activity.findViewById(R.id.user_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo).performClick();
        // The camera intent may be started after the click returns, so it is peeked for without
        // being consumed and only then taken.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A canceled camera result must leave the save button hidden.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, save.getVisibility());

        // The camera writes the photo through the content URI it is handed, then answers with no data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The camera needs write permission on the content URI to store the photo there.
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        byte[] bytes = "a camera photo".getBytes("UTF-8");
        // The test stands in for the camera: it writes known bytes to the handed-out URI through
        // the content resolver.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(bytes);
        }
        // A successful result with null data means the screen must read the photo from that URI;
        // the save button then appears.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // The save button hides again once the upload finishes.
        TestSupport.waitUntil(() -> save.getVisibility() == View.GONE);
        assertEquals("头像修改成功", LoginActivityTest.toast());

        String headImg = myInfo().data.headImg;
        // The message argument shows the actual URL if the prefix check fails.
        assertTrue(headImg, headImg.startsWith(server.url() + "files/upload/"));
        try (InputStream in = new URL(headImg).openStream()) {
            // Byte equality shows that the server stored exactly the photo written through the
            // URI.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
