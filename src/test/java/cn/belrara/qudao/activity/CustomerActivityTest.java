/*
 * Robolectric test of the customer-service web portal. It logs in with the customer account
 * through LoginActivityTest.logIn and builds CustomerActivity from the intent that login started.
 * The WebView must first load the portal index, with the session timestamp, user id 7 and terminal
 * in the query. The test then calls the WebView client's URL override by hand. A login page
 * reached directly stays inside the WebView, but the login page reached after the settings page
 * starts LoginActivity, finishes the portal and clears the stored login.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.util.Constants;
import cn.belrara.qudao.util.SharePrefesUtil;

/** J11: the customer-service portal of terminal 3 and its log-out navigation. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void portalLoadsTheSessionAndLogsOutFromItsSettingsPage() {
        Intent intent = LoginActivityTest.logIn("13800000007", "123456");
        // logIn leaves the new session in Constants.LoginTimestamp, so it is read here to build
        // the expected URL.
        String session = Constants.LoginTimestamp;
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_customer);
        assertEquals("https://service.example/customer/index.html?loginTimestamp=" + session + "&user_id=7&terminal=1",
                shadowOf(web).getLastLoadedUrl());

        String page = "https://service.example/customer/";
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, page + "login.html");
        assertEquals(page + "login.html", shadowOf(web).getLastLoadedUrl());
        // Nothing has been started yet, so a bare login.html counts as ordinary navigation and not
        // as a log-out.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Visiting setting.html first is what makes the next login.html count as a log-out.
        client.shouldOverrideUrlLoading(web, page + "setting.html");
        client.shouldOverrideUrlLoading(web, page + "login.html");

        // A log-out shows up as a start of LoginActivity together with the portal finishing.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Context context = RuntimeEnvironment.getApplication();
        // A log-out must reset the saved preferences (state "login_out", empty user id and
        // timestamp) and also the static Constants.USER_ID held in memory.
        assertEquals("login_out", SharePrefesUtil.getLOGIN_SATE(context));
        assertEquals("", SharePrefesUtil.getUSER_ID(context));
        assertEquals("", SharePrefesUtil.getLoginTimestamp(context));
        assertEquals("", Constants.USER_ID);
    }
}
