/*
 * Robolectric tests of the system message list. Before each test, an API server is started,
 * MyApplication.flag is set to 0 and 13800000003 logs in. One test lays the list out very tall and
 * waits for twelve messages in the adapter, then checks the first row's title and time. The other
 * logs in a second time and restores the earlier timestamp, so requests carry a replaced session.
 * The list request then sends the app back to LoginActivity with the user id cleared and a toast.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import cn.belrara.qudao.util.Constants;

/** J43: the system messages, newest first, the second page loaded when the list's end shows. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        MyApplication.flag = 0;
        TestSupport.login("13800000003");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * At 20000 pixels tall every loaded row is laid out and the list's end stays in view.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    @Test
    public void messagesArePaged() {
        NewsListActivity<?> activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> {
            // The layout is repeated on each poll, because rows that arrive after a pass need
            // another pass to be bound and to bring the end into view.
            layout(list);
            return list.getAdapter().getItemCount() == 12;
        });
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("客户已确认到访，请补充到访照片（1）", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2024-06-28 09:10", ((TextView) first.findViewById(R.id.tv_publishtime)).getText().toString());
    }

    @Test
    public void sessionEndedElsewhereGoesBackToLogin() {
        String stale = Constants.LoginTimestamp;
        TestSupport.login("13800000003");
        // The second login issues a new timestamp, so putting back the earlier one makes the list
        // request use a session the server has replaced.
        Constants.LoginTimestamp = stale;
        NewsListActivity<?> activity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Constants.USER_ID);
        assertEquals("账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
