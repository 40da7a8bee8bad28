/*
 * Tests confirming a subscription and holds the shared flow that the deal test reuses with its own
 * tab, screens, messages and values. The flow opens row 1's confirm screen from the specialist's
 * pipeline and checks that each required field refuses the submit until it is filled. It then
 * attaches a photo through ClientFragment3Test's helpers and submits. Afterwards it checks that
 * the row left its tab, that both tab counts changed, and that an info screen opened by the record
 * id shows what was entered.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.rongting.fragment.ClientFragment3Test.pickPhoto;
import static cn.belrara.rongting.fragment.ClientFragment3Test.submit;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.clickRow;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.home;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.toast;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.list;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.page;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.pipeline;
import static cn.belrara.rongting.fragment.XMBMainFragment2Test.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.activity.BuyInfoActivity;
import cn.belrara.qudao.activity.ConfirmBuyActivity;
import cn.belrara.qudao.activity.XMBMainActivity;
import cn.belrara.qudao.myretrofit.bean.RecordListBean;

/** J28: confirming a subscription with the buyer's data and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ClientFragment4Test {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fills a field, or with null only submits, and expects the toast. */
    private static void fillThenSubmit(Activity screen, int field, String value, String message) {
        // A field of 0 fills nothing and a null message skips the submit, so each call can fill
        // only, submit only, or both.
        if (field != 0) ((TextView) screen.findViewById(field)).setText(value);
        if (message != null) {
            screen.findViewById(R.id.submit).performClick();
            // The toast must match exactly, so the check also pins which required field the screen
            // validates next.
            assertEquals(message, toast());
        }
    }

    @Test
    public void confirmingASubscriptionChecksTheBuyerAndKeepsTheirData() throws IOException {
        // Tab 3 is the visit tab; on confirm, its count should fall to 14 and the subscribed tab's
        // count should rise to 16.
        confirmsRowAndShowsItsInfo(3, page -> ((ClientFragment4<?>) page).getDataList(), ConfirmBuyActivity.class, BuyInfoActivity.class,
                new String[]{"请输入认购人姓名", "请输入认购人手机号", "请输入与报备人关系"},
                new String[]{"王小明", "13911112222", "配偶", "定金已付"}, "已到访(14)", "已认购(16)");
    }

    /**
     * As the specialist, confirms row 1 of the pipeline's tab on its confirm screen: each of the first three
     * fields, while missing, refuses the submit with its message; then all four fields and a photo are sent. The
     * row leaves the tab, the tab and the next one show their new counts, and the info screen shows the values.
     */
    static void confirmsRowAndShowsItsInfo(int tab, Function<Fragment, List<RecordListBean.DataBean>> rows,
            Class<? extends Activity> confirm, Class<? extends Activity> infoScreen, String[] messages,
            String[] values, String tabTitle, String nextTabTitle) throws IOException {
        XMBMainActivity home = home("13800000002");
        XMBMainFragment2 pipeline = pipeline(home);
        Fragment page = page(pipeline, tab);
        // The page's list is read through the passed function because each tab fragment is a
        // different class with its own getDataList.
        String id = rows.apply(page).get(1).id;
        clickRow(list(page), 1, R.id.affirm);
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(confirm, opened).setup().get();
        // The calls run in order so that each message is checked while exactly the earlier fields
        // are filled: an empty form gives messages[0], a filled name gives messages[1], and a
        // filled phone gives messages[2].
        fillThenSubmit(screen, 0, null, messages[0]);
        fillThenSubmit(screen, R.id.user_name, values[0], messages[1]);
        fillThenSubmit(screen, R.id.user_phone, values[1], messages[2]);
        // The third and fourth fields are filled without submitting, so a submit at this point
        // would only be refused for the missing photo.
        fillThenSubmit(screen, R.id.user_link, values[2], null);
        fillThenSubmit(screen, R.id.user_content, values[3], null);

        pickPhoto(screen);
        submit(screen, home, opened);
        // The row list is read again through the function, since the page may have replaced it on
        // reload.
        assertFalse(ClientFragmentTest.has(rows.apply(page), id));
        TestSupport.waitUntil(() -> tabs(pipeline).get(tab).equals(tabTitle));
        // The record moves to the next tab, so that tab's count is checked at tab + 1.
        assertEquals(nextTabTitle, tabs(pipeline).get(tab + 1));

        View info = Robolectric.buildActivity(infoScreen, new Intent().putExtra("reportRecordId", id)).setup().get()
                .getWindow().getDecorView();
        // The info screen loads asynchronously, so the first field is polled before the others are
        // read at once.
        TestSupport.waitUntil(() -> XMBMainFragment1Test.text(info, R.id.user_name).equals(values[0]));
        // The other three fields are joined with spaces and compared in one assertion, so a
        // mismatch shows all three values together.
        assertEquals(values[1] + " " + values[2] + " " + values[3], XMBMainFragment1Test.text(info, R.id.user_phone) + " "
                + XMBMainFragment1Test.text(info, R.id.user_link) + " " + XMBMainFragment1Test.text(info, R.id.user_content));
    }
}
