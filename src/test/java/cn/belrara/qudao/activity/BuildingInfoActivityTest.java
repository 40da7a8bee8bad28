/*
 * Loads the more-information screen for estate "1" from a local ApiServer and compares its fields
 * with the served data, including the units the screen adds, such as the percent sign on the green
 * rate and 户 on the planned count. It then checks that the call button starts a dial intent for
 * the sales office number rather than placing a call.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;

/** J39: an estate's more information and calling its sales office. */
@RunWith(RobolectricTestRunner.class)
public class BuildingInfoActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        MyApplication.flag = 0;
        TestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView's text as a String, for use both in the wait and in the assertions.
     */
    private static String text(BuildingInfoActivity<?> a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void moreInformationAndCallingSales() {
        BuildingInfoActivity<?> activity = Robolectric.buildActivity(BuildingInfoActivity.class,
                new Intent().putExtra("realEstateId", "1")).setup().get();
        // The name field is filled only after the reply arrives, so it serves as the load signal;
        // the loading icon is expected to be hidden by then.
        TestSupport.waitUntil(() -> "青禾苑".equals(text(activity, R.id.build_name)));
        assertEquals(View.GONE, activity.findViewById(R.id.load_icon).getVisibility());
        assertEquals("青禾置业有限公司", text(activity, R.id.build_developers));
        assertEquals("在售", text(activity, R.id.sale_type));
        assertEquals("2026-06-30", text(activity, R.id.hous_delivery_time));
        assertEquals("35%", text(activity, R.id.green_rate));
        assertEquals("1180户", text(activity, R.id.plann_num));

        activity.findViewById(R.id.call_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is passed as a tel: URI with its hyphen kept.
        assertEquals("tel:0571-88000001", dial.getData().toString());
    }
}
