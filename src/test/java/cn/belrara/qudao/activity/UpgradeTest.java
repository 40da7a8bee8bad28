/*
 * Tests the upgrade check on both homes against a fresh server per test, with the shadow package
 * manager standing in for the install-unknown-apps right. upgradeFrom waits for the upgrade
 * dialog, checks its notes and that it can be cancelled, clears the starts the home queued at
 * launch, then taps upgrade and checks the installer intent and the downloaded file.
 * askForTheInstallRight denies the right, expects the system settings screen to be opened first
 * and no dialog, then grants the right, returns from settings, and expects the dialog.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.popwindow.MyProgressDialog;

/**
 * J10: both homes check for an upgrade; the newer package is downloaded from the server and handed
 * to the installer as a content URI it may read. The seed's one upgrade is optional (isMust "0"),
 * so its dialog can be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Granted by default, so the download test goes straight to the dialog without a detour
        // through settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void upgradeFrom(Class<? extends Activity> home) throws Exception {
        // Clearing the shadow's dialogs means the latest dialog can only come from this home, not
        // from one built earlier.
        ShadowDialog.reset();
        MyApplication.flag = 0;
        Activity activity = Robolectric.buildActivity(home).setup().get();
        // Polled, because the dialog appears only after the server's upgrade check answers.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1. 报备记录支持按客户来源筛选\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        // The upgrade is optional, so the dialog must be cancelable.
        assertTrue(shadowOf(dialog).isCancelable());

        // Consuming every queued start leaves the queue empty, so the next start seen after the
        // tap is the installer.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        dialog.findViewById(R.id.upgrade).performClick();
        // peek does not consume, so the get below returns the same intent.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            byte[] head = new byte[2];
            // A package is a ZIP archive, whose data starts with the bytes "PK".
            in.read(head);
            // ISO-8859-1 maps each byte to one character, so the two bytes compare as text.
            assertEquals("PK", new String(head, "ISO-8859-1"));
        }
        // The dialog has closed once the download is handed to the installer.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bothHomesDownloadTheNewerPackageForTheInstaller() throws Exception {
        TestSupport.login("13800000005");
        upgradeFrom(MainActivity.class);
        // Switching accounts between the two homes, so each home checks for the upgrade under its
        // own login.
        TestSupport.login("13800000002");
        upgradeFrom(XMBMainActivity.class);
    }

    @Test
    public void withoutTheInstallRightBothHomesOpenItsSettingsBeforeTheDownload() {
        TestSupport.login("13800000005");
        askForTheInstallRight(MainActivity.class);
        TestSupport.login("13800000002");
        askForTheInstallRight(XMBMainActivity.class);
    }

    private static void askForTheInstallRight(Class<? extends Activity> home) {
        ShadowDialog.reset();
        MyApplication.flag = 0;
        // Denied before the home is built, so its first check already finds the right missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        Activity activity = Robolectric.buildActivity(home).setup().get();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] settings = new Intent[1];
        TestSupport.waitUntil(() -> {
            // Each poll drains all queued starts and keeps the one for the unknown-sources
            // settings; the loop ends when the queue is empty.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(i.getAction())) settings[0] = i;
            }
            return settings[0] != null;
        });
        // The settings request names this app's package, so the user lands on its own switch.
        assertEquals("package:cn.belrara.qudao", settings[0].getDataString());
        // No upgrade dialog is shown while the right is missing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // With the right now granted, returning from settings, even with RESULT_CANCELED, must
        // show the dialog at once, without waiting.
        shadowOf(activity).receiveResult(settings[0], Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
    }
}
