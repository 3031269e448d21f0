/*
 * Checks the clustering rules on FishingStreamMarker and MapMainFragment directly, plus one full
 * map. A cluster's bounds are a square of the grid size around its first stream's screen point,
 * and its marker sits at the mean position of its streams. Only streams inside the visible screen
 * are clustered.
 */
package com.syrerex.veltetia.map;

import android.graphics.Point;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.syrerex.veltetia.request.bean.map.MapFishingStream;
import com.syrerex.veltetia.utils.GlobalConfig;
import com.syrerex.veltetia.view.FishingStreamMarker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the map rests on: a cluster takes what lies in its bounds; only streams on the screen are clustered. */
public class MapRulesTest extends MapTestBase {

    /**
     * Sets only the coordinates, stored as strings.
     */
    static MapFishingStream stream(LatLng at) {
        MapFishingStream stream = new MapFishingStream();
        stream.setLat(String.valueOf(at.latitude));
        stream.setLng(String.valueOf(at.longitude));
        return stream;
    }

    @Test
    public void clusterBoundsReach80PixelsEachWayFromTheFirstStream() {
        MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
        // A 320 by 480 layout gives the projection a real size to convert with.
        view.layout(0, 0, 320, 480);
        view.getMap().moveCamera(CameraUpdateFactory.changeLatLng(FIX));
        Projection projection = view.getMap().getProjection();
        // 80 is the grid size in pixels given to the cluster.
        FishingStreamMarker cluster = new FishingStreamMarker(RuntimeEnvironment.getApplication(), projection, 80, stream(FIX),
                GlobalConfig.ZYLiveMapType.ZYLiveMapTypeNomal);
        Point c = projection.toScreenLocation(FIX);
        // Diagonal points 79 pixels away lie inside and axis points 81 pixels away lie outside, so
        // the bounds reach 80 pixels from the first stream in each direction.
        for (int[] d : new int[][]{{79, 79}, {-79, 79}, {79, -79}, {-79, -79}}) {
            assertTrue(cluster.getBounds().contains(projection.fromScreenLocation(new Point(c.x + d[0], c.y + d[1]))));
        }
        for (int[] d : new int[][]{{81, 0}, {-81, 0}, {0, 81}, {0, -81}}) {
            assertFalse(cluster.getBounds().contains(projection.fromScreenLocation(new Point(c.x + d[0], c.y + d[1]))));
        }
        cluster.addStream(stream(new LatLng(30.27, 120.063)));
        cluster.updateMarker();
        // With two streams the marker's latitude is their mean, (FIX.latitude + 30.27) / 2.
        assertEquals((FIX.latitude + 30.27) / 2, cluster.getMarkerOptions().getPosition().latitude, 1e-9);
    }

    @Test
    public void onlyFetchedStreamsOnTheScreenAreClustered() {
        MapView map = openMap(null);
        // 西溪 and 龙井 lie within the 100 km fetched, but left of the screen at zoom 10
        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.22, 120.40)));
        // Only the stream at 30.208 is clustered.
        waitForMarkers(map, 30.208);
        // The 西溪 point lies more than half a screen width left of the centre, which puts it off
        // screen.
        assertTrue(offset(map, 30.23, 120.12).x < -map.getWidth() / 2);
    }

    @Test
    public void aMarkerTapBeforeAnyClusteringIsConsumed() {
        // The click is reported as handled even though no clusters exist yet.
        assertTrue(new MapMainFragment().onMarkerClick(new Marker(new MarkerOptions())));
    }
}
