/*
 * Displays a map of streams around the camera and the user's location, grouping nearby stream
 * markers into clusters. onViewCreated wires up the map view, starts location updates every 30
 * seconds and registers the fragment as camera and marker listener. Each valid fix is stored in
 * ZYLocationManager, and the first one centers the camera and adds a location marker. Whenever the
 * camera stops, fetchNearbyFishingStreams loads the streams around its target, and clusterStreams
 * groups the ones on screen on a background thread before redrawing on the main thread. Tapping a
 * cluster posts a StartFragment event that opens a list or a detail screen.
 */
package com.syrerex.veltetia.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.litesuits.common.utils.HandlerUtil;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.util.DeviceUtil;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.fishingstream.detail.FishingStreamDetailFragment;
import com.syrerex.veltetia.manager.ZYLocationManager;
import com.syrerex.veltetia.my.like.LikeFragment;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.map.MapFishingResult;
import com.syrerex.veltetia.request.bean.map.MapFishingStream;
import com.syrerex.veltetia.utils.FontLoader;
import com.syrerex.veltetia.utils.GlobalConfig;
import com.syrerex.veltetia.view.FishingStreamMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscriber;

public class MapMainFragment extends BaseFragment
        implements AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,LocationSource {
    AMapLocationClientOption locationOption;// 声明定位参数
    AMapLocationClient locationClient;// 声明定位对象
    /**
     * True from onViewCreated until the first fix with error code 0; only that fix moves the
     * camera and adds the location marker.
     */
    boolean isFirstLocation;

    private Context context;
    private OnLocationChangedListener locationChangedListener = null;
    private GlobalConfig.ZYLiveMapType mapType;

    MapView mapView = null;

    private int screenWidth;
    private  int screenHeight;

    private Projection projection;

    /**
     * Clusters currently drawn; the field is replaced as a whole on the main thread after each
     * clustering run, and onMarkerClick searches it.
     */
    private ArrayList<FishingStreamMarker> clusters = new ArrayList<>();
    /**
     * Streams whose projected point lies on screen; each clustering thread clears and refills this
     * list.
     */
    private ArrayList<MapFishingStream> visibleStreams = new ArrayList<>();

    /**
     * Set in onViewCreated so the clustering thread can reach the fragment's context and map type.
     */
    private MapMainFragment self;

    public static float defaultZoom = 10;
    public static int locateMode = 1;


    private MarkerOptions createLocationMarker(AMapLocation loc)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(loc.getLatitude(),loc.getLongitude()));
        StringBuffer buffer = new StringBuffer();
        // The address parts are joined without separators to form the marker title.
        buffer.append(loc.getCountry() + loc.getProvince() + loc.getCity() + loc.getDistrict() +
                loc.getStreet() + loc.getStreetNum());
        markerOptions.title(buffer.toString());
        markerOptions.snippet("这里好火");
        markerOptions.period(60);
        return markerOptions;
    }

    /**
     * Latest result of fetchNearbyFishingStreams; each response replaces the whole list.
     */
    private List<MapFishingStream> allStreams = new ArrayList<>();
    public Map<String, Marker> markerMap = new ConcurrentHashMap<>();

    public static MapMainFragment newInstance() {
        MapMainFragment fragment = new MapMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initLocation()
    {
        // Updates repeat every 30000 ms with address lookup enabled, and each result arrives in
        // onLocationChanged.
        locationClient = new AMapLocationClient(getContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次
        locationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(30000);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // This call needs mapView, so onViewCreated assigns mapView before calling initLocation.
        mapView.getMap().setOnMarkerClickListener(this);
    }

    private void setCameraListener()
    {
        mapView.getMap().setOnCameraChangeListener(this);
    }

    private TextView mapTypeButton;
    private void initMapTypeButton()
    {
        // The text is an HTML character reference drawn with the font from FontLoader.
        mapTypeButton.setTypeface(FontLoader.loadFont());
        mapTypeButton.setText(Html.fromHtml("&#xe936"));
        mapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only between satellite and normal; any other map type is left
                // unchanged. The text color shows which mode is active.
                if (mapView.getMap().getMapType() == AMap.MAP_TYPE_SATELLITE){
                    mapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);
                    mapTypeButton.setTextColor(Color.parseColor("#404040"));
                }else if (mapView.getMap().getMapType() == AMap.MAP_TYPE_NORMAL){
                    mapView.getMap().setMapType(AMap.MAP_TYPE_SATELLITE);
                    mapTypeButton.setTextColor(Color.parseColor("#bd081c"));
                }
            }
        });
    }

    private TextView locateButton;
    private void initLocateButton()
    {
        locateButton.setTypeface(FontLoader.loadFont());
        locateButton.setText(Html.fromHtml("&#xe907"));
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check is needed because the coordinate getters read the stored fix
                // directly, so before any fix a tap does nothing; only the center moves and the
                // zoom is kept.
                if(ZYLocationManager.getInstance().getMapLocation() != null)
                {
                    LatLng latLng = new LatLng(ZYLocationManager.getInstance().currentLocationLatitude(),
                            ZYLocationManager.getInstance().currentLocationLongitude());
                    mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }

            }
        });
    }

    private void clearMarkers()
    {
        // clear removes every marker on the map, including the location marker, and markerMap is
        // emptied along with it.
        mapView.getMap().clear();
        markerMap.clear();
    }

    private boolean isClustering = false;
    private void clusterStreams()
    {
        // The projection is read on the calling thread before the worker starts and is reused for
        // every stream and cluster in this run.
        projection = mapView.getMap().getProjection();
        // While a run is in progress, further calls are dropped rather than queued, so streams
        // fetched in the meantime are grouped only on a later call.
        if(!isClustering) {
            isClustering = true;
            new Thread() {
                @Override
                public void run() {
                    visibleStreams.clear();
                    for (MapFishingStream stream : allStreams) {
                        Point screenPoint = projection.toScreenLocation(stream.markerOptionsFishingStream().getPosition());
                        // A stream counts as visible when its screen point lies within
                        // 0..screenWidth and 0..screenHeight, edges included.
                        if (screenPoint.x >= 0 && screenPoint.y >= 0 && screenPoint.x <= screenWidth && screenPoint.y <= screenHeight) {
                            visibleStreams.add(stream);
                        }
                    }
                    // This run's own list: only the redraw below, on the main thread, puts it in
                    // the field, so the redraw and marker taps never read a list still being filled.
                    final ArrayList<FishingStreamMarker> clusters = new ArrayList<>();
                    // Grouping is greedy and follows list order: each stream joins the first
                    // cluster whose bounds contain its position, or else starts a new cluster
                    // built with 80 as its size argument. For streams A, B and C, where B lies
                    // inside the bounds of the cluster started by A and C lies outside, the result
                    // is [A, B] and [C].
                    for (MapFishingStream stream : visibleStreams) {
                        if (clusters.size() == 0) {
                            clusters.add(new FishingStreamMarker(self.getContext(), projection, 80, stream, self.mapType));
                        } else {
                            boolean joinedCluster = false;
                            for (FishingStreamMarker cluster : clusters) {
                                if (cluster.getBounds().contains(stream.markerOptionsFishingStream().getPosition())) {
                                    cluster.addStream(stream);
                                    joinedCluster = true;
                                    break;
                                }
                            }
                            if (!joinedCluster) {
                                clusters.add(new FishingStreamMarker(self.getContext(), projection, 80, stream, self.mapType));
                            }
                        }
                    }
                    // Each cluster builds its marker options here, off the main thread, before the
                    // redraw reads them.
                    for (FishingStreamMarker cluster : clusters) {
                        cluster.updateMarker();
                    }
                    // 回到主线程刷新地图上的标记
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first removes the previous run's markers and the location
                            // marker; clusters whose options are null are skipped.
                            mapView.getMap().clear();
                            MapMainFragment.this.clusters = clusters;
                            for (FishingStreamMarker cluster : clusters) {
                                if (cluster.getMarkerOptions() != null) {
                                    mapView.getMap().addMarker(cluster.getMarkerOptions());
                                }
                            }
                        }
                    });
                    // The flag is reset once the redraw has been posted, which can be before it
                    // has run.
                    isClustering = false;
                }
            }.start();
        }
    }

    /**
     * Each response replaces allStreams and starts clustering, and an error shows its message as a
     * toast; the third argument to fetchNearbyFishing is fixed at 100.
     */
    public void fetchNearbyFishingStreams(double latitude,double longitude)
    {
        Log.d(org.greenrobot.eventbus.EventBus.TAG, "fetchNearbyFishingStreams: ");
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {
                Log.d(org.greenrobot.eventbus.EventBus.TAG, "onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(e.getMessage());
            }

            @Override

            public void onNext(Object result) {
                MapFishingResult fishingResult = (MapFishingResult) result;
                allStreams = fishingResult.getFishing_streams();
                clusterStreams();
            }
        };
        ApiClient.getInstance().fetchNearbyFishing(latitude, longitude, 100, subscriber);
    }

    /**
     * These LocationSource callbacks only log; locations come from the AMapLocationClient started
     * in initLocation.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener)
    {
        Log.d("activate: ", "onLocationChangedListener");
    }

    @Override
    public void deactivate()
    {
        Log.d(org.greenrobot.eventbus.EventBus.TAG, "deactivate: ");
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With the instance retained, fields such as allStreams survive a configuration change,
        // but the view callbacks still run again and build a new map view and location client.
        super.onActivityCreated(savedInstanceState);
        // 配置变化时保留Fragment实例
        setRetainInstance(true);
        // 设置显示标题
        getActivity().setTitle("地图");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {


    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition)
    {
        // Fires after every camera stop, including the programmatic moves from the first fix and
        // the locate button, so each stop starts a new fetch around the new center.
        LatLng target = cameraPosition.target;
        fetchNearbyFishingStreams(target.latitude,target.longitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_map_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initLocation starts a new client for each view
        locationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        Log.d("TAG", "onLocationChanged: 定位成功");
        if (aMapLocation != null) {
            // Error code 0 means a valid fix; other codes are only logged and leave
            // isFirstLocation set, so the next valid fix still centers the map.
            if (aMapLocation.getErrorCode() == 0) {
                // Storing the fix is what lets the locate button recenter on it later.
                ZYLocationManager.getInstance().setAMapLocation(aMapLocation);
                if (isFirstLocation) {
                    mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(12));
                    mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                    mapView.getMap().addMarker(createLocationMarker(aMapLocation));
                    isFirstLocation = false;
                }

            } else {
                Log.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        for (FishingStreamMarker cluster : clusters ) {
            // A tapped marker is matched to its cluster by comparing marker options against the
            // clusters set by the last redraw.
            if (marker.getOptions().equals(cluster.getMarkerOptions())) {
                // A cluster holding more than one stream opens a list built from all of their ids;
                // a single-stream cluster opens that stream's detail screen.
                if (cluster.getStreams().size() > 1) {
                    ArrayList<Integer> streamIds = new ArrayList<>();
                    for (MapFishingStream stream : cluster.getStreams()) {
                        streamIds.add(stream.getId());
                    }
                    Log.d(org.greenrobot.eventbus.EventBus.TAG, "onMarkerClick: " + streamIds.toString());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StartFragment(LikeFragment.newInstanceWithIds(null,streamIds)));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StartFragment(FishingStreamDetailFragment.newInstanceById(cluster.getStream().getId())));
                }
                return true;
            }
        }
        // True is returned here as well as on a match, so a tap on a marker with no cluster, such
        // as the location marker, is consumed too.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        Log.d(org.greenrobot.eventbus.EventBus.TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Resuming clears every marker; they come back after the next fetch and clustering run.
        clearMarkers();

        Log.d(org.greenrobot.eventbus.EventBus.TAG, "onResume: ");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // self is assigned first so that the clustering thread can use it.
        self = this;
        super.onViewCreated(view, savedInstanceState);
        mapType = GlobalConfig.ZYLiveMapType.ZYLiveMapTypeNomal;
        // mapView must be assigned and created before initLocation, initLocateButton,
        // initMapTypeButton and setCameraListener, which all use it.
        mapView = (MapView) view.findViewById(R.id.map_main);
        // 创建地图
        mapView.onCreate(savedInstanceState);
        this.context = getContext();
        locateButton = (TextView) view.findViewById(R.id.map_location);
        mapTypeButton = (TextView) view.findViewById(R.id.map_Type);

        isFirstLocation = true;
        initLocation();
        initLocateButton();
        initMapTypeButton();
        setCameraListener();

        // These dimensions set the bounds of the on-screen test in clusterStreams.
        screenWidth = DeviceUtil.getScreenWidth(getActivity());
        screenHeight = DeviceUtil.getScreenHeight(getContext());

        clearMarkers();
    }
}
