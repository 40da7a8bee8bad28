/*
 * Tests estate search for an assistant account against a fresh server per test. Searches are
 * submitted with an Enter key press, and toasts are read through a local helper that also handles
 * toasts shown in a custom view. row forces the list to measure and lay out at a fixed size so
 * that view holders exist for lookup. The test checks the empty-key toast, that a term matching
 * two estates lists only the one this assistant has, opening it, and the result for a name that
 * matches nothing.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;

/** J37: estate search. */
@RunWith(RobolectricTestRunner.class)
public class XMBSearchActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // flag is static and is set to 0 before each test builds its screen.
        MyApplication.flag = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The latest toast's text (utilcode shows it in a view of its own). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view holds its text in a child TextView; the shadow's text getter
        // is used only when there is no view.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    /**
     * Depth-first: returns the first TextView's text found, or null if the tree has none; a view
     * that is neither TextView nor ViewGroup skips the loop and returns null.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String s = text(((android.view.ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    private static void search(EditText search, String key) {
        search.setText(key);
        // Both key down and key up are sent, as a real key press would, so the test does not
        // depend on which of the two events the screen reacts to.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static View row(RecyclerView list, int position) {
        // Measuring at an exact 1080 by 4000 lays out enough rows;
        // findViewHolderForAdapterPosition returns null for a position not laid out, and the
        // itemView access would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchFindsOnlyMyEstatesAndOpensOne() {
        TestSupport.login("13800000003");
        XMBSearchActivity<?> activity = Robolectric.buildActivity(XMBSearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.search);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        search(search, "");
        assertEquals("请输入搜索内容", toast());

        // 滨江 is in 锦绣花园's district and in 滨江壹号's name; only the first is this assistant's
        search(search, "滨江");
        // Waits both for a single item and for its name view, because the list may hold one item
        // before the results arrive.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).findViewById(R.id.build_name) != null);
        View first = row(list, 0);
        assertEquals("锦绣花园", ((TextView) first.findViewById(R.id.build_name)).getText().toString());
        // The district and the size range are joined into one line with a bar between them.
        assertEquals("滨江区 长河街道  |  89-126㎡", ((TextView) first.findViewById(R.id.quyu)).getText().toString());
        first.findViewById(R.id.item_click).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HousingDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The estate's id travels to the detail screen in the "id" extra.
        assertEquals("2", detail.getStringExtra("id"));

        search(search, "不存在的楼盘");
        TestSupport.waitUntil(() -> row(list, 0).findViewById(R.id.build_name) == null);
        // When nothing matches, the list still holds one item, but it has no estate-name view, so
        // it is not a result row.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
