/*
 * Checks an estate's news list against a local ApiServer. The first page and the next one are
 * loaded into one RecyclerView, a row opens WebViewActivity with a news URL built on the server's
 * address, and rows change their image layout with the number of pictures. Robolectric does not
 * lay views out by itself, so the list helper measures and lays out the RecyclerView on each poll;
 * without that no view holders would exist to look up. The activity field holds whichever screen
 * list built last, and the started-intent check reads it.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.qudao.ChannelHelp.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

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
import cn.belrara.qudao.adapter.Dynamic02Adapter;
import cn.belrara.qudao.myretrofit.bean.RealEstateNewsBean;

/** J42: an estate's news, paged, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class BuildingDynamicActivityTest {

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
     * Set by list and read afterwards, so it refers to the screen built by the latest list call.
     */
    private BuildingDynamicActivity<?> activity;

    /**
     * Builds the screen for one estate and returns its list once the adapter holds the expected
     * number of rows; for example, estate "1" needs both pages, 10 + 2 = 12.
     */
    private RecyclerView list(String estate, int rows) {
        activity = Robolectric.buildActivity(BuildingDynamicActivity.class,
                new Intent().putExtra("realEstateId", estate)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> {
            // An exact 1080 by 40000 pixel size gives room for every row, so all of them get bound
            // view holders that can be looked up by position.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 40000);
            return list.getAdapter().getItemCount() == rows;
        });
        return list;
    }

    @Test
    public void newsArePagedAndOpen() {
        // estate 1 has 12 news: a page of 10, then 2 more
        RecyclerView list = list("1", 12);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_img3).getVisibility());
        first.findViewById(R.id.click_item).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("动态详情", page.getStringExtra("title"));
        assertEquals("青禾苑工程进度播报（第1期）", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        // The detail URL is the server's base URL followed by the news page and the news id, so it
        // follows whichever server instance the test started.
        assertEquals(server.url() + "api/basic/news.aspx?id=1", page.getStringExtra("url"));

        // estate 2: the older news has no pictures
        RecyclerView estate2 = list("2", 2);
        View noPictures = estate2.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("锦绣花园样板间开放", ((TextView) noPictures.findViewById(R.id.item_title)).getText().toString());
        assertEquals(View.GONE, noPictures.findViewById(R.id.img_l).getVisibility());
        assertEquals(View.GONE, noPictures.findViewById(R.id.item_img).getVisibility());

        // a news with one picture, bound to a recycled row of that list, shows it large
        RealEstateNewsBean.DataBean onePicture = new RealEstateNewsBean.DataBean();
        onePicture.title = "滨江壹号开始登记意向";
        onePicture.imgList = Collections.singletonList(server.url() + "img/news-3-1.png");
        ((Dynamic02Adapter) estate2.getAdapter()).setNewData(new ArrayList<>(Collections.singletonList(onePicture)));
        // The layout helper is applied first so the replaced data has a bound holder at position 0
        // to look up.
        View row = layout(estate2).findViewHolderForAdapterPosition(0).itemView;
        // With exactly one picture the item_img view is shown and img_l stays gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_img).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_l).getVisibility());
    }
}
