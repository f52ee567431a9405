/*
 * Searches for places near the point MapActivity passed in while the user types, and returns the
 * tapped place as a ShipAddressMode under "mode". onCreate reads city, province, the address being
 * edited and the centre, and prepares one PoiNearbySearchOption that each search reuses with a new
 * keyword. afterTextChanged starts the searches, and onGetPoiResult hands the list to the
 * PoiAdapter. onItemClick indexes the same poiList, so rows and places line up.
 */
package com.obtavel.shop.baiduapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.ShipAddressMode;

import java.util.List;

/**
 * 地图地址搜索界面
 */
public class MapSearchActivity extends BaseActivity implements TextWatcher, OnClickListener, OnItemClickListener,
        OnGetPoiSearchResultListener {
    /** 搜索结果列表 */
    private ListView resultListView;
    /** 搜索关键字输入 */
    private EditText searchTv;
    /** Poi搜索控制器 */
    private PoiSearch poiSearch;
    /** 设置Poi检索参数类 */
    private PoiNearbySearchOption poiNearbySearchOption;
    /** 位置Poi检索结果数据提供器 */
    private PoiAdapter adapter;

    private String city;
    private String province;
    private LatLng location;
    /** 传值收货地址 */
    private ShipAddressMode shipAddress;

    private List<PoiInfo> poiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_search_view);
        // getExtras is read without a null check, so the extras must be present; MapActivity's
        // search button supplies all four, with latLng as a Parcelable LatLng.
        province = getIntent().getExtras().getString("province");
        city = getIntent().getExtras().getString("city");
        shipAddress = (ShipAddressMode) getIntent().getExtras().getSerializable("mode");
        location = getIntent().getParcelableExtra("latLng");
        initViews();
        /***** Poi搜索的准备 *****/
        poiSearch = PoiSearch.newInstance();
        // 注册兴趣点查询回调
        poiSearch.setOnGetPoiSearchResultListener(this);
        // 创建附近检索参数给予类
        poiNearbySearchOption = new PoiNearbySearchOption();
        // 设置中心点
        poiNearbySearchOption.location(location);
        // 以1000为半径
        poiNearbySearchOption.radius(1000);
        // 分页大小，默认为10，最大50条
        poiNearbySearchOption.pageCapacity(50);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys whichever PoiSearch afterTextChanged created last, since each new search
        // replaces the field.
        poiSearch.destroy();
    }

    private void initViews() {
        findViewById(R.id.map_search_back).setOnClickListener(this);
        searchTv = (EditText) findViewById(R.id.map_search);
        searchTv.addTextChangedListener(this);
        resultListView = (ListView) findViewById(R.id.main_search_list);
        resultListView.setOnItemClickListener(this);
        // Starts empty, because PoiAdapter counts a null list as zero rows.
        adapter = new PoiAdapter(this, null);
        resultListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.map_search_back:
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 只需要取出其中的位置信息
        PoiInfo poiInfo = poiList.get(position);

        // 判断收货地址对象是否为空
        if (shipAddress == null) {
            // Mirrors MapActivity.onItemClick: province and city are the ones passed in, while zip
            // code, coordinates and name come from the tapped place.
            shipAddress = new ShipAddressMode();
        }
        shipAddress.setProvinceName(province);
        shipAddress.setCityName(city);
        shipAddress.setZipcode(poiInfo.postCode);
        shipAddress.setCoordinate_lat(String.valueOf(poiInfo.location.latitude));
        shipAddress.setCoordinate_lng(String.valueOf(poiInfo.location.longitude));
        shipAddress.setAddress(poiInfo.name);

        Intent intent = new Intent();
        intent.putExtra("mode", shipAddress);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * EditText输入检测监听
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Input that is only whitespace starts no search, but the untrimmed text is sent as the
        // keyword. Every edit starts a new search and drops the one still in flight, so only the
        // latest keyword's result replaces the list.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            poiSearch.destroy();
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(this);
            // 设置检索关键字
            poiNearbySearchOption.keyword(s.toString());
            // 发起周边检索
            poiSearch.searchNearby(poiNearbySearchOption);
        }

    }

    /**
     * Poi搜索回调
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null list from getAllPoi shows as zero rows, since getCount treats null as empty.
        poiList = result.getAllPoi();
        adapter.setList(poiList);
    }

    /*** Poi搜索详细信息回调，目前版本暂未使用 ***/
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

}
