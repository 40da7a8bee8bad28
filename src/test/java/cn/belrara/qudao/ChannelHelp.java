package cn.belrara.qudao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.belrara.qudao.activity.MainActivity;

/** Small helpers shared by the channel-side screen tests. */
public final class ChannelHelp {

    private ChannelHelp() {
    }

    /** Launches a screen with string extras given as key, value, key, value. */
    public static <A extends Activity> A open(Class<A> screen, String... extras) {
        // ToastUtils shows system toasts only where notifications are on
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs the channel account in and opens its home, as the splash would. */
    public static MainActivity<?> home(String phone) {
        MyApplication.flag = 0;
        TestSupport.login(phone);
        return open(MainActivity.class);
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView(), android.R.id.message);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void waitText(View root, int id, String expected) {
        try {
            TestSupport.waitUntil(() -> expected.equals(text(root, id)));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + expected + ", shown " + text(root, id));
        }
    }

    public static void waitText(Activity a, int id, String expected) {
        waitText(a.getWindow().getDecorView(), id, expected);
    }

    /** Waits until the list holds n rows, laying it out (binding every row, as a scroll would) meanwhile. */
    public static RecyclerView rows(View root, int n) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        settle();
        try {
            TestSupport.waitUntil(() -> list.getAdapter() != null && layout(list).getAdapter().getItemCount() == n);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + n + " rows, have " + list.getAdapter().getItemCount());
        }
        settle(); // a load-more asked for by the last layout ends
        return list;
    }

    /** Waits until the list shows n different texts in the given view of its rows and returns them. */
    public static java.util.Set<String> distinct(View root, int id, int n) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        java.util.Set<String> shown = new java.util.TreeSet<>();
        try {
            TestSupport.waitUntil(() -> {
                shown.clear();
                layout(list);
                for (int i = 0; i < list.getChildCount(); i++) shown.add(text(list.getChildAt(i), id));
                return shown.size() == n;
            });
        } catch (AssertionError e) {
            throw new AssertionError("expected " + n + " rows, have " + shown);
        }
        return shown;
    }

    /** Lets replies already on their way arrive (some screens ask for the same page twice). */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The view of a row, after a layout pass that binds it. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of the host's fragment of the given type. */
    public static View page(Activity host, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The titles of a pager's tabs. */
    public static String titles(View root) {
        ViewPager pager = root.findViewById(R.id.viewPager);
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                sb.append(i > 0 ? " " : "").append(pager.getAdapter().getPageTitle(i));
            }
        } catch (IndexOutOfBoundsException e) {
            return ""; // titles are being rebuilt for a new search
        }
        return sb.toString();
    }

    /** The last started activity's intent, checked to be of the given screen. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + screen.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    /** The number an ACTION_DIAL intent started from the activity dials. */
    public static String dialed(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !Intent.ACTION_DIAL.equals(intent.getAction())) throw new AssertionError("no dial: " + intent);
        return intent.getData().getSchemeSpecificPart();
    }
}
