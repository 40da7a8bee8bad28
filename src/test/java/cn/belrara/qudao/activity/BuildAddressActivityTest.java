/*
 * Builds the map screen with an estate's coordinates, name and address passed as string extras
 * together with a "position" extra; no server is involved. It checks that the map holds one marker
 * at the given latitude, with the address as its snippet and its info window open. It also checks
 * that the category labels act as a single selection: the selected one takes the theme color and
 * the others #333333.
 */
package cn.belrara.qudao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.R;

/** J41: an estate's place on the map and the nearby category it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class BuildAddressActivityTest {

    /**
     * Reads the label's current text color, which is how the selected category is told apart from
     * the others.
     */
    private static int color(BuildAddressActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void markerAndSelectedCategory() {
        MyApplication.flag = 0;
        BuildAddressActivity activity = Robolectric.buildActivity(BuildAddressActivity.class, new Intent()
                .putExtra("Longitude", "120.1201").putExtra("Latitude", "30.1852").putExtra("buildName", "青禾苑")
                .putExtra("buildAddress", "杭州市西湖区之江路88号").putExtra("position", 3)).setup().get();
        assertEquals("青禾苑", ((TextView) activity.findViewById(R.id.build_name)).getText().toString());
        List<Marker> markers = ((MapView) activity.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        // The latitude arrives as the string "30.1852" and is compared as a double within 1e-9.
        assertEquals(30.1852, markers.get(0).getOptions().getPosition().latitude, 1e-9);
        assertEquals("杭州市西湖区之江路88号", markers.get(0).getOptions().getSnippet());
        assertTrue(markers.get(0).isInfoWindowShown());

        int theme = activity.getResources().getColor(R.color.theme);
        // A "position" of 3 is expected to select the hospital label before any click.
        assertEquals(theme, color(activity, R.id.hospital));
        assertEquals(Color.parseColor("#333333"), color(activity, R.id.bus));
        // Clicking bus moves the selection: bus gains the theme color and hospital returns to
        // #333333.
        activity.findViewById(R.id.bus).performClick();
        assertEquals(theme, color(activity, R.id.bus));
        assertEquals(Color.parseColor("#333333"), color(activity, R.id.hospital));
    }
}
