/*
 * Lets the user pick a delivery location on a Baidu map and returns it to the caller as a
 * ShipAddressMode under "mode". onCreate reads the optional address and coordinates, then
 * initViews starts a location request. Each fix in onReceiveLocation moves the camera and starts a
 * reverse geocode, and onGetReverseGeoCodeResult fills the nearby-place list and the city title.
 * Dragging the map reverse-geocodes the new centre, and searchMode and movingToFix decide whether
 * the passed coordinates or the device fix drive the view. Tapping a place, or a result from
 * MapSearchActivity, ends the screen with RESULT_OK, and a CityActivity pick recentres the map
 * through locateByAddress.
 */
package com.obtavel.shop.baiduapi;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.ShipAddressMode;
import com.obtavel.shop.buy.view.CityActivity;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 地图界面
 */
public class MapActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        BDLocationListener, OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    /** 顶部城市名称 */
    private TextView cityTextView;

    /** 底部定位按钮 */
    private ImageView locationButton;
    /** 地图视图 */
    private MapView mapView;
    /** 百度地图控制器 */
    private BaiduMap baiduMap;

    /** 百度地图连续定位控制器 */
    private LocationClient locationClient;
    /** 地图定位图标显示样式 常规 */
    private LocationMode locationMode;

    /** POI兴趣点显示列表 */
    private ListView poiListView;
    /**
     * Rebuilt on every reverse-geocode result over the same list that poiList holds, so a tapped
     * row's position indexes poiList directly in onItemClick.
     */
    private PoiAdapter poiAdapter;
    /** 百度Geo地址反查模块 */
    private GeoCoder geoCoder;
    /** 加载数据显示状态 */
    private DataStatusView statusView;

    /** 返回的POI列表 */
    private List<PoiInfo> poiList;
    /** 当前位置的位置坐标 */
    private LatLng currentLatLng;
    /** 传入的经纬度 */
    private double longitude, latitude;
    /**
     * Province of the latest fix or reverse geocode, or the one CityActivity returns; it is copied
     * into the address built in onItemClick and passed to MapSearchActivity.
     */
    private String province;
    /** 当前定位的城市 */
    private String city;
    /** 收货地址 */
    private ShipAddressMode shipAddress;
    /**
     * Request codes that onActivityResult switches on; as final ints with constant initializers
     * they are compile-time constants and can serve as case labels.
     */
    private final int requestSearch = 0;
    private final int requestSettings = 1;
    private final int requestCity = 2;
    /** 传入的城市名称 */
    private String cityName;
    /**
     * When true, the camera and the reverse geocode use the latitude and longitude passed in
     * instead of the device fix; a gesture on the map or the location button sets it false, and
     * only onCreate can set it true.
     */
    private boolean searchMode = false;
    /**
     * True from the camera move onReceiveLocation asks for until the map reports it finished, so
     * that move is not taken for a gesture.
     */
    private boolean movingToFix = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.map_view);
        // Extras are optional; without them the screen follows the device location and has no
        // address to edit.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            shipAddress = (ShipAddressMode) bundle.getSerializable("mode");
            cityName = bundle.getString("cityName");
            String str_lat = bundle.getString("lat");
            String str_lng = bundle.getString("lng");
            // Coordinates are parsed only when both strings are present, otherwise latitude and
            // longitude stay 0.0; a string that is not a number makes parseDouble throw
            // NumberFormatException.
            if(!TextUtils.isEmpty(str_lat) && !TextUtils.isEmpty(str_lng)) {
                latitude = Double.parseDouble(str_lat);
                longitude = Double.parseDouble(str_lng);
            }
            searchMode = bundle.getBoolean("isSearch");
        }
        initViews();
    }

    /**
     * 初始化控件和数据
     */
    private void initViews() {
        // 返回按钮
        findViewById(R.id.map_back).setOnClickListener(this);
        // 点击后进入地图搜索页
        findViewById(R.id.map_search).setOnClickListener(this);
        // 顶部城市名称而已
        cityTextView = (TextView) findViewById(R.id.tv_top_city);
        cityTextView.setOnClickListener(this);
        statusView = (DataStatusView) findViewById(R.id.data_status);
        statusView.setOnClickListener(this);

        // 底部定位图标
        locationButton = (ImageView) findViewById(R.id.main_location);
        locationButton.setOnClickListener(this);
        // 百度地图控件
        mapView = (MapView) findViewById(R.id.map);
        // 是否显示地图缩放控件
        mapView.showZoomControls(false);

        // 百度地图欧控制器
        baiduMap = mapView.getMap();
        // 地图表达列表
        poiListView = (ListView) findViewById(R.id.main_poi_list);
        poiListView.setOnItemClickListener(this);
        // 设置地图缩放级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build());
        // Starts at zoom 18, the same level that the camera moves in onReceiveLocation and
        // locateByAddress use.
        baiduMap.setMapStatus(mapStatusUpdate);
        /***** 地图手势操作监听 *****/
        baiduMap.setOnMapStatusChangeListener(this);
        /***** 定位功能 *****/
        // 开启地图定位图层
        baiduMap.setMyLocationEnabled(true);
        // 定位图标显示为常规
        locationMode = LocationMode.NORMAL;
        // 设置定位图标显示为常规，且显示方向
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
        // 初始化连续定位控制器LocationClient 类
        locationClient = new LocationClient(this);
        // 注册定位监听
        locationClient.registerLocationListener(this);
        // 设置定位参数
        LocationClientOption locationClientOption = new LocationClientOption();
        // 返回的定位结果是百度经纬度坐标
        locationClientOption.setCoorType("bd09ll");
        // 是否包含地址信息
        locationClientOption.setIsNeedAddress(true);
        // 是否需要位置描述
        locationClientOption.setIsNeedLocationDescribe(true);
        // 设置是否需要POI结果
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 是否打开GPS卫星定位
        locationClientOption.setOpenGps(true);
        // 设置发起定位请求的间隔时间(毫秒) 小于1000不会主动发起定位
        locationClientOption.setScanSpan(0);
        locationClient.setLocOption(locationClientOption);
        // Fixes arrive in onReceiveLocation because this activity registered itself as the
        // listener. With the scan span of 0 set above there is no periodic fix, and later fixes
        // come only from requestLocation in onClick and onActivityResult.
        locationClient.start();
    }

    /***** 地图定位回调 *****/
    @Override
    public void onReceiveLocation(BDLocation location) {
        // 地图定位监听回调
        if (location == null || baiduMap == null) {
            return;
        }
        // The listed types count as failures: the status view shows a location error, and tapping
        // it opens system settings through onClick. Every other type is treated as a usable fix.
        switch (location.getLocType()) {
        case BDLocation.TypeNetWorkException:
        case BDLocation.TypeCriteriaException:
        case BDLocation.TypeOffLineLocation:
        case BDLocation.TypeOffLineLocationFail:
        case BDLocation.TypeOffLineLocationNetworkFail:
            statusView.setVisibility(View.VISIBLE);
            statusView.setStatus(DataStatusView.Status.NET_ERROR);
            statusView.setErrorText(getString(R.string.location_error));
            break;
        default:
            statusView.setVisibility(View.GONE);
            // 通过GPS定位定位结果
            MyLocationData myLocationData = new MyLocationData.Builder()
            // 精度
                    .accuracy(location.getRadius())
                    // 方向
                    .direction(location.getDirection())
                    // 纬度
                    .latitude(location.getLatitude())
                    // 经度
                    .longitude(location.getLongitude())
                    // 构造完成
                    .build();
            // The location dot always shows the device's own fix, even in searchMode where the
            // camera goes to the passed coordinates.
            baiduMap.setMyLocationData(myLocationData);
            // 移动地图到指定位置
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                    searchMode ? new LatLng(latitude, longitude) : new LatLng(location.getLatitude(),
                            location.getLongitude()), 18);

            // Set before the animation so onMapStatusChangeStart treats this move as programmatic
            // and keeps searchMode. onMapStatusChangeFinish then clears the flag and
            // reverse-geocodes the point just moved to, so each fix leads to a second reverse
            // geocode.
            movingToFix = true;
            baiduMap.animateMapStatus(mapStatusUpdate);
            // 当前位置的地理经纬度
            if (!searchMode)
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            else {
                // currentLatLng is the centre handed to MapSearchActivity, so in searchMode its
                // nearby search centres on the passed coordinates.
                currentLatLng = new LatLng(latitude, longitude);
            }
            // Must be set before resolveCity, which writes this field into the title for
            // municipalities.
            province = location.getProvince(); 
            
            // For a province listed in R.array.municipality, city becomes the district name.
            // Otherwise it is the SDK's city, possibly null, which keeps the search button blocked
            // until a reverse geocode supplies one.
            city = resolveCity(location); 

            /***** 发起地址反向搜索 *****/
            if (geoCoder == null)
                geoCoder = GeoCoder.newInstance();
            // 根据上面设置的地理经纬度发起反向地理编码，来获取诸如城市，区，附近地理等信息
            ReverseGeoCodeOption rgc = new ReverseGeoCodeOption();
            if(!searchMode) {
                rgc.location(new LatLng(location.getLatitude(), location.getLongitude()));    
            } else {  
                rgc.location(new LatLng(latitude, longitude));
            }
            
            // geoCoder is created only on the first usable fix. Before that,
            // onMapStatusChangeFinish does no reverse geocode and locateByAddress shows the error
            // toast. Registering the listener again each time sets the same object.
            geoCoder.reverseGeoCode(rgc);
            /*** POI数据结果回调 ***/
            geoCoder.setOnGetGeoCodeResultListener(this);

            break;
        }
    }

    /**
     * 地理编码结果回调
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * 反地理编码结果回调 （POI）
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Each reverse geocode, whether from a fix, a map drag or locateByAddress, replaces the
        // whole list.
        poiList = result.getPoiList();
        // 收货地址编辑
        if(searchMode && shipAddress != null) {
            if(shipAddress.getAddress() != null && poiList != null && !poiList.isEmpty()) {
                // When an existing address is edited in searchMode, the first place takes the
                // saved address text as its name. The row PoiAdapter highlights at position 0 then
                // shows what the user had, and tapping it returns that name.
                poiList.get(0).name = shipAddress.getAddress(); 
            }
        }
        poiAdapter = new PoiAdapter(this, poiList);
        poiListView.setAdapter(poiAdapter);
        AddressComponent addressDetail = result.getAddressDetail();
        // 当前所在城市名称
        if (addressDetail != null) {
            // Replaces the values resolveCity set, even with null, so the district chosen for a
            // municipality does not survive this callback.
            city = addressDetail.city;
            province = addressDetail.province;
            // 对四个直辖市的单独处理
            String[] mAllCity = getResources().getStringArray(R.array.municipality);
            for (int i = 0; i < mAllCity.length; i++) { 
                if(mAllCity[i].equals(province)) {
                    cityTextView.setText(province);
                }
            }
            if(city != null) {
                cityTextView.setText(city);
            }
            
        }
    }

    /***** 地图手势操作回调 *****/
    // 手势开始
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        // 用户手势滑动，则更新中心地图指示点
        if (!movingToFix)
            searchMode = false;
    }

    // 手势改变
    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    // 手势搜索
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Clearing here ends the programmatic move started in onReceiveLocation, so the next start
        // is taken as a user gesture.
        movingToFix = false;
        // 取出地图操作之后的位置坐标
        LatLng latLng = status.target;
        // 地址反查
        if (geoCoder != null)
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        finish();
    }

    /***** 以下是必须实现的地图声明周期管理 *****/
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 非常重要，不能忘！！！
        locationClient.stop();
        // The location client is stopped first so no fix reaches onReceiveLocation after teardown.
        // The location layer is switched off before mapView.onDestroy because baiduMap belongs to
        // that view.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        if (geoCoder != null)
            geoCoder.destroy();
        mapView = null;

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.map_back:
            finish();
            break;
        // Visible only after a failed fix. onActivityResult asks for a new fix when the user
        // returns, whatever the result code.
        case R.id.data_status:
            intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            startActivityForResult(intent, requestSettings);
            break;
        case R.id.main_location:
            // Clearing searchMode makes the requested fix move the camera to the device position
            // instead of the passed coordinates.
            if (locationClient != null && locationClient.isStarted()) {
                searchMode = false;
                ToastUtil.show(MapActivity.this, getString(R.string.location_ing));
                locationClient.requestLocation();
            }
            break;
        // 进入地图搜索页
        case R.id.map_search:
            // 判断定位是否成功
            if (TextUtils.isEmpty(city)) {
                // city stays empty until a fix, a reverse geocode or a city pick supplies one, and
                // the search page needs it.
                ToastUtil.show(MapActivity.this, getString(R.string.shipping_address_locate));
                break;
            }
            intent = new Intent(this, MapSearchActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("province", province);
            // MapSearchActivity centres its nearby search on this point. shipAddress is passed so
            // the search page fills in the address being edited rather than a new one.
            intent.putExtra("latLng", currentLatLng);
            intent.putExtra("mode", shipAddress);
            startActivityForResult(intent, requestSearch);
            break;
        // 顶部城市名称
        case R.id.tv_top_city:
            intent = new Intent(this, CityActivity.class);
            intent.putExtra("city", city);
            // The current city goes to CityActivity, and its answer is handled under requestCity
            // in onActivityResult.
            startActivityForResult(intent, requestCity);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 只需要取出其中的位置信息
        PoiInfo poiInfo = poiList.get(position);

        // 判断收货地址对象是否为空
        if (shipAddress == null) {
            // When no address was passed in, a new one is created. In both cases only province,
            // city, zip code, coordinates and address name are set here.
            shipAddress = new ShipAddressMode();
        }
        shipAddress.setProvinceName(province);
        shipAddress.setCityName(city);
        shipAddress.setZipcode(poiInfo.postCode);
        // Coordinates come from the tapped place, not the map centre, and are stored as decimal
        // strings, e.g. 39.5 becomes "39.5".
        shipAddress.setCoordinate_lat(String.valueOf(poiInfo.location.latitude));
        shipAddress.setCoordinate_lng(String.valueOf(poiInfo.location.longitude));
        shipAddress.setAddress(poiInfo.name);
        
        Intent intent = new Intent();
        intent.putExtra("mode", shipAddress);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * 处理Baidu定位时，区域解析的问题
     * @param location
     * @return
     */
    private String resolveCity(BDLocation location) {
        // 对四个直辖市的单独处理
        String[] mAllCity = getResources().getStringArray(R.array.municipality);
        String temp = null;
        for (int i = 0; i < mAllCity.length; i++) {
            // On a match with R.array.municipality the title shows the province field, which
            // onReceiveLocation has just set to this same value, and the district is returned as
            // the city.
            if (mAllCity[i].equals(location.getProvince())) {
                cityTextView.setText(province);
                temp = location.getDistrict();
                return temp;
            }
        }
        // Outside that list the title changes only for a non-null city; a null city leaves the
        // previous title and makes this return null.
        if (location.getCity() != null) {
            cityTextView.setText(location.getCity());
        }
        temp = location.getCity();
        return temp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case requestSearch:
            if (resultCode == RESULT_OK) {
                // Passes MapSearchActivity's data, with the address under "mode", through as this
                // screen's result and closes, so the caller gets the same shape as from
                // onItemClick.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            break;
        case requestSettings:
            // 设置其他配置需要重新定位一次
            if (locationClient != null && locationClient.isStarted()) {
                ToastUtil.show(MapActivity.this, getString(R.string.location_ing));
                locationClient.requestLocation();
            }
            break;
        case requestCity:
            if (resultCode == RESULT_OK) {
                // CityActivity returns both "city" and "province". They and the title take the picked
                // city once the geocoder has found it, before the places arrive; else a toast says so.
                String pickedCity = data.getExtras().getString("city");
                // The query sent to locateByAddress is the picked city name plus a fixed suffix.
                String address = pickedCity + "市政府"; 
                if (locateByAddress(address) != null) {
                    city = pickedCity;
                    province = data.getExtras().getString("province");
                    cityTextView.setText(city);
                } else {
                    ToastUtil.show(MapActivity.this, getString(R.string.location_error));
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 根据地址定位
     * @param address
     * @return
     */
    public GeoPoint locateByAddress(String address) {
        // Uses the platform Geocoder and takes at most one match. On a match it moves the dot and
        // camera there, makes the point currentLatLng and starts a reverse geocode that refills
        // the place list. It returns null for a null address, no match or an IOException.
        if (address != null) {
            Geocoder gc = new Geocoder(MapActivity.this, Locale.CHINA);
            List<Address> ads = null;
            GeoPoint gp = null;
            try {
                ads = gc.getFromLocationName(address, 1);
                if (ads != null && !ads.isEmpty()) {
                    Address a = ads.get(0);
                    double geoLat = a.getLatitude();
                    double geoLng = a.getLongitude();
                    // 定位图标
                    MyLocationData myLocationData = new MyLocationData.Builder()
                            // 纬度
                            .latitude(geoLat)
                            // 经度
                            .longitude(geoLng)
                            // 构造完成
                            .build();
                    baiduMap.setMyLocationData(myLocationData);
                    // 移动地图视角
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(geoLat, geoLng), 18);
                    // Unlike onReceiveLocation, this move does not set movingToFix, so
                    // onMapStatusChangeStart takes it for a gesture and turns searchMode off.
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    // 当前创建的经纬度
                    currentLatLng = new LatLng(geoLat, geoLng);
                    // GeoPoint holds microdegrees as ints, truncated toward zero: 39.5 becomes
                    // 39500000.
                    gp = new GeoPoint((int) (geoLat * 1E6), (int) (geoLng * 1E6));
                    // 发起地址反向搜索
                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    reverseGeoCodeOption.location(currentLatLng);
                    // 以下与GPS定位一模样
                    if (geoCoder != null) {
                        geoCoder.reverseGeoCode(reverseGeoCodeOption);
                        /*** POI数据结果回调 ***/
                        geoCoder.setOnGetGeoCodeResultListener(this);
                    } else {
                        // Without a geoCoder the camera still moves, but the list is not
                        // refreshed. gp is still returned, so onActivityResult accepts the city.
                        ToastUtil.show(MapActivity.this, getString(R.string.location_error));
                    }
                }
            } catch (IOException e) {
                // A failed lookup leaves gp null, and onActivityResult reports that with the error
                // toast.
                e.printStackTrace();
            }
            return gp;
        }
        return null;
    }
    

}
