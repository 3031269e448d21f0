/*
 * Drives the main map page: centring on a fix, the locate and map-type buttons, and the markers
 * that clustering yields after a pan. It also follows the page each marker opens, down to the
 * navigation choices on the map detail. offset gives a point's screen offset from the map centre,
 * so (0, 0) means the point is centred.
 */
package com.syrerex.veltetia.map;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.my.like.LikeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends MapTestBase {

    @Test
    public void fixCentresAtZoom12AndButtonsLocateAndToggleType() {
        MapView map = openMap(FIX);
        assertEquals(new Point(0, 0), offset(map, FIX.latitude, FIX.longitude));
        // At zoom 12, 0.01 degree of longitude spans 29 pixels.
        assertEquals(29, offset(map, FIX.latitude, FIX.longitude + 0.01).x);
        // shown at last, the map clusters for its own size: 西溪 and 龙井, each alone at zoom 12
        waitForMarkers(map, 30.27, 30.23);

        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(40, 116.4)));
        map.getMap().moveCamera(CameraUpdateFactory.zoomTo(9));
        // Locate recentres on the fix but keeps zoom 9: 0.1 degree now spans 36 pixels, which is
        // the zoom-12 figure of 290 divided by 8.
        main.findViewById(R.id.map_location).performClick();
        assertEquals(new Point(0, 0), offset(map, FIX.latitude, FIX.longitude));
        assertEquals(36, offset(map, FIX.latitude, FIX.longitude + 0.1).x);

        // Each tap on the type button flips between satellite and normal.
        main.findViewById(R.id.map_Type).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMap().getMapType());
        main.findViewById(R.id.map_Type).performClick();
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMap().getMapType());
    }

    /** With no fix the locate button does nothing; a pan to 杭州 (zoom 10) fetches and clusters 西溪 + 龙井, and 钱塘江 alone. */
    protected MapView panToHangzhou() {
        MapView map = openMap(null);
        main.findViewById(R.id.map_location).performClick();
        assertEquals(new Point(0, 0), offset(map, 0, 0));
        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(FIX));
        // Marker 0 is the two-stream cluster at the mean of their latitudes, and marker 1 is the
        // single stream at 30.208.
        waitForMarkers(map, (30.27 + 30.23) / 2, 30.208);
        return map;
    }

    @Test
    public void singleStreamMarkerOpensDetailWhoseLocationOpensMapDetail() {
        MapView map = panToHangzhou();
        // Marker 1 holds one stream, so it opens that stream's detail directly.
        tap(map, markers(map).get(1));
        waitUntil(() -> shown(FishingStreamDetailFragment.class) != null
                && texts(shown(FishingStreamDetailFragment.class).getView()).contains("钱塘江边夜钓，上了一条大鲤鱼"));
        ViewGroup rows = (ViewGroup) shown(FishingStreamDetailFragment.class).getView().findViewById(R.id.fish_info);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The location row is found by its label rather than by its index.
            if (texts(rows.getChildAt(i)).contains("位置")) rows.getChildAt(i).findViewById(R.id.value).performClick();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        MapDetailActivity detail = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
        MapView detailMap = (MapView) detail.findViewById(R.id.map_main);
        // The map detail shows one marker, centred on the stream's position.
        assertEquals(1, markers(detailMap).size());
        Marker marker = markers(detailMap).get(0);
        assertEquals(new Point(0, 0), offset(detailMap, 30.208, 120.211));
        assertEquals(new Point(0, 0), offset(detailMap, marker.getOptions().getPosition().latitude, marker.getOptions().getPosition().longitude));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("位置详情"));

        // Only the Baidu package is installed, so the first choice, AMap, is missing.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(detail.getPackageManager()).installPackage(baidu);
        tap(detailMap, marker);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking the missing app shows a toast, opens its market page and dismisses the dialog.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(detail).getNextStartedActivity().getDataString());
        assertTrue(!dialog.isShowing());

        tap(detailMap, marker);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent navigate = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigate.getPackage());
        assertTrue(navigate.getDataString(), navigate.getDataString().startsWith("bdapp://map/direction?destination=latlng:30.2080,120.2110"));
    }

    @Test
    public void manyStreamMarkerOpensTheClustersList() {
        MapView map = panToHangzhou();
        // Marker 0 is the cluster, which opens a list of its two streams instead of a detail.
        tap(map, markers(map).get(0));
        waitUntil(() -> shown(LikeFragment.class) != null && ((RecyclerView) shown(LikeFragment.class).getView().findViewById(R.id.recycler_view)).getChildCount() == 2);
        List<String> shown = texts(shown(LikeFragment.class).getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("西溪湿地早口不错，连竿鲫鱼", "午后空军，换了三次窝")));
    }
}
