/*
 * Tests the pipeline tab of the project home, XMBMainFragment2: nine status tabs whose titles
 * carry counts, the search box and the filter panel. pipeline() must be called first, and page(),
 * list() and reloads() then work on the fragment it returns; the record tests call them too. A
 * load counts as done when load_icon is GONE, so every action that reloads goes through reloads().
 * counts() reads all the tab titles as one string.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.rongting.fragment.XMBMainFragment1Test.home;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.XMBMainActivity;

/** J25: the report pipeline's status tabs, search and filters; its helpers serve the record tests. */
@RunWith(RobolectricTestRunner.class)
public class XMBMainFragment2Test {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The pipeline page of the home, once its tabs have their counts. */
    public static XMBMainFragment2 pipeline(XMBMainActivity activity) {
        // The tab click adds the fragment; fragment() then runs the pending transaction and finds
        // it.
        activity.findViewById(R.id.radio2).performClick();
        XMBMainFragment2 pipeline = XMBMainFragment1Test.fragment(activity, XMBMainFragment2.class);
        // Nine tabs alone would only mean the strip is built; the hidden load_icon also means the
        // counts are in.
        TestSupport.waitUntil(() -> pipeline.getTabs().size() == 9
                && pipeline.getView().findViewById(R.id.load_icon).getVisibility() == View.GONE);
        return pipeline;
    }

    /** The tab titles as shown. */
    public static List<String> tabs(XMBMainFragment2 pipeline) {
        TabLayout strip = pipeline.getView().findViewById(R.id.vptable);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getTabCount(); i++) titles.add(strip.getTabAt(i).getText().toString());
        return titles;
    }

    /** Shows a status tab and gives its page once its list has rows. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F page(XMBMainFragment2 pipeline, int index) {
        ViewPager pager = pipeline.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        // Laying the pager out after the switch gives the page at index its view, which is read
        // next.
        XMBMainFragment1Test.layout(pager);
        F page = (F) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        // Called only for its wait: it returns once the page's list has rows.
        XMBMainFragment1Test.list(page.getView());
        return page;
    }

    public static RecyclerView list(Fragment page) {
        // Unlike XMBMainFragment1Test.list, this neither waits nor lays out.
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** Runs an action that reloads the pipeline and waits for its new counts. */
    public static void reloads(XMBMainFragment2 pipeline, Runnable action) {
        action.run();
        // The wait ends as soon as load_icon is GONE.
        TestSupport.waitUntil(() -> pipeline.getView().findViewById(R.id.load_icon).getVisibility() == View.GONE);
    }

    private static String counts(XMBMainFragment2 pipeline) {
        // Gives, for example, "待确认(15) 已报备(15)" and so on, with one space between tabs.
        return String.join(" ", tabs(pipeline));
    }

    @Test
    public void tabsCountEachStateAndSearchNarrowsThem() {
        XMBMainFragment2 pipeline = pipeline(home("13800000003"));
        assertEquals("待确认(15) 已报备(15) 带看中(15) 已到访(15) 已认购(15) 已成交(15) 待结佣(15) 已结佣(15) 已失效(15)",
                counts(pipeline));

        EditText search = pipeline.getView().findViewById(R.id.search);
        search.setText("15900000001");
        // An Enter key-up in the search box starts the search.
        reloads(pipeline, () -> search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        // Only one record matches this phone, and it sits in the first tab.
        assertEquals("待确认(1) 已报备(0) 带看中(0) 已到访(0) 已认购(0) 已成交(0) 待结佣(0) 已结佣(0) 已失效(0)", counts(pipeline));
        ClientFragment<?> pending = page(pipeline, 0);
        assertEquals(1, list(pending).getAdapter().getItemCount());
        // getChildAt(0) is the first row laid out, here the only one.
        assertEquals("15900000001", XMBMainFragment1Test.text(list(pending).getChildAt(0), R.id.item_phone));
    }

    @Test
    public void sourceFilterPicksCustomersAndRoleFilterDropsSources() {
        XMBMainFragment2 pipeline = pipeline(home("13800000003"));
        View v = pipeline.getView();
        // select_icon opens the filter panel.
        v.findViewById(R.id.select_icon).performClick();
        // a customer source selects the customer role; the code sends ",3" for it alone
        v.findViewById(R.id.jjr_tj_kh).performClick();
        // White text marks the customer role as chosen.
        assertEquals(Color.WHITE, ((TextView) v.findViewById(R.id.kehu)).getCurrentTextColor());
        reloads(pipeline, () -> v.findViewById(R.id.confirm).performClick());
        assertEquals("待确认(0) 已报备(0) 带看中(0) 已到访(0) 已认购(0) 已成交(0) 待结佣(2) 已结佣(0) 已失效(0)", counts(pipeline));
        // Index 6 is the 待结佣 tab, the only one with records under this filter.
        assertEquals(2, list(page(pipeline, 6)).getAdapter().getItemCount());

        // choosing the independent-broker role clears the sources
        v.findViewById(R.id.select_icon).performClick();
        v.findViewById(R.id.dl_jjr).performClick();
        reloads(pipeline, () -> v.findViewById(R.id.confirm).performClick());
        assertEquals("待确认(8) 已报备(10) 带看中(10) 已到访(10) 已认购(8) 已成交(6) 待结佣(6) 已结佣(5) 已失效(7)", counts(pipeline));

        // cancle resets the filters; the first tab's count returning to 15 shows that the full
        // reload has happened.
        v.findViewById(R.id.cancle).performClick();
        TestSupport.waitUntil(() -> tabs(pipeline).get(0).equals("待确认(15)"));
    }
}
