/*
 * Screen where the user picks a city, which is returned to the caller as "city" and "province"
 * extras with RESULT_OK. onCreate builds the views, registers the activity with a Baidu
 * LocationClient, and requests the city list. CityParser splits the reply into hot cities, a
 * sticky-header city list and index letters. The user can tap a hot city in the header grid, tap a
 * list row, drag the letter bar to jump through the list, or tap auto-locate, which finishes once
 * a located city name arrives. cityModes and hotCities are filled only when the response succeeds,
 * and the click and letter handlers read them.
 */
package com.obtavel.shop.buy.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.baiduapi.LocationClientFactory;
import com.obtavel.shop.buy.adapter.CityAdapter;
import com.obtavel.shop.buy.adapter.HotCityAdapter;
import com.obtavel.shop.buy.api.ApiUrls;
import com.obtavel.shop.buy.api.CityParser;
import com.obtavel.shop.buy.model.CityMode;
import com.obtavel.shop.buy.model.HotCity;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.util.InputUtils;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BDLocationListener, HotCityAdapter.OnCityClickListener {

    /**
     * Created in initViews and stopped in onDestroy; it is started only when the auto-locate text
     * is tapped.
     */
    private LocationClient locationClient;    //百度定位
    private ImageView backView;
    private TextView titleView;
    private DataStatusView dataStatusView;
    private StickyListHeadersListView cityListView;
    private CityAdapter cityAdapter;
    private TextView autoLocateText;
    private TextView locationText;
    private TextView locationTypeText; //定位方式:GPS定位、基站定位
    private HotCityAdapter hotCityAdapter;
    private GridView headGridView;
    /**
     * Side index bar; its letters come from "fastList", and its height is sized from their count.
     */
    private FastCharacterView fastCharacterView;
    /**
     * Assigned in showCityData from the "cityList" entry; an index here equals the list position
     * minus one for the header.
     */
    private List<CityMode> cityModes;
    /**
     * Assigned from "hotCity"; onCityClick positions index into it directly, with no header
     * offset.
     */
    private List<HotCity> hotCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);
        // initViews must run first, because the response handlers write to the status view, grid
        // and list that it looks up.
        initViews();
        loadCityData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates tied to this activity.
        locationClient.stop();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.location));
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        dataStatusView = (DataStatusView) findViewById(R.id.data_status);
        dataStatusView.setOnClickListener(this);
        cityListView = (StickyListHeadersListView) findViewById(R.id.city_list);
        // Inflated with no parent, so the header root's own layout params are not applied;
        // updateHeadGridLayout later sizes the grid explicitly.
        View headView = LayoutInflater.from(this).inflate(R.layout.city_list_head, null);
        headGridView = (GridView) headView.findViewById(R.id.city_head_grid);
        // The header takes list position 0, which is why onItemClick and the letter scroll shift
        // positions by one. It is not selectable, so a tap on it outside the grid picks no city.
        cityListView.addHeaderView(headView, null, false);
        locationText = (TextView) headView.findViewById(R.id.city_list_head_location);
        locationTypeText = (TextView) headView.findViewById(R.id.city_list_head_type);
        autoLocateText = (TextView) headView.findViewById(R.id.city_list_head_auto);
        autoLocateText.setOnClickListener(this);
        fastCharacterView = (FastCharacterView) findViewById(R.id.city_fast);
        fastCharacterView.setOnTouchingLetterChangedListener(new LetterScrollListener());
        // The listener is registered here, but the client only starts when auto-locate is tapped.
        locationClient = LocationClientFactory.create(this);
        locationClient.registerLocationListener(this);
        cityListView.setOnItemClickListener(this);
        // Shows the city the caller passed as the current location. getExtras() is dereferenced
        // directly, so the launching intent must carry an extras bundle.
        Intent intent=getIntent();
        if(intent.getExtras().getString("city")!=null){
            locationText.setText(intent.getExtras().getString("city"));
        }
    }

    private void loadCityData() {
        // Requests the full city list; the two null arguments are handed to ApiUrls as they are.
        HttpRequest.request(ApiUrls.getCityListUrl(null, null), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                parseCityResponse(jsonObject);
            }

            // Success requires "flag" to equal "1", and the payload is then the "info" object. Any
            // other flag shows the server's "msg" as error text, and a missing key throws
            // JSONException, which only switches the status view to error.
            public void parseCityResponse(JSONObject response) {
                try {
                    if (response.getString("flag").equals("1")) {
                        JSONObject info = response.getJSONObject("info");
                        Map<String, Object> result = CityParser.parseCityData(info);
                        showCityData(result);
                    } else {
                        dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        dataStatusView.setErrorText(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataStatusView.setStatus(DataStatusView.Status.ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures show the error state with no message text.
                dataStatusView.setStatus(DataStatusView.Status.ERROR);
            }
        });
    }

    private void showCityData(Map<String, Object> cityData) {
        // A null map from CityParser is treated as a load failure.
        if (cityData == null) {
            dataStatusView.setStatus(DataStatusView.Status.ERROR);
        } else {
            // The three entries are cast unchecked from the map. updateHeadGridLayout skips sizing
            // when the hot list is null, but fastList is dereferenced for its size, so it must be
            // present.
            hotCities = (List<HotCity>) cityData.get("hotCity");
            hotCityAdapter = new HotCityAdapter(this, hotCities, this);
            // Gives the grid a fixed height that fits every hot city row.
            updateHeadGridLayout(hotCities);
            headGridView.setAdapter(hotCityAdapter);
            cityModes = (List<CityMode>) cityData.get("cityList");
            cityAdapter = new CityAdapter(this, cityModes);
            cityListView.setAdapter(cityAdapter);
            List<String> fastLetters = (List<String>) cityData.get("fastList");
            updateFastLetterLayout(fastLetters.size());
            fastCharacterView.setList(fastLetters);
            // Hides the status view only after the grid, list and letter bar are all set.
            dataStatusView.setVisibility(View.GONE);
        }
    }

    private void updateFastLetterLayout(int size) {
        // 16 dp per letter by 20 dp wide. For example, 22 letters give a bar 352 dp tall,
        // converted to pixels, pinned right and centered vertically.
        int height = InputUtils.dip2px(this, size * 16);
        int width = InputUtils.dip2px(this, 20.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        fastCharacterView.setLayoutParams(params);
    }

    private void updateHeadGridLayout(List<HotCity> cities) {
        if (cities != null) {
            int size = cities.size();
            int row;
            // Rows of three cells, rounded up: 7 hot cities give 7 / 3 = 2, plus 1 for the
            // remainder, so 3 rows.
            if ((size % 3) > 0) {
                row = size / 3 + 1;
            } else {
                row = size / 3;
            }
            // Each row is 34 dp with 12 dp between rows, so 3 rows give 34*3 + 2*12 = 126 dp. With
            // no hot cities, row is 0 and the formula gives -12 dp.
            int height = (34 * row + (row - 1) * 12);
            height = InputUtils.dip2px(this, height);
            // Width is fixed at 318 dp, centered, with 12 dp above and below.
            int width = InputUtils.dip2px(this, 318.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.bottomMargin = InputUtils.dip2px(this, 12.0F);
            params.topMargin = InputUtils.dip2px(this, 12.0F);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            headGridView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_list_head_auto:
                // The client is started on each tap. The progress toast and location request
                // follow only if isStarted() reports true, and the result arrives in
                // onReceiveLocation.
                locationClient.start();
                if (locationClient != null && locationClient.isStarted()) {
                    ToastUtil.show(this, getString(R.string.location_ing));
                    locationClient.requestLocation();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so list row 1 maps to cityModes index 0.
        position -= 1;
        finishWithCity(position, false);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            // The listed exception and offline types all count as failure; any other type still
            // fails unless it carries a non-empty city name.
            switch (location.getLocType()) {
                case BDLocation.TypeCriteriaException:
                case BDLocation.TypeNetWorkException:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationFail:
                case BDLocation.TypeOffLineLocationNetworkFail:
                    ToastUtil.show(this, getString(R.string.location_error));
                    break;
                default:
                    if (TextUtils.isEmpty(location.getCity())) {
                        ToastUtil.show(this, getString(R.string.location_error));
                    } else {
                        locationText.setText(location.getCity());
                        // Only a GPS fix is labeled GPS; any other successful type is labeled as
                        // network.
                        if (location.getLocType() == BDLocation.TypeGpsLocation) {
                            locationTypeText.setText(getString(R.string.location_type_gps));
                        } else {
                            locationTypeText.setText(getString(R.string.location_type_net));
                        }
                        ToastUtil.show(this, getString(R.string.location_success));
                        // A successful fix finishes the screen at once with the located city and
                        // province, the same extras a manual pick returns.
                        Intent intent = new Intent();
                        intent.putExtra("city", location.getCity());
                        intent.putExtra("province", location.getProvince());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCityClick(int position) {
        // Grid positions come from the hot city adapter, so no header offset applies.
        finishWithCity(position, true);
    }

    private void finishWithCity(int position, boolean isHotCity) {
        Intent intent = new Intent();
        // Both branches put the same two extras, so the caller cannot tell a hot-city pick from a
        // list pick.
        if (isHotCity) {
            intent.putExtra("city", hotCities.get(position).getCityName());
            intent.putExtra("province",hotCities.get(position).getProvinceName());
        } else {
            intent.putExtra("city", cityModes.get(position).getName());
            intent.putExtra("province",cityModes.get(position).getProvinceName());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Maps a touched index letter to the first city whose sort letter text contains it, then
     * scrolls the list there; if no city matches, the list stays where it is.
     */
    class LetterScrollListener implements FastCharacterView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            for (int i = 0; i < cityModes.size(); i++) {
                // Uses contains rather than equals, so a sort letter string holding several
                // characters matches any of them, and the first match in list order wins.
                if (cityModes.get(i).getCitySortLetter().contains(s)) {
                    // +1 skips the list header view
                    cityListView.setSelection(i + 1);
                    break;
                }
            }
        }
    }
}
