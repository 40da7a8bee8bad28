/*
 * Robolectric tests of an estate's detail screen. setUp starts the API server, sets
 * MyApplication.flag to 0 and logs in as 13800000001. Each test builds HousingDetailsActivity with
 * an id extra and polls until the request is done. For estate 1 the test checks the header counts
 * and the single map marker, placed at the detail's coordinates with its info window shown. It
 * then clicks each entry point in turn and reads the intent that click started. For id 999 the
 * nearby and address clicks must start nothing.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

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

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/** J38: an estate's detail, its house types, news, map marker and nearby categories. */
@RunWith(RobolectricTestRunner.class)
public class HousingDetailsActivityTest {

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
     * A fixed 4000 by 2000 measure and layout pass makes the RecyclerView bind its holders, since
     * none exist to be found before a layout.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 2000);
        // The position must fit in the laid-out area, or no holder exists and itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(HousingDetailsActivity<?> a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheEstateAndOpensItsParts() {
        HousingDetailsActivity<?> activity = Robolectric.buildActivity(HousingDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TestSupport.waitUntil(() -> "青禾苑".equals(text(activity, R.id.house_name)));
        assertEquals(View.GONE, activity.findViewById(R.id.load_icon).getVisibility());
        assertEquals("8", text(activity, R.id.image_num));
        // 99 records: 11 in each state; visits from state 3 to 7, deals from 5 to 7
        assertEquals("99", text(activity, R.id.report_num));
        // From the counts above, states 3 to 7 are five states, and 5 × 11 = 55 visits; states 5
        // to 7 are three states, and 3 × 11 = 33 deals.
        assertEquals("55", text(activity, R.id.visit_num));
        assertEquals("33", text(activity, R.id.bargain_num));
        assertEquals("(3)", text(activity, R.id.house_type_num));
        assertEquals("(12)", text(activity, R.id.dynamic_num));

        List<Marker> markers = activity.getAMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        MarkerOptions marker = markers.get(0).getOptions();
        // A tolerance of 1e-9 demands the coordinates as given, allowing only for floating-point
        // representation.
        assertEquals(30.1852, marker.getPosition().latitude, 1e-9);
        assertEquals(120.1201, marker.getPosition().longitude, 1e-9);
        assertEquals("青禾苑", marker.getTitle());
        assertTrue(markers.get(0).isInfoWindowShown());

        // house type B (after A's two pictures) opens the pictures of all types at its first one
        RecyclerView types = activity.findViewById(R.id.house_type_list);
        View typeB = row(types, 1);
        assertEquals("143㎡", ((TextView) typeB.findViewById(R.id.tv_presentprice)).getText().toString());
        typeB.findViewById(R.id.type_img).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllImageActivity02.class.getName(), images.getComponent().getClassName());
        assertEquals(5, images.getStringArrayListExtra("imageList").size());
        // The intro list runs parallel to imageList, so index 2 carries B's caption.
        assertEquals(2, images.getIntExtra("position", -1));
        assertEquals("B户型 四室两厅两卫", images.getStringArrayListExtra("intro").get(2));

        row(activity.findViewById(R.id.dynamic_list), 0).findViewById(R.id.click_item).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("动态详情", news.getStringExtra("title"));
        assertTrue(news.getStringExtra("url").startsWith(server.url() + "api/basic/news.aspx?id="));

        GridView nearby = activity.findViewById(R.id.gv1);
        // The cell is built straight from the adapter, so its click listener fires without laying
        // the grid out; cell 3 passes its position along with the estate's coordinates and name.
        nearby.getAdapter().getView(3, null, nearby).performClick();
        Intent hospital = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildAddressActivity.class.getName(), hospital.getComponent().getClassName());
        assertEquals(3, hospital.getIntExtra("position", -1));
        assertEquals("30.1852", hospital.getStringExtra("Latitude"));
        assertEquals("青禾苑", hospital.getStringExtra("buildName"));
        activity.findViewById(R.id.build_address).performClick();
        // The address opens the same screen with position -1; the default of 0 makes a missing
        // extra fail the check.
        assertEquals(-1, shadowOf(activity).getNextStartedActivity().getIntExtra("position", 0));

        activity.findViewById(R.id.more_info).performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("realEstateId"));
        activity.findViewById(R.id.dynamic_more).performClick();
        Intent dynamic = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildingDynamicActivity.class.getName(), dynamic.getComponent().getClassName());
        activity.findViewById(R.id.look_all).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllImageActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1", album.getStringExtra("realEstateId"));
    }

    @Test
    public void nearbyAndAddressTapsWaitForTheDetail() {
        HousingDetailsActivity<?> activity = Robolectric.buildActivity(HousingDetailsActivity.class,
                new Intent().putExtra("id", "999")).setup().get();
        // With no estate name to wait for, the hidden loader marks the request as done.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.load_icon).getVisibility() == View.GONE);
        GridView nearby = activity.findViewById(R.id.gv1);
        nearby.getAdapter().getView(3, null, nearby).performClick();
        activity.findViewById(R.id.build_address).performClick();
        // The queue of started activities is empty, so neither click did anything before a detail
        // arrived.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
