/*
 * Shows a location-based home list: a banner header above a pull-to-refresh list of items fetched
 * for the device's current position. onCreate builds the view tree once and starts a location
 * client whose callback fills the city and district labels and loads page 1; later loads come from
 * pull-down (back to page 1) and pull-up (next page). loadData shares page, totalPages, hasMore
 * and the locations list with its response handler, which replaces the list on page 1, appends on
 * later pages and advances page after each parsed success. Scrolling fades in the title background
 * as the header moves off screen.
 */
package com.obtavel.shop.location;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obtavel.shop.baiduapi.LocationClientFactory;
import com.obtavel.shop.R;
import com.obtavel.shop.util.NetworkUtils;
import com.obtavel.shop.location.parser.LocationParser;
import com.obtavel.shop.location.parser.ShopUrlBuilder;
import com.obtavel.shop.location.adapter.LocationMainAdapter;
import com.obtavel.shop.location.model.BannerMode;
import com.obtavel.shop.location.model.LocationMode;
import com.obtavel.shop.location.view.BannerView;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;
import com.obtavel.shop.view.pullrefresh.PullToRefreshBase;
import com.obtavel.shop.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, LocationMainAdapter.OnItemClickListener {

    /**
     * Built once in onCreate and returned by every onCreateView, so the list and its data survive
     * view recreation.
     */
    private View rootView;
    private DataStatusView statusView;//请求状态页
    private PullToRefreshListView refreshList;
    private ListView listView;
    private BannerView bannerView;
    private LinearLayout serviceLayout;
    private TextView cityText, specificText;
    private ImageView titleBg;

    private View headView;
    List<BannerMode> banners;
    private List<LocationMode> locations;
    private LocationMainAdapter adapter;

    private String nowPlace, guaranteeUrl;
    /**
     * page is the next page to request; it starts at 1 and advances only after a response with
     * flag 1 and an open city.
     */
    private int totalPages, page = 1;
    private boolean hasMore = true;
    private BDLocation location;

    //百度地图定位监听
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stores the fix so loadData can build its query; until the first fix, loadData
            // returns without sending a request.
            location = bdLocation;
            cityText.setText(bdLocation.getCity());
            nowPlace = bdLocation.getDistrict();
            specificText.setText(nowPlace);
            // Loads whatever page is current, which is still 1 on the first fix.
            loadData(1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built here rather than in onCreateView, which relies on getActivity() already
        // being set, as it is once onCreate runs.
        initViews();
        LocationClient locationClient = LocationClientFactory.create(getActivity());
        locationClient.registerLocationListener(locationListener);
        // The listener is registered before start so the first fix reaches it.
        locationClient.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView may still sit in the previous container; it is removed first because
        // Android throws when a view that has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        rootView  =  getActivity().getLayoutInflater().inflate(R.layout.location_main_view, null,false);

        statusView = (DataStatusView) rootView.findViewById(R.id.data_status);
        statusView.setOnClickListener(LocationFragment.this);

        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.location_refresh);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnScrollListener(this);

        listView = refreshList.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.color.translate_color));

        cityText = (TextView) rootView.findViewById(R.id.location_city);
        cityText.setOnClickListener(LocationFragment.this);
        titleBg = (ImageView) rootView.findViewById(R.id.location_title_bg);

        specificText = (TextView) rootView.findViewById(R.id.location_specific);

        headView = getActivity().getLayoutInflater().inflate(R.layout.location_head_view, null);

        bannerView = (BannerView) headView.findViewById(R.id.banner_view);

        serviceLayout = (LinearLayout) headView.findViewById(R.id.location_head_service);
        serviceLayout.setOnClickListener(LocationFragment.this);




        // The header is added before setAdapter, which older platform versions require for header
        // views.
        listView.addHeaderView(headView);

        setupRefresh();
        locations = new ArrayList<>();
        // The adapter keeps this same list instance, so loadData changes locations in place and
        // never reassigns it.
        adapter = new LocationMainAdapter(getActivity(), locations);
        adapter.setMyListener(this);
        listView.setAdapter(adapter);
    }

    private void loadData(int type) {
        if (location != null) {
            // type comes from the caller (1 on first load and pull-down, 3 on pull-up) and is sent
            // along with the current page and the stored position.
            String param = "Longitude=" + location.getLongitude() + "&Latitude=" + location.getLatitude() + "&cityName=" + location.getCity() + "&nowPlace=" + nowPlace + "&type=" + type + "&page=" + page;
            String url = ShopUrlBuilder.buildUrl(param, null);
            HttpRequest.sendRequest(url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject)response);
                }
                public void handleResponse(JSONObject dataJson) {
                    try {
                        if (dataJson.getString("flag").equals("1")) {
                            JSONObject info = dataJson.getJSONObject("info");
                            // Nothing changes unless flag and isOpenCity are both 1, but the
                            // finally block still ends both refresh indicators.
                            if (info.getString("isOpenCity").equals("1")) {
                                if (info.has("hotGoodsInfo")) {
                                    // When hotGoodsInfo is missing, totalPages keeps its previous
                                    // value, which is 0 at first.
                                    totalPages = Integer.parseInt(info.getJSONObject("hotGoodsInfo").getString("totalPage"));
                                }
                                // Page 1 replaces the whole list and reloads the banner and
                                // guarantee data; later pages only append goods.
                                if (page == 1) {
                                    guaranteeUrl = info.getJSONObject("baozhangInfo").getString("wapUrl");
                                    banners = LocationParser.parseBanners(info.getString("focusInfo"));
                                    locations.clear();
                                    locations.addAll(LocationParser.parseAll(getActivity(), info));
                                } else {
                                    locations.addAll(LocationParser.parseGoodsList(getActivity(), info.getJSONObject("hotGoodsInfo"), false, false));
                                }

                                refreshViews();

                                // Example: with totalPages 3, loading page 2 keeps hasMore true
                                // and sets page to 3; loading page 3 turns hasMore false and sets
                                // page to 4.
                                if (page >= totalPages) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }

                                page++;

                                // With 0 or 1 pages the footer loader is hidden.
                                if (totalPages <= 1) {
                                    refreshList.getFooterLoadingLayout().hideFoot();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response shows the network error toast, and any items
                        // already added stay in the list.
                        e.printStackTrace();
                        ToastUtil.show(getActivity(), getString(R.string.net_error));
                    } finally {
                        // Both completion calls run whichever gesture started the load, and
                        // hasMore is reapplied so the footer reflects the last parsed response.
                        refreshList.onPullDownRefreshComplete();
                        refreshList.onPullUpRefreshComplete();
                        refreshList.setHasMoreData(hasMore);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error hasMore keeps its previous value, so pull-up stays
                    // available for a retry.
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    refreshList.setHasMoreData(hasMore);
                }
            });
        }
    }

    private void refreshViews() {

        // banners is only replaced on page 1, but once it is set it is passed to bannerView.init
        // on every refresh, later pages included.
        if (banners != null) {
            bannerView.init(banners);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //下拉刷新
    private void setupRefresh() {
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the indicator is closed at once and page is left unchanged.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(getActivity(), getString(R.string.net_error));
                    refreshList.onPullDownRefreshComplete();
                } else {
                    // Resetting page makes the response handler take its replace branch.
                    page = 1;
                    loadData(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(getActivity(), getString(R.string.net_error));
                    refreshList.onPullUpRefreshComplete();
                } else {
                    loadData(3);
                }

            }
        });
    }

    //onClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.data_status:
                if (statusView.getCurrentStatus() == DataStatusView.Status.ERROR) {
                }
                break;
        }

    }

    @Override
    public void onItemClick(int position, int clickType) {
        String url = null;

        // clickType 1 to 3 picks one of the item's three links; any other value leaves url null.
        switch (clickType) {
            case 1:
                url = locations.get(position).getOneUrl();
                break;
            case 2:
                url = locations.get(position).getTwoUrl();
                break;
            case 3:
                url = locations.get(position).getThreeUrl();
                break;
        }

        // Only shows a toast with the position, type and url; nothing is opened here.
        ToastUtil.show(getActivity(), "position=====" + position + "   type===" + clickType + "   url======" + url);



    }

    /*+++++++++++   上移标题  ++++++++++++*/
    private float minAlpha = 0.0f, maxAlpha = 0.9f;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header's top goes negative as it scrolls up, so its absolute value is the distance
        // scrolled.
        updateTitleAlpha(Math.abs(headView.getTop()));
    }

    private void updateTitleAlpha(int scrollHeight) {
        int height = headView.getHeight();
        // Once scrolled past the header's height, the background is left as it is.
        if (scrollHeight > height || scrollHeight < 0) {
            return;
        }
        // Example: with a 200 px header, scrolling 100 gives 0.5 and alpha 127, while scrolling
        // 190 gives 0.95, above maxAlpha 0.9, so the background becomes fully opaque at 255.
        float alpha = (float) scrollHeight / height;
        if (!(alpha >= minAlpha && alpha <= maxAlpha)) {
            titleBg.getBackground().setAlpha(255);
            return;
        }
        if (alpha == 0) {
            titleBg.getBackground().setAlpha(0);
        } else {
            titleBg.getBackground().setAlpha((int) (alpha * 255));
        }
    }
}
