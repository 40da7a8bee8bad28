/*
 * Drives the splash activity under Robolectric along three paths: a first start where the consent
 * popup is declined and then accepted before the countdown routes on, a splash destroyed before
 * its popup can appear, and a start with a saved login. Time moves only when the main looper is
 * idled, so each check on the popup or the countdown depends on how far that clock has been
 * advanced. Preferences written through SharePrefesUtil choose which screen the splash opens.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.belrara.qudao.R;
import cn.belrara.qudao.util.SharePrefesUtil;

/** J1: the splash, its consent popup and countdown, and the routing by the saved login. */
@RunWith(RobolectricTestRunner.class)
public class ADBActivityTest {

    @Test
    public void firstStartAsksConsentThenShowsLoginWithTheGuide() {
        ADBActivity activity = Robolectric.buildActivity(ADBActivity.class).setup().get();
        // Advances the main looper by one second so that whatever the splash scheduled within that
        // span runs before the popup is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow popup = activity.getPopwindow();
        assertTrue(popup.isShowing());

        // Cancelling raises a reminder dialog, and its negative button must return to the consent
        // popup, which is still showing once pending messages have run.
        popup.getContentView().findViewById(R.id.cancle).performClick();
        AlertDialog reminder = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("温馨提示", shadowOf(reminder).getTitle().toString());
        reminder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.agreen).performClick();
        // Four seconds of looper time let the countdown reach "0s" and fire its navigation.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("0s", ((TextView) activity.findViewById(R.id.time)).getText().toString());

        // the guide is started last, on top of the login screen
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each call removes and returns the most recently started intent, so the guide comes out
        // before the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(SharePrefesUtil.getIsFirst(activity));
    }

    @Test
    public void consentPopupIsNotShownOnceTheSplashIsGone() {
        ActivityController<ADBActivity> splash = Robolectric.buildActivity(ADBActivity.class).setup();
        PopupWindow popup = splash.get().getPopwindow();
        // The activity is paused, stopped and destroyed before the one second passes, so whatever
        // it scheduled must not show the popup on a window that is gone.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
    }

    @Test
    public void savedLoginGoesToThatTerminalsHome() {
        Context context = RuntimeEnvironment.getApplication();
        // With these three preferences written before the activity is built, the splash routes
        // straight to XMBMainActivity once the looper has run the countdown.
        SharePrefesUtil.setIsFirst(context);
        SharePrefesUtil.setLOGIN_SATE(context, "login_in");
        SharePrefesUtil.setTerminal(context, "1");
        ADBActivity activity = Robolectric.buildActivity(ADBActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(XMBMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
