// Plain stand-in for the AMap map (a renderer; no tiles): markers, camera and Web Mercator
// projection over the MapView's size. Not fed by settings; the device part is AMapLocationClient.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;

    AMap(MapView view) {
        this.view = view;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** Moves at once and reports the move and its finish to the camera listener. */
    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                update.zoom != null ? update.zoom : camera.zoom);
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** A snapshot of the current camera and view size. */
    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** An unset icon is the default marker. */
    private static Bitmap icon(MarkerOptions options) {
        return (options.getIcon() != null ? options.getIcon()
                : BitmapDescriptorFactory.defaultMarker(0)).getBitmap();
    }

    /** Where the marker's icon lies on the view, placed by its anchor. */
    private static RectF iconRect(Projection projection, MarkerOptions options) {
        Bitmap icon = icon(options);
        Point p = projection.toScreenLocation(options.getPosition());
        float left = p.x - options.getAnchorU() * icon.getWidth();
        float top = p.y - options.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (Marker marker : markers) {
            RectF rect = iconRect(projection, marker.getOptions());
            canvas.drawBitmap(icon(marker.getOptions()), rect.left, rect.top, null);
        }
    }

    /** The topmost marker whose icon holds the point gets the tap. */
    void tap(float x, float y) {
        if (markerListener == null) {
            return;
        }
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (iconRect(projection, markers.get(i).getOptions()).contains(x, y)) {
                // The listener's return value is ignored here, while on the real map a false
                // return lets the default handling, such as showing the marker's info window, go
                // ahead.
                markerListener.onMarkerClick(markers.get(i));
                return;
            }
        }
    }
}
