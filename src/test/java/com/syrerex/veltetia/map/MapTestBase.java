/*
 * Opens the map tab with or without a device fix, then reads and taps the markers the map draws.
 * openMap hands the fix over through system properties and clears the location manager singleton
 * before starting the app. It then counts EventBus-tagged log lines to learn when the
 * nearby-stream fetches are done. dropFix clears those properties after each test, so the next
 * test starts with no fix. offset, markers, tap and waitForMarkers all work on the MapView that
 * openMap returns, through its AMap and projection.
 */
package com.syrerex.veltetia.map;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.manager.ZYLocationManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;


/** Opens the map tab and reads and taps the markers the map stand-in keeps. */
public abstract class MapTestBase extends AppTestBase {
    /**
     * A fixed point that subclasses can pass to openMap as the device's fix.
     */
    static final LatLng FIX = new LatLng(30.25, 120.09);

    /**
     * Runs after every test, so a fix set by openMap can't reach a later test that opens the map
     * with none.
     */
    @After
    public void dropFix() {
        System.clearProperty("amap.location.lat");
        System.clearProperty("amap.location.lng");
    }

    /** The map tab, with the device's fix or with none (then nothing moves until the user pans). */
    protected MapView openMap(LatLng fix) {
        // Cleared before the start, so the started app can't reuse a location manager left over
        // from an earlier test.
        ZYLocationManager.instance = null;
        if (fix != null) {
            System.setProperty("amap.location.lat", String.valueOf(fix.latitude));
            System.setProperty("amap.location.lng", String.valueOf(fix.longitude));
        }
        startApp();
        // with a fix, its two camera moves fetch the nearby streams while the streams tab is shown
        int stops = fix != null ? 2 : 0;
        // The counts must match exactly, so an extra fetch before the tab switch would keep this
        // wait from holding.
        waitUntil(() -> logged("fetchNearbyFishingStreams: ") == stops && logged("onCompleted: ") == stops);
        main.findViewById(R.id.tab_map).performClick();
        // shown, the map reports its first camera stop and gets the streams around it
        waitUntil(() -> logged("onCompleted: ") == stops + 1);
        return (MapView) shown(MapMainFragment.class).getView().findViewById(R.id.map_main);
    }

    /** Where the point lies on the map, relative to the map's centre. */
    protected static Point offset(MapView map, double lat, double lng) {
        // For a map 1080 wide and 1920 high, a point projected to (600, 900) gives (60, -60), that
        // is, right of the centre and above it.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        return new Point(p.x - map.getWidth() / 2, p.y - map.getHeight() / 2);
    }

    /** How often the map page has logged the message: a nearby-streams request, or its answer. */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag(EventBus.TAG).stream().filter(log -> log.msg.equals(message)).count();
    }

    @SuppressWarnings("unchecked")
    protected static List<Marker> markers(MapView map) {
        try {
            // Reads AMap's private markers field by reflection; a missing field fails the test as
            // an AssertionError, not as a checked exception.
            Field f = AMap.class.getDeclaredField("markers");
            f.setAccessible(true);
            return (List<Marker>) f.get(map.getMap());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the middle of the marker's icon. */
    protected static void tap(MapView map, Marker marker) {
        Point p = map.getMap().getProjection().toScreenLocation(marker.getOptions().getPosition());
        // Moves from the anchor to the icon's middle: with anchorV 1 (anchor at the bottom) and a
        // 40-pixel-high icon, y is p.y - 20.
        float y = p.y + (0.5f - marker.getOptions().getAnchorV()) * marker.getOptions().getIcon().getBitmap().getHeight();
        long t = SystemClock.uptimeMillis();
        // Down and up at one point and one time, so the map gets a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, y, 0));
        // Lets the tap's handlers run before the caller checks what it opened.
        idle();
    }

    /** Waits for the markers the clustering of the camera stop draws, by their latitudes. */
    protected static void waitForMarkers(MapView map, double... latitudes) {
        waitUntil(() -> {
            List<Marker> shown = markers(map);
            // Order matters: the i-th marker must lie within 1e-6 of the i-th latitude, so the
            // right markers in another order keep the wait going.
            if (shown.size() != latitudes.length) return false;
            for (int i = 0; i < latitudes.length; i++) {
                if (Math.abs(shown.get(i).getOptions().getPosition().latitude - latitudes[i]) > 1e-6) return false;
            }
            return true;
        });
    }

}
