/*
 * Opens the album screen for estate "1" against a local ApiServer and checks its two levels of
 * paging. An outer ViewPager has one fragment per image type, titled with a count, and each
 * fragment holds a second ViewPager with one page per picture. The "position" extra selects the
 * starting tab. Pages are fragments whose views appear only after the pager creates them, so the
 * test waits for each fragment's view before reading from it.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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

/** J40: an estate's album, one tab per image type, one page per picture with its name. */
@RunWith(RobolectricTestRunner.class)
public class AllImageActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // This static application value persists across tests in the same process, so it is reset
        // before logging in.
        MyApplication.flag = 0;
        TestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the pager's adapter, so it works only for pagers backed by FragmentStatePagerAdapter,
     * and returns whatever that adapter's getItem gives for the position.
     */
    private static Fragment page(ViewPager pager, int position) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void albumByImageType() {
        AllImageActivity<?> activity = Robolectric.buildActivity(AllImageActivity.class,
                new Intent().putExtra("realEstateId", "1").putExtra("position", 2)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The adapter is set only once the server answers, so its presence marks the album as
        // loaded.
        TestSupport.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.load_icon).getVisibility());
        // Three image types give three tabs, each titled with the type's name and its picture
        // count: 3, 2 and 3 here.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("效果图(3)", pager.getAdapter().getPageTitle(0));
        assertEquals("实景图(2)", pager.getAdapter().getPageTitle(1));
        assertEquals("样板间(3)", pager.getAdapter().getPageTitle(2));
        // The "position" extra of 2 opens on the third tab.
        assertEquals(2, pager.getCurrentItem());

        // 效果图: 鸟瞰图 has two pictures, 入口 one
        pager.setCurrentItem(0);
        TestSupport.waitUntil(() -> page(pager, 0).getView() != null);
        ViewPager photos = page(pager, 0).getView().findViewById(R.id.viewPager);
        // There is one page per picture rather than one per name, so the three pictures give three
        // pages and the last one, index 2, is the single 入口 picture.
        assertEquals(3, photos.getAdapter().getCount());
        TestSupport.waitUntil(() -> page(photos, 0).getView() != null);
        assertEquals("鸟瞰图", ((TextView) page(photos, 0).getView().findViewById(R.id.photo_name)).getText().toString());
        // Moving the inner pager makes it create the page at index 2, which is waited for before
        // its name is read.
        photos.setCurrentItem(2);
        TestSupport.waitUntil(() -> page(photos, 2).getView() != null);
        assertEquals("入口", ((TextView) page(photos, 2).getView().findViewById(R.id.photo_name)).getText().toString());
    }
}
