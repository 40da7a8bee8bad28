/*
 * Tests the project home, XMBMainFragment1, and holds public static helpers that the other
 * project-side tests call. home() logs an account in by phone and builds a fully set-up
 * XMBMainActivity. fragment() finds a page by type once pending transactions have run, and list()
 * and clickRow() wait for rows and lay the window out so that row views exist. The first test
 * follows a row's links and the jumps into the pipeline tab. recreatedHomeHasEachTabOnce checks
 * that recreating a home leaves one fragment per tab.
 */
package cn.belrara.rongting.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.HousingDetailsActivity;
import cn.belrara.qudao.activity.ReportedCumulativeActivity;
import cn.belrara.qudao.activity.XMBMainActivity;
import cn.belrara.qudao.activity.XMBSearchActivity;


/** J24: the project home; its helpers serve the other project-side tests. */
@RunWith(RobolectricTestRunner.class)
public class XMBMainFragment1Test {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens the project home. */
    public static XMBMainActivity home(String phone) {
        allowToasts();
        // flag is static, so it is set to 0 here rather than left as an earlier test set it.
        MyApplication.flag = 0;
        TestSupport.login(phone);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked at once.
        return Robolectric.buildActivity(XMBMainActivity.class).setup().get();
    }

    /** ToastUtils shows system toasts only where notifications are on (otherwise it wants AndroidX). */
    public static void allowToasts() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
    }

    /** The text of the last toast (ToastUtils shows it in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives null when no toast has been shown; otherwise gives the message TextView inside the
        // toast's own view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Runs posted work, such as the fragment transaction a tab click starts, so that newly
        // added fragments are listed.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
            // Only one level of child fragments is searched, which covers pages held by a tab
            // fragment; deeper ones are not found.
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (F) c;
        }
        // An AssertionError fails the test with the missing type's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the whole window out, so that lists and pagers get their rows. */
    public static void layout(View anyView) {
        View root = anyView.getRootView();
        // A fixed 1080 by 4000 window, much taller than a phone screen, lets a RecyclerView bind
        // more rows at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The list under a fragment or activity view, once it has rows. */
    public static RecyclerView list(View parent) {
        RecyclerView list = parent.findViewById(R.id.recyclerView);
        // Rows appear only after the server answers, so the adapter count is waited on before the
        // list is laid out.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    /** Clicks a view of a row of the list. */
    public static void clickRow(RecyclerView list, int row, int viewId) {
        // Lays out again because findViewHolderForAdapterPosition gives null for rows that have no
        // bound holder yet.
        layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId).performClick();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsMyEstatesAndLeadsToTheirRecords() {
        XMBMainActivity activity = home("13800000003");
        XMBMainFragment1 page = fragment(activity, XMBMainFragment1.class);
        RecyclerView list = list(page.getView());
        // the assistant manages estates 1 and 2; estate 1 has 11 records in each state
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("11", text(row, R.id.access_num));
        // news_num is only shown once its count has arrived.
        TestSupport.waitUntil(() -> page.getView().findViewById(R.id.news_num).getVisibility() == View.VISIBLE);
        assertEquals("12", text(page.getView(), R.id.news_num));

        page.getView().findViewById(R.id.search_edt).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each click is checked
        // right after it.
        assertEquals(XMBSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.item_click).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(HousingDetailsActivity.class.getName(), details.getComponent().getClassName());
        String estateId = details.getStringExtra("id");
        row.findViewById(R.id.item_click04).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportedCumulativeActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("3", records.getStringExtra("state"));
        // Both links of the row point at the same estate.
        assertEquals(estateId, records.getStringExtra("realEstateId"));

        // tab_visit switches the bottom bar to the second tab and opens the pipeline on page 3.
        page.getView().findViewById(R.id.tab_visit).performClick();
        XMBMainFragment2 pipeline = fragment(activity, XMBMainFragment2.class);
        // Nine status tabs mean the pipeline has been built.
        TestSupport.waitUntil(() -> pipeline.getTabs().size() == 9);
        ViewPager pager = pipeline.getView().findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.id.radio2, ((android.widget.RadioGroup) activity.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
        // once the pipeline is built, a jump only changes its tab
        activity.findViewById(R.id.radio1).performClick();
        page.getView().findViewById(R.id.tab_deal).performClick();
        // tab_deal lands on page 5 of the same pager.
        assertEquals(5, pager.getCurrentItem());
    }

    /** Opens the account's home, picks a tab and recreates the home: each of the tabs' fragments is there once. */
    public static void recreatedHomeHasEachTabOnce(Class<? extends FragmentActivity> home, String phone, int tab,
            Class<?>... tabs) {
        allowToasts();
        MyApplication.flag = 0;
        TestSupport.login(phone);
        // The controller is kept so the same activity can be recreated.
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(home).setup();
        controller.get().findViewById(tab).performClick();
        // recreate() destroys the activity and builds a new one from its saved state, which brings
        // its fragments back.
        controller.recreate();
        List<Fragment> restored = controller.get().getSupportFragmentManager().getFragments();
        // Each type must occur exactly once: a home that added fresh tab fragments beside the
        // restored ones would count 2.
        for (Class<?> type : tabs) assertEquals(1, restored.stream().filter(type::isInstance).count());
    }

    @Test
    public void recreatedHomeTakesUpItsRestoredTabs() {
        // radio2 is clicked so that both tab fragments exist before the recreation.
        recreatedHomeHasEachTabOnce(XMBMainActivity.class, "13800000002", R.id.radio2, XMBMainFragment1.class,
                XMBMainFragment2.class);
    }
}
