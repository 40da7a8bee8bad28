/*
 * Tests of the search screen's local history and of the result screen's channel and broker tabs,
 * against a fresh ApiServer per test. They rely on the ChannelHelp static helpers to open screens,
 * read toasts, started intents, tab titles, rows and dialled numbers. The history test runs
 * several searches on new screens and checks the order and uniqueness of the saved keys, then
 * their deletion. The result tests log in as different roles and check the tab counts, opening a
 * channel, calling a broker and searching again.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.rongting.fragment.SearchResultFragment2;

/** J21: the local search history and the results in channel and broker tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void search(Activity screen, String key) {
        // Sets the key, then fires the IME search action as the keyboard's search key would.
        EditText box = screen.findViewById(R.id.editText);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keepsHistoryNewestFirstWithoutRepeatsUntilDeleted() {
        Activity first = open(SearchActivity.class);
        // A new screen with no saved history keeps the history block hidden.
        assertEquals(View.GONE, first.findViewById(R.id.historyLay).getVisibility());
        // An empty key is refused with a toast and starts no result screen.
        search(first, "");
        assertEquals("请输入搜索内容", toast());
        search(first, "林");
        assertEquals("林", started(first, SearchResultActivity.class).getStringExtra("searchkey"));
        // A successful search hands the key to SearchResultActivity and finishes the search
        // screen.
        assertTrue(first.isFinishing());
        search(open(SearchActivity.class), "王");
        // Searching the first key again, on a new screen, must move it to the front without adding
        // a duplicate, leaving two entries with it first.
        search(open(SearchActivity.class), "林");

        Activity again = open(SearchActivity.class);
        ListAdapter history = ((ListView) again.findViewById(R.id.lv1)).getAdapter();
        assertEquals(2, history.getCount());
        assertEquals("林", history.getItem(0));
        assertEquals("王", history.getItem(1));
        // Delete hides the history at once, and a reopened screen stays hidden, so the clearing is
        // saved, not only shown.
        again.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.historyLay).getVisibility());
        assertEquals(View.GONE, open(SearchActivity.class).findViewById(R.id.historyLay).getVisibility());
    }

    @Test
    public void directorFindsChannelsAndBrokersOpensAndCallsThem() {
        TestSupport.login("13800000004");
        Activity results = open(SearchResultActivity.class, "searchkey", "1");
        View root = results.getWindow().getDecorView();
        // Each tab title carries its result count; polled because the counts come from the server.
        TestSupport.waitUntil(() -> titles(root).equals("渠道(46) 经纪人(32)"));
        row(rows(root, 46), 0).findViewById(R.id.item_click).performClick();
        // The first channel row opens the channel manager with that channel's id.
        assertEquals("5", started(results, ChanneManagerActivity.class).getStringExtra("id"));
        // The broker list lives in the second tab's fragment; its first row's phone button dials
        // the broker.
        row(rows(page(results, SearchResultFragment2.class), 32), 0).findViewById(R.id.item_phone).performClick();
        assertEquals("13700000001", dialed(results));
    }

    @Test
    public void specialistsSearchAgainShowsTheNewCount() {
        TestSupport.login("13800000006");
        Activity results = open(SearchResultActivity.class, "searchkey", "1");
        View root = results.getWindow().getDecorView();
        TestSupport.waitUntil(() -> titles(root).equals("经纪人(28)"));
        // Searching again from the result screen reloads in place: this role sees only the broker
        // tab, and its count changes with the new key.
        search(results, "1370000000");
        TestSupport.waitUntil(() -> titles(root).equals("经纪人(9)"));
    }
}
