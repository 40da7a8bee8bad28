/*
 * Robolectric tests that drive the reported-records screen for one estate and one state against an
 * ApiServer started before and stopped after each test. The helper act clicks a button on a row,
 * confirms the dialog that appears, and polls until that row's id has left the screen's data list.
 * The first test goes from the project home into the screen, acts twice, and hands the result back
 * so the home's counts reload. The second test opens the screen straight from its extras to check
 * the confirm-purchase hand-off and the turn-down path.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.rongting.fragment.XMBMainFragment1Test.clickRow;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.home;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.layout;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.list;
import static cn.belrara.rongting.fragment.XMBMainFragment1Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.rongting.fragment.ClientFragmentTest;
import cn.belrara.rongting.fragment.XMBMainFragment1;
import cn.belrara.rongting.fragment.XMBMainFragment1Test;

/** J34: the records of one estate and state, with their confirm, refuse and turn-down actions. */
@RunWith(RobolectricTestRunner.class)
public class ReportedCumulativeActivityTest {

    /**
     * Started anew in setUp and stopped in tearDown, so each test talks to its own server
     * instance.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ReportedCumulativeActivity<?> open(Intent intent) {
        // setup() runs create, start and resume, so the screen's first load has been started by
        // the time it is returned.
        return Robolectric.buildActivity(ReportedCumulativeActivity.class, intent).setup().get();
    }

    /** Acts on a row through its AffirmDialog and waits until the row has left the list. */
    private static void act(ReportedCumulativeActivity<?> screen, int row, int button) {
        // The id is read before the click because after the action another record sits at this
        // index; the wait below therefore tracks the record itself, not the position.
        String id = screen.getDataList().get(row).id;
        clickRow(list(screen.getWindow().getDecorView()), row, button);
        // The row click is expected to have shown a dialog; its confirm button is taken from the
        // latest dialog the shadow has seen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Polled, because the row only leaves the list once the server has answered.
        TestSupport.waitUntil(() -> !ClientFragmentTest.has(screen.getDataList(), id));
    }

    @Test
    public void approvingAndRefusingThereUpdateTheHomeCounts() {
        XMBMainActivity home = home("13800000002");
        RecyclerView estates = list(XMBMainFragment1Test.fragment(home, XMBMainFragment1.class).getView());
        // item_click02 on the first estate row starts the record screen for a result rather than
        // as a plain start.
        clickRow(estates, 0, R.id.item_click02);
        // This intent carries the estate and state extras; it is reused both to build the screen
        // and to deliver the result back to the home.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        ReportedCumulativeActivity<?> screen = open(opened);
        act(screen, 0, R.id.affirm);
        // The affirm above removed row 0, so this refuse acts on the record that moved up to index
        // 0.
        act(screen, 0, R.id.refuse);
        screen.findViewById(R.id.titleLeft).performClick();
        // Leaving through the title's back button must report RESULT_OK, which is what tells the
        // home to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Delivering the result to the home makes it reload its estates; the estate list must be
        // laid out on each poll, because its rows exist only after layout.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> {
            layout(estates);
            return text(estates.getChildAt(0), R.id.to_confirmed).equals("9");
        });
    }

    @Test
    public void aConfirmedSubscriptionRemovesItsOwnRowAndADealCanBeTurnedDown() {
        XMBMainFragment1Test.allowToasts();
        TestSupport.login("13800000002");
        // Opened directly with state "3" and estate "1" after logging in, without going through
        // the home.
        ReportedCumulativeActivity<?> visited = open(new Intent().putExtra("state", "3").putExtra("realEstateId", "1"));
        list(visited.getWindow().getDecorView());
        // The first row's id is kept to prove that only the chosen row is removed.
        String first = visited.getDataList().get(0).id;
        String chosen = visited.getDataList().get(2).id;
        // In this state affirm does not show a dialog: it starts ConfirmBuyActivity for a result
        // and passes the record id as reportRecordId.
        clickRow(list(visited.getWindow().getDecorView()), 2, R.id.affirm);
        Intent buy = shadowOf(visited).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(chosen, buy.getStringExtra("reportRecordId"));
        shadowOf(visited).receiveResult(buy, Activity.RESULT_OK, null);
        // Checked without waiting, so the chosen row is removed as soon as the OK result arrives,
        // with no reload in between.
        assertFalse(ClientFragmentTest.has(visited.getDataList(), chosen));
        assertTrue(ClientFragmentTest.has(visited.getDataList(), first));

        // In state "5" affirm on row 1 goes through the dialog, so act turns down that deal and
        // waits for its row to disappear.
        act(open(new Intent().putExtra("state", "5").putExtra("realEstateId", "1")), 1, R.id.affirm);
    }
}
