/*
 * Wraps one or more map fishing streams as a single map marker for grouping on a map. The
 * constructor turns the first stream's position into a square screen-space box and stores it as
 * geographic bounds that callers can test other streams against. Streams merged with addStream
 * only take effect once updateMarker runs, which moves the marker options to the average position
 * and redraws the icon through createMarkerView. The look of the icon depends on the map type
 * passed in.
 */
package com.syrerex.veltetia.view;

import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.veltetia.common.App;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.map.MapFishingStream;
import com.syrerex.veltetia.utils.GlobalConfig;
import com.syrerex.veltetia.utils.FontLoader;
import com.syrerex.veltetia.utils.ImageLoader;

import java.util.ArrayList;

public class FishingStreamMarker {
    private Context context;
    /**
     * Holds every stream merged into this marker, starting with the one given to the constructor.
     */
    private ArrayList<MapFishingStream> streams;
    private MarkerOptions markerOptions;
    private LatLngBounds bounds;
    /**
     * The first stream; its picture is the one shown on the live-action icon, even after others
     * are merged in.
     */
    private MapFishingStream stream;
    private GlobalConfig.ZYLiveMapType mapType;

    /**
     * The bounds are fixed here with the projection at construction time, so a camera zoom or move
     * needs new markers built to regroup correctly.
     */
    public FishingStreamMarker(Context context, Projection projection, int groupingDiff, MapFishingStream stream, GlobalConfig.ZYLiveMapType mapType){

        this.context = context;
        markerOptions = new MarkerOptions();
        // screen-space box around the marker, used to decide which markers get grouped
        Point center = projection.toScreenLocation(stream.markerOptionsFishingStream().getPosition());
        // Screen y grows downward, so southWest is the south-west corner and northEast the
        // north-east, as LatLngBounds expects. Example: centre (100,200), diff 30 gives (70,230)
        // and (130,170).
        Point southWest = new Point(center.x - groupingDiff, center.y + groupingDiff);
        Point northEast = new Point(center.x + groupingDiff, center.y - groupingDiff);
        // Corners go through the projection back to latitude and longitude.
        bounds =  new LatLngBounds(projection.fromScreenLocation(southWest), projection.fromScreenLocation(northEast));
        // Starts as a copy of the stream's own options, centred on its position; the icon is
        // replaced when updateMarker runs.
        markerOptions.anchor(0.5f, 0.5f).title(stream.markerOptionsFishingStream().getTitle()).position(stream.markerOptionsFishingStream().getPosition()).icon(stream.markerOptionsFishingStream().getIcon()).snippet(stream.markerOptionsFishingStream().getSnippet());

        streams = new ArrayList<MapFishingStream>();
        streams.add(stream);
        this.stream = stream;
        this.mapType = mapType;
    }

    /**
     * Returns null when the map type is neither of the two handled types; a count of 0 or less
     * leaves the number text as the layout defines it.
     */
    public View createMarkerView(int streamCount){
        View markerView = null;
        if(mapType==GlobalConfig.ZYLiveMapType.ZYLiveMapTypeNomal){
            markerView = LayoutInflater.from(context).inflate(R.layout.view_gaode_img, null);
            TextView numTextView = (TextView)markerView.findViewById(R.id.view_gaode_txt_num);
            ImageView imageView = (ImageView)markerView.findViewById(R.id.view_gaode_img_portrait);
            imageView.setPadding(8, 8, 8, 12);
            if(streamCount > 1){
                numTextView.setText(""+streamCount);
            }
            else if(streamCount == 1){
                // A single stream shows an icon-font glyph in place of a number.
                numTextView.setTypeface(FontLoader.loadFont());
                numTextView.setText(Html.fromHtml("&#xe933"));
            }
        }else if (mapType == GlobalConfig.ZYLiveMapType.ZYLiveMapTypeliveAction){
            markerView = LayoutInflater.from(context).inflate(R.layout.map_live_fishing, null);
            TextView numTextView = (TextView)markerView.findViewById(R.id.view_gaode_txt_num);

            if(streamCount > 1){
                numTextView.setText(""+streamCount);
                numTextView.setVisibility(View.VISIBLE);
            }
            else if(streamCount == 1){
                // The count is still written but hidden, so only groups show a number.
                numTextView.setText(""+streamCount);
                numTextView.setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView)markerView.findViewById(R.id.map_live_fishing);
            Log.d("live_fishing_imageView",""+"getView: "+imageView);
            // The CDN image is sized to a quarter of the screen width in both dimensions, e.g. a
            // 1080 px wide screen asks for 270 by 270.
            ImageLoader.showImage(ImageLoader.toCdnUrlWithSize(stream.getPic(),DeviceUtil.getScreenWidth(App.getInstance())/4,DeviceUtil.getScreenWidth(App.getInstance())/4),imageView);
            ImageLoader.showAvatar(stream.getPic(), imageView);
        }

        return markerView;
    }

    public ArrayList<MapFishingStream> getStreams(){
        return streams;
    }

    /**
     * Does not refresh the position, icon or bounds; call updateMarker afterwards.
     */
    public void addStream(MapFishingStream stream){
        streams.add(stream);
    }

    public  LatLngBounds getBounds(){
        return bounds;
    }

    public MapFishingStream getStream(){
        return stream;
    }

    public MarkerOptions getMarkerOptions(){
        return markerOptions;
    }

    /**
     * The constructor puts one stream in the list, so count is at least 1 unless a caller empties
     * the list it gets from getStreams.
     */
    public void updateMarker(){
        int count = streams.size();
        if(count == 1){
            markerOptions.position(new LatLng(streams.get(0).markerOptionsFishingStream().getPosition().latitude, streams.get(0).markerOptionsFishingStream().getPosition().longitude));
            markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(count)));
        }else{
            // grouped marker sits at the average position of its streams
            double latSum = 0.f;
            double lngSum = 0.f;
            for(MapFishingStream stream : streams){
                latSum += stream.markerOptionsFishingStream().getPosition().latitude;
                lngSum += stream.markerOptionsFishingStream().getPosition().longitude;
            }
            // Plain arithmetic mean, e.g. streams at latitudes 30.0 and 32.0 give 31.0.
            markerOptions.position(new LatLng(latSum/count, lngSum/count));
            markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(count)));
        }
    }
}
