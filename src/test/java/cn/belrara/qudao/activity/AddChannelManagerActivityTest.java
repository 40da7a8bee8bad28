/*
 * Exercises the form that adds a manager or a commissioner against a local ApiServer. The city is
 * chosen by running CityListActivity for a result and feeding that result back, and the submit
 * button validates its fields in order. A successful add returns a result that makes the home
 * screen reload its list. Constants.CityId is static state that carries the picked city, so it is
 * reset before each test and set directly where the picker is skipped. The second test also checks
 * that the city list's pull-to-refresh indicator is cleared when the request fails.
 */
package cn.belrara.qudao.activity;

import static cn.belrara.qudao.ChannelHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.util.Constants;

/** J13: adding a 渠道经理 with the city picker; the validation messages and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class AddChannelManagerActivityTest {
    /**
     * Backs the HTTP calls the activities make; each test gets its own instance.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // Cleared because the static value outlives each test, and a non-empty id is what lets a
        // submit get past the city check, as the second test relies on.
        Constants.CityId = "";
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fills both fields and clicks submit in one step; the caller checks the toast or the finish
     * that follows.
     */
    private static void submit(Activity add, String name, String number) {
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.number)).setText(number);
        add.findViewById(R.id.submit).performClick();
    }

    @Test
    public void addsManagerInPickedCityAndItShowsInTheList() {
        Activity home = home("13800000004");
        home.findViewById(R.id.add_icon).performClick();
        // The add screen is started for a result, so its intent is kept both to build the activity
        // and to deliver the result back later.
        ShadowActivity.IntentForResult toAdd = shadowOf(home).getNextStartedActivityForResult();
        Activity add = Robolectric.buildActivity(AddChannelManagerActivity.class, toAdd.intent).setup().get();
        assertEquals("添加渠道经理", text(add, R.id.titleText));

        add.findViewById(R.id.city).performClick();
        ShadowActivity.IntentForResult toCities = shadowOf(add).getNextStartedActivityForResult();
        Activity cities = Robolectric.buildActivity(CityListActivity.class, toCities.intent).setup().get();
        // Picks the second row of the city list, which the later check expects to read 宁波.
        View ningbo = row(rows(cities.getWindow().getDecorView(), 5), 1);
        ningbo.findViewById(R.id.text1).performClick();
        assertTrue(cities.isFinishing());
        // Robolectric does not pass results between separately built activities, so the city
        // list's result code and intent are handed to the form by hand.
        shadowOf(add).receiveResult(toCities.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("宁波", text(add, R.id.city));

        submit(add, "新经理", "13912345678");
        // The submit goes through the server, so the test waits for the form to finish before it
        // reads the toast.
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("添加成功", toast());
        shadowOf(home).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        // Once home is handed the add screen's result, its header count and its list must include
        // the new entry, 13 rows in all.
        waitText(home, R.id.manager_num, "13人");
        assertEquals(13, rows(home.getWindow().getDecorView(), 13).getAdapter().getItemCount());
        assertTrue(distinct(home.getWindow().getDecorView(), R.id.item_phone, 13).contains("13912345678"));

        Activity again = Robolectric.buildActivity(AddChannelManagerActivity.class, toAdd.intent).setup().get();
        submit(again, "另一经理", "13912345679"); // the city picked for the last one is not this form's
        assertEquals("请选择城市", toast());
    }

    @Test
    public void refusesMissingFieldsAndAnExistingAccount() {
        TestSupport.login("13800000005");
        // Opened directly with extras, without going through home, to test the commissioner
        // variant with type "2".
        Activity add = open(AddChannelManagerActivity.class, "title", "添加渠道专员", "type", "2");
        // The fields are checked in the order name, number, city; each submit fills in one more
        // field.
        submit(add, "", "13912345678");
        assertEquals("请输入真实姓名", toast());
        submit(add, "新专员", "");
        assertEquals("请输入手机号/账号", toast());
        submit(add, "新专员", "13912345678");
        assertEquals("请选择城市", toast());

        // Setting the static id directly satisfies the city check without the picker.
        Constants.CityId = "1";
        submit(add, "新专员", "13800000006");
        TestSupport.waitUntil(() -> "该账号已存在".equals(toast()));
        // The refusal keeps the form open so the account can be corrected.
        assertFalse(add.isFinishing());

        // the cities' pull-to-refresh ends when the server cannot be reached
        CityListActivity<?> cities = open(CityListActivity.class);
        // Stopping the server first makes the request fail; the refreshing flag is set by hand so
        // the failure path can be seen to clear it.
        server.stop();
        SwipeRefreshLayout refresh = cities.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        cities.requestData();
        TestSupport.waitUntil(() -> !refresh.isRefreshing());
    }
}
