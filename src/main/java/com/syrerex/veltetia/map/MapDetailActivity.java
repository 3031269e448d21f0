/*
 * Shows one place, passed in as string extras, as a single map marker whose icon is a rendered
 * view of the address text. onCreate reads the extras and calls showLocationMarker, which parses
 * the coordinates, adds the marker, centers the camera and registers the activity as marker click
 * listener. Tapping the marker opens a dialog that chooses between navigateByAmap and
 * navigateByBaidu; each checks isPackageInstalled and then either starts navigation in that app or
 * shows a toast and opens its store page. The MapView receives the activity's lifecycle calls.
 */
package com.syrerex.veltetia.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.veltetia.common.base.BaseActivity;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.utils.ImageLoader;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapDetailActivity extends BaseActivity implements AMap.OnMarkerClickListener {

    private String latitude;
    private String longitude;
    private String address;
    private MapView mapView;

    private void showLocationMarker()
    {
        MarkerOptions markerOptions = new MarkerOptions();
        // Double.parseDouble throws if either string is missing or not numeric, so onCreate must
        // have read both extras first.
        markerOptions.position(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)));
        // The icon is a bitmap snapshot of the view from createMarkerView, so the marker itself
        // shows the address text.
        markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(ImageLoader.captureViewBitmap(this.createMarkerView())));
        mapView.getMap().addMarker(markerOptions);
        mapView.getMap().setOnMarkerClickListener(this);
        // The camera is centered first and then zoomed to level 12, as two separate camera
        // updates.
        mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(markerOptions.getPosition()));
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(12));
    }

    @Override
    protected void onBackClicked(View v) {
        finish();
    }

    /**
     * Collects the name of every installed package and tests membership; a null list from the
     * package manager gives false.
     */
    public boolean isPackageInstalled(String packagename)
    {
        PackageManager packageManager = this.getPackageManager();
        List<PackageInfo> appList = packageManager.getInstalledPackages(0);
        List<String> nameList = new ArrayList<>();
        if(appList != null)
        {
            for (int i = 0; i < appList.size(); i++) {
                nameList.add(appList.get(i).packageName);
            }
        }
        return nameList.contains(packagename);
    }

    public View createMarkerView()
    {
        // With a null parent the root's layout parameters from the XML are not applied; here the
        // view is only turned into a bitmap.
        View view = LayoutInflater.from(this).inflate(R.layout.map_detail_mark, null);
        TextView addressTextView = (TextView) view.findViewById(R.id.address);
        addressTextView.setText(address);
        // Padding is 10 on the left, top and bottom and none on the right.
        addressTextView.setPadding(10,10,0,10);
        Log.d(org.greenrobot.eventbus.EventBus.TAG, "getView: address = " + address);
        return view;
    }

    public void navigateByAmap()
    {
        if (isPackageInstalled("com.autonavi.minimap")){
            try {
                // Intent.getIntent parses the URI string into an intent; latitude and longitude go
                // in as the raw extra strings, and a malformed URI is only printed.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="+"当前位置"+"&poiname="+ "我的目的地" +"&lat="+latitude+"&lon="+longitude+"&dev=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else{
            // When the app is missing, the user is sent to its store listing through a market URI
            // instead.
            Toast.makeText(this,"您尚未安装高德地图",Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

    public void navigateByBaidu()
    {
        if (isPackageInstalled("com.baidu.BaiduMap")) {
            try {
                // Intent.getIntent reads the part after # as the intent's scheme and target
                // package, so the resulting intent is addressed to that app.
                String baiduType = "&mode=driving&region=北京&src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                // The destination is given as latitude,longitude with a display name after the
                // pipe.
                String destination= "destination=latlng:"+ latitude + "," + longitude + "|name:我的目的地";
                Intent intent = Intent.getIntent("intent://map/direction?" + destination + baiduType);
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        }else {
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

    public void navigateByGoogle()
    {
        if(isPackageInstalled("com.google.android.apps.maps")) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q="+ latitude +","+ longitude +", + Sydney +Australia");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // setPackage limits the view intent to the app that was just checked, so only that app
            // can handle it.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }else{
            Toast.makeText(this,"您尚未安装谷歌地图",Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must receive onCreate with the saved state before its map is used.
        setContentView(R.layout.map_detail_fragment);
        mapView = (MapView) findViewById(R.id.map_main);
        mapView.onCreate(savedInstanceState);
        // The navigation icon calls onBackClicked, which finishes the activity.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked(v);
                }
            });
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setTitle("位置详情");
            }
        }
        // The launching intent must carry the string extras lat, lng and address; they are read
        // before showLocationMarker, which uses all three.
        Bundle extras = getIntent().getExtras();
        latitude = extras.getString("lat");
        longitude = extras.getString("lng");
        address = extras.getString("address");
        Log.d(org.greenrobot.eventbus.EventBus.TAG, "onCreate: (" + latitude + ", " + longitude + ")" + address);
        showLocationMarker();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The dialog lists two choices; tapping one dispatches its index at once and dismisses the
        // dialog, so no confirm button is needed.
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[]{"高德地图","百度地图"},0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                navigateByAmap();
                                break;
                            case 1:
                                navigateByBaidu();
                                break;
                            case 3:
                                navigateByGoogle();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消",null).show();
        // Returning true marks the marker click as handled by this listener.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView gets each matching lifecycle callback from the activity, so the map pauses,
        // resumes, saves state and releases resources along with it.
        mapView.onPause();
        Log.d(org.greenrobot.eventbus.EventBus.TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        Log.d(org.greenrobot.eventbus.EventBus.TAG, "onResume: ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
