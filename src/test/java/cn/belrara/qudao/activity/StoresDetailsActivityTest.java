/*
 * Tests one store's detail screen with a specialist login and a fresh server per test. They check
 * the store name and counts, dialling the store and its first broker, the records link, and the
 * photo gallery. The gallery is built from the intent the detail screen starts, once as started
 * and once with its title removed.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.fragment.TypePhoto02Fragment;

/** J18: a store's detail, its brokers, calling them, and all its photos. */
@RunWith(RobolectricTestRunner.class)
public class StoresDetailsActivityTest {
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
    public void showsStoreBrokersAndPhotos() {
        Activity store = open(StoresDetailsActivity.class, "storeId", "1");
        // waitText polls until the name arrives from the server; the counts below are read without
        // waiting, after the name has appeared.
        waitText(store, R.id.stores_name, "文三路店");
        assertEquals("3", text(store, R.id.image_num));
        assertEquals("12条", text(store, R.id.record_num));
        store.findViewById(R.id.tell).performClick();
        assertEquals("0571-87010001", dialed(store));
        // Eleven broker rows are expected, and the first one's phone button dials that broker.
        row(rows(store.getWindow().getDecorView(), 11), 0).findViewById(R.id.item_phone).performClick();
        assertEquals("13700000015", dialed(store));

        store.findViewById(R.id.look_at).performClick();
        // The records link passes the store name along, so the records screen can show it without
        // a fetch.
        assertEquals("文三路店", started(store, TrackRecordActivity.class).getStringExtra("storename"));
        store.findViewById(R.id.look_at_all).performClick();
        // The started intent is reused to build the gallery, so it receives exactly the extras the
        // detail screen sent.
        Intent toPhotos = started(store, AllImageActivity02.class);
        Activity photos = Robolectric.buildActivity(AllImageActivity02.class, toPhotos).setup().get();
        // The inner pager inside TypePhoto02Fragment holds the pictures, three as image_num
        // showed, while the outer pager's tab title joins the category with that count.
        ViewPager pager = page(photos, TypePhoto02Fragment.class).findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("门店内外照片(3)", ((ViewPager) photos.findViewById(R.id.viewPager)).getAdapter().getPageTitle(0));

        // with no title the strip is hidden and the pictures still show
        toPhotos.removeExtra("title");
        Activity untitled = Robolectric.buildActivity(AllImageActivity02.class, toPhotos).setup().get();
        assertEquals(View.GONE, untitled.findViewById(R.id.vptable).getVisibility());
        assertEquals(3, ((ViewPager) page(untitled, TypePhoto02Fragment.class).findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
