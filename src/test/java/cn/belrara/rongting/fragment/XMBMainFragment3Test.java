/*
 * Tests the ranking tab of the project home, logged in as 13800000001. setUp builds the home,
 * clicks the third tab and keeps its root view and pager in fields for the helpers. tops() reads
 * the first row of each of the four pages, waiting until each page's data list is filled. The test
 * switches the role through the title menu, sets a date range through two date dialogs with
 * pick(), clears it, and checks the top rows after each step.
 */
package cn.belrara.rongting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.XMBMainActivity;
import cn.belrara.qudao.myretrofit.bean.RankingBean;
import com.codbking.widget.DatePickDialog;

/** J35: the broker ranking, its four tabs, the role menu and the date range. */
@RunWith(RobolectricTestRunner.class)
public class XMBMainFragment3Test {

    private ApiServer server;
    private XMBMainActivity<?> activity;
    private ViewPager pager;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        MyApplication.flag = 0;
        TestSupport.login("13800000001");
        activity = Robolectric.buildActivity(XMBMainActivity.class).setup().get();
        activity.findViewById(R.id.radio3).performClick();
        // Runs the transaction the click started so that XMBMainFragment3 is among the fragments.
        ShadowLooper.idleMainLooper();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof XMBMainFragment3) root = f.getView();
        }
        pager = root.findViewById(R.id.viewPager);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first row of each tab, as "name count", once every tab has answered. */
    private List<String> tops() {
        List<String> tops = new ArrayList<>();
        // One pass per ranking tab, pages 0 to 3.
        for (int i = 0; i < 4; i++) {
            BrokerFragment<?> page = (BrokerFragment<?>) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
            // Waits on the page's data rather than its rows, so no layout is needed.
            TestSupport.waitUntil(() -> page.getDataList().size() > 0);
            RankingBean.DataBean top = page.getDataList().get(0);
            // Gives, for example, "周丽娟 5": the top entry's name and count.
            tops.add(top.name + " " + top.count);
        }
        return tops;
    }

    private void pick(int year, int month, int day) {
        // The dialog opened last, by time_icon or by the previous pick, is the one answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatePickDialog && dialog.isShowing());
        // DatePicker months start at 0, so pick(2024, 5, 1) shows as 2024-06-01 below.
        find(dialog.getWindow().getDecorView()).updateDate(year, month, day);
        ((DatePickDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handling, and any reload it posts, run before the next step.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches the dialog's view tree depth-first for the first DatePicker; gives null if there is
     * none.
     */
    private static DatePicker find(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = find(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void rankingByTabRoleAndDateRange() {
        assertEquals("报备量", pager.getAdapter().getPageTitle(0));
        assertEquals("成交量", pager.getAdapter().getPageTitle(3));
        // 报备 counts every record, 到访/认购/成交 only those that reached that step
        assertEquals(Arrays.asList("周丽娟 5", "赵丽娟 4", "赵丽娟 4", "周丽娟 3"), tops());

        TextView title = root.findViewById(R.id.title_txt);
        // Tapping the title opens the role menu select_l.
        title.performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.select_l).getVisibility());
        // layout02 picks the 机构 role, which renames the title and closes the menu.
        root.findViewById(R.id.layout02).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("机构", title.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.select_l).getVisibility());
        assertEquals(Arrays.asList("链家地产 56", "链家地产 33", "链家地产 28", "链家地产 22"), tops());

        root.findViewById(R.id.time_icon).performClick();
        // The first date picked is the start, the second the end.
        pick(2024, 5, 1);
        pick(2024, 5, 15);
        assertEquals(View.VISIBLE, root.findViewById(R.id.time_l).getVisibility());
        assertEquals("2024-06-01", ((TextView) root.findViewById(R.id.start_time)).getText().toString());
        assertEquals("2024-06-15", ((TextView) root.findViewById(R.id.end_time)).getText().toString());
        // Only records inside the range count, so every top total falls.
        assertEquals(Arrays.asList("链家地产 26", "链家地产 9", "链家地产 4", "链家地产 3"), tops());

        root.findViewById(R.id.clear_btn).performClick();
        // Clearing hides the range row and brings the unbounded totals back.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, root.findViewById(R.id.time_l).getVisibility());
        assertEquals("链家地产 56", tops().get(0));
    }
}
