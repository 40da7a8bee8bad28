/*
 * Collects, in order, the intents that each agreement and privacy link starts from the splash
 * consent popup, the login screen and the settings screen. It then opens each one in
 * WebViewActivity and checks the page title and the URL its WebView loaded. No server is started
 * here; only the started intents and the WebView shadow are read.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.belrara.qudao.R;

/** J2: the agreement and privacy pages from the consent popup, the login screen and the settings. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Clicks each id in turn and records the intent each click started; a click that starts
     * nothing adds null, which fails later when the page is built.
     */
    private static void click(List<Intent> opened, Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            opened.add(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void eachLinkOpensItsTitledPage() {
        List<Intent> opened = new ArrayList<>();
        ADBActivity splash = Robolectric.buildActivity(ADBActivity.class).setup().get();
        // Advancing the looper by one second lets the splash show its consent popup before the
        // popup is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView message = splash.getPopwindow().getContentView().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order, so the spans are sorted by their start offset to
        // match the expected table.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        for (ClickableSpan span : spans) {
            // Calling onClick directly does what a tap on that span would do.
            span.onClick(message);
            opened.add(shadowOf(splash).getNextStartedActivity());
        }
        LoginActivity<?> login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(opened, login, R.id.tv_useragreement, R.id.privacy_policy);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(opened, setting, R.id.about_us, R.id.user_agreement, R.id.privacy_policy);

        // Seven entries in click order: two links from the popup, two from the login screen and
        // three from settings, each source with its own base address.
        String[][] expected = {
                {"用户服务协议", "http://api.qingheyuan.example/api/basic/about.aspx?type=2"},
                {"平台隐私政策", "http://api.qingheyuan.example/api/basic/about.aspx?type=3"},
                {"用户服务协议", "http://api.app.example/api/basic/about.aspx?type=2"},
                {"平台隐私政策", "http://api.app.example/api/basic/about.aspx?type=3"},
                {"关于我们", "http://api.channel-app.example/api/basic/about.aspx?type=1"},
                {"用户服务协议", "http://api.channel-app.example/api/basic/about.aspx?type=2"},
                {"平台隐私政策", "http://api.channel-app.example/api/basic/about.aspx?type=3"}};
        // Checking the count first makes a missing or extra start fail here, not at an index
        // inside the loop.
        assertEquals(expected.length, opened.size());
        for (int i = 0; i < expected.length; i++) {
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened.get(i)).setup().get();
            assertEquals(expected[i][0], ((TextView) page.findViewById(R.id.titleText)).getText().toString());
            // The WebView shadow records the last URL given to loadUrl.
            assertEquals(expected[i][1], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
