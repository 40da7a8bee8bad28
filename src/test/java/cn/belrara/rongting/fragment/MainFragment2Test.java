/*
 * Tests the specialist's institutions tab against a local test server. It opens an institution
 * from the list and checks the id passed to the stores screen. On that screen it checks the title
 * and the first store's name, that the call button dials the store's number, and that tapping the
 * store opens its details with the store id.
 */
package cn.belrara.rongting.fragment;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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
import cn.belrara.qudao.activity.OrganizationActivity;
import cn.belrara.qudao.activity.StoresDetailsActivity;

/** J17: the institutions tab, an institution's stores and calling a store. */
@RunWith(RobolectricTestRunner.class)
public class MainFragment2Test {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void opensAnInstitutionsStoresAndCallsOne() {
        Activity home = home("13800000006");
        // The institutions tab is selected first, since page finds the tab's fragment by its
        // class.
        home.findViewById(R.id.radio2).performClick();
        View tab = page(home, MainFragment2.class);
        row(rows(tab, 12), 0).findViewById(R.id.item_click).performClick();
        Intent toStores = started(home, OrganizationActivity.class);
        // The first institution row must pass institution id "1" to the stores screen.
        assertEquals("1", toStores.getStringExtra("institutionId"));

        // The stores screen is built from the intent the home started, so it receives the same
        // institution id.
        Activity stores = Robolectric.buildActivity(OrganizationActivity.class, toStores).setup().get();
        assertEquals("链家地产", text(stores, R.id.titleText));
        View first = row(rows(stores.getWindow().getDecorView(), 12), 0);
        assertEquals("文三路店", text(first, R.id.item_name));
        first.findViewById(R.id.to_call).performClick();
        // dialed returns the number of the dial intent the call button started.
        assertEquals("0571-87010001", dialed(stores));
        first.findViewById(R.id.item_click).performClick();
        assertEquals("1", started(stores, StoresDetailsActivity.class).getStringExtra("storeId"));
    }
}
