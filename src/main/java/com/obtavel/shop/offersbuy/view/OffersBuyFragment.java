package com.obtavel.shop.offersbuy.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.obtavel.shop.MApplication;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.baiduapi.LocationClientFactory;
import com.obtavel.shop.buy.view.CityActivity;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.offersbuy.OffersBuySearchActivity;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.NetworkUtils;
import com.obtavel.shop.util.TimeUtils;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;
import com.obtavel.shop.view.pulltorefresh.PullToRefreshBase;
import com.obtavel.shop.view.pulltorefresh.PullToRefreshWebView;

/**
 * 优惠购首页
 */
public class OffersBuyFragment extends Fragment implements View.OnClickListener, BDLocationListener{
	
	/**
	 * Inflated once in onCreate and returned again on every onCreateView, so the views and the web
	 * page survive when the fragment's view is recreated.
	 */
	public View rootView;
	
	private TextView topCityText;
	private PullToRefreshWebView refreshWebView;
	private DataStatusView dataStatusView;
	private WebView webView;
	
	private LocationClient locationClient;
	
	/**
	 * -1 means no pull refresh has happened yet; the pull label stays blank until the first pull
	 * refresh stores a positive timestamp.
	 */
	private long lastRefreshTime = -1;
	
	private LinearLayout searchLayout;
	/**
	 * Default city, used until a location fix or a picker result replaces it; it is sent to the
	 * page as the appCityName value.
	 */
	private String cityName = "北京";
	
	/**
	 * Set true before each load and cleared by onReceivedError; onPageFinished reads it to choose
	 * between hiding the status view and showing the error state.
	 */
	private boolean webLoadOk = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here with no parent, instead of in onCreateView, lets one view tree outlive
		// the fragment's view lifecycle.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.shop_main_fragment, null, false);
		initViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained view may still sit in the container from an earlier onCreateView; that parent
		// is emptied so the view has no parent when returned, since adding a view that already has
		// a parent throws.
		ViewGroup vg = (ViewGroup)rootView.getParent();
		if(vg != null){
			vg.removeAllViewsInLayout();
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
		
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initViews(){
		// The location callback, not initViews, triggers the first page load.
		initLocation();
		this.dataStatusView = (DataStatusView)rootView.findViewById(R.id.data_status);
		this.dataStatusView.setOnClickListener(this);
		this.topCityText = (TextView)rootView.findViewById(R.id.tv_top_city);
		this.searchLayout = (LinearLayout)rootView.findViewById(R.id.offers_buy_search_layout);
		this.refreshWebView = (PullToRefreshWebView)rootView.findViewById(R.id.shop_main_web);
		webView = refreshWebView.getRefreshableView();
		this.refreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(100);

		webView.setWebViewClient(webViewClient);
		
		// Reads the user agent from settings, so it must run after webView has been obtained.
		appendUserAgent();
		
		bindListeners();
	}
	
	private void bindListeners(){
		this.refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// Stored before reloading so the next pull can show how long ago this refresh
				// happened.
				lastRefreshTime = System.currentTimeMillis();
				webView.reload();
			}
		});
		
		this.refreshWebView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<WebView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<WebView> refreshView,PullToRefreshBase.State state,PullToRefreshBase.Mode direction) {
				// The label is refreshed each time a pull enters PULL_TO_REFRESH; the time-ago
				// text is followed by the word for updated.
				if(state == PullToRefreshBase.State.PULL_TO_REFRESH){
					if (lastRefreshTime > 0) {
						refreshView.setLastUpdatedLabel(TimeUtils.timeAgo(lastRefreshTime) + "更新");
					} else {
						refreshView.setLastUpdatedLabel("");
					}
				}
			}
		});
		
		this.topCityText.setOnClickListener(this);
		this.dataStatusView.setOnClickListener(this);
		this.searchLayout.setOnClickListener(this);
		
		// Returning false leaves every touch to the pull-to-refresh view's own handling.
		refreshWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	/**
	 * 开始加载主页
	 */
	private void loadMainPage(){
		// Calls can arrive while the fragment is detached; getString needs an attached activity,
		// so nothing is done then.
		if(getActivity() == null){
			return;
		}
		// The label is updated even when offline, so the chosen city is visible while the error
		// view is up.
		updateCityLabel();
		boolean internet = NetworkUtils.isConnected(getActivity());
		// Offline: no load is attempted; a toast appears and the error status shows, and clicking
		// it calls this method again.
		if(!internet){
			ToastUtil.show(getActivity(), getString(R.string.net_error));
			this.dataStatusView.setVisibility(View.VISIBLE);
			this.dataStatusView.setStatus(DataStatusView.Status.ERROR);
			return;
		}
		
		String url = "http://m.shopsite.example/index.php?c=Shop_Index_IndexV2&appCityName="+this.cityName;
		// Reset before loading so an earlier error does not make onPageFinished show the error
		// view for this load.
		this.webLoadOk = true;
		webView.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_status:
			DataStatusView.Status status = this.dataStatusView.getCurrentStatus();
			// Clicks act only in the ERROR state; LOADING is shown at once, so further clicks do
			// nothing until the load fails again.
			if(status == DataStatusView.Status.ERROR){
				this.dataStatusView.setStatus(DataStatusView.Status.LOADING);
				this.webLoadOk = true;
				this.loadMainPage();
			}
			break;
		case R.id.tv_top_city:
			openCityPicker();
			MobclickAgent.onEvent(getActivity(), "sy_position");
			break;
		case R.id.offers_buy_search_layout:
			openSearch();
			MobclickAgent.onEvent(getActivity(), "sy_search","tiao");
			break;
		}
	}
	
	/**
	 * 打开城市选择列表
	 */
	private void openCityPicker(){
		Intent intent = new Intent(getActivity(),CityActivity.class);
		intent.putExtra("city", cityName);
		// Request code 1 is matched in onActivityResult; the current city goes along as the "city"
		// extra.
		startActivityForResult(intent, 1);
		
	}
	
	/**
	 * 打开搜索
	 */
	private void openSearch(){
		Intent intent = new Intent(getActivity(),OffersBuySearchActivity.class);
		startActivity(intent);
	}
	
	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// False only when onReceivedError fired during this load; the about:blank page it
			// loaded then finishes and reaches the else branch.
			if(webLoadOk){
				dataStatusView.setVisibility(View.GONE);
			}else{
				dataStatusView.setStatus(DataStatusView.Status.ERROR);
				dataStatusView.setVisibility(View.VISIBLE);
			}
			super.onPageFinished(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.printLog("ShopMainFragment", "shouldOverrideUrlLoading: ===url="+url);
			// Each recognized scheme opens a native screen and returns true so the web view does
			// not navigate; any other URL falls through to the default handling.
			if(url.startsWith("app://goto/web/")){
				Intent intent = new Intent(getActivity(),MyWebActivity.class);
				String webUrl = url.substring("app://goto/web/".length());
				intent.putExtra("url", webUrl);
				startActivity(intent);
			}else if(url.startsWith("app://goto/category/")){
				String u = url.replace("app://goto/category/", "");
				Intent intent = new Intent(getActivity(), MyWebActivity.class);
				intent.putExtra("url",u);
				intent.putExtra("category", "category");
		        intent.putExtra("verify", true);
				startActivity(intent);
			}else if(url.startsWith("app://goto/store/")){
				Intent intent = new Intent(getActivity(), MyWebActivity.class);
				String wp = url.substring("app://goto/store/".length());
			    int last = wp.indexOf("/");
			    if (last < 0) {// 链接里没有网页地址
			        return true;
			    }
			    String storeId = wp.substring(0, last);
			    String u = wp.substring(last+1);
			    
			    LogUtils.printLog("ShopMainFragment", "shouldOverrideUrlLoading: --------"+u);
			    LogUtils.printLog("ShopMainFragment", "shouldOverrideUrlLoading: --------"+storeId);

			    intent.putExtra("url",u);
			    intent.putExtra("storeId", storeId);
		        intent.putExtra("category", "goto_web");
			    startActivity(intent);
			}else if(url.startsWith("app://goods/detail")){
				String s = url.replace("app://goods/detail?", "");
		        String[] params = s.split("&");
		        String goodsId = params[0].replace("goodsId=", "");
		        String merchantId = params.length > 1 ? params[1].replace("merchantId=", "") : null;
		        Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
		        intent.putExtra("goodsId", goodsId);
		        intent.putExtra("merchantId", merchantId);
		        // skuId and suitSetId are sent only when at least four parameters exist; with
		        // exactly three, the third is ignored.
		        if (params.length > 3) {
		            String skuId = params[2].replace("skuId=", "");
		            String suitSetId = params[3].replace("suitSetId=", "");
		            intent.putExtra("skuId", skuId);
		            intent.putExtra("suitSetId", suitSetId);
		        }
		        startActivity(intent);
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// A blank page replaces the browser's error page; its onPageFinished then sees
			// webLoadOk false.
			view.loadUrl("about:blank");
			webLoadOk = false;
		}
	};
	
	/**
	 * 初始化定位
	 */
	private void initLocation(){
		locationClient = LocationClientFactory.create(getActivity());
		locationClient.registerLocationListener(this);
		locationClient.start();
		// start opens the client, and requestLocation asks for a fix that arrives in
		// onReceiveLocation.
		locationClient.requestLocation();
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			int errorCode = location.getLocType();
			
			// Failure codes show a toast and the error status but leave the client running; a
			// retry click then loads the page with the current cityName.
			switch (errorCode) {
			// 定位失败的返回码
			case BDLocation.TypeCriteriaException:
			case BDLocation.TypeNetWorkException:
			case BDLocation.TypeOffLineLocation:
			case BDLocation.TypeOffLineLocationFail:
			case BDLocation.TypeOffLineLocationNetworkFail:
				ToastUtil.show(getActivity(), getString(R.string.location_error));
				dataStatusView.setStatus(DataStatusView.Status.ERROR);
				break;
			default:
				// The suffix 市 is stripped so located names match the picker's format, e.g. "北京市"
				// becomes "北京".
				cityName = location.getCity().replace("市", "");
				updateCityLabel();
				loadMainPage();
				// Stopped after the first good fix, so the city does not change under the user
				// later.
				locationClient.stop();
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		locationClient.stop();
	}
	
	 private void appendUserAgent() {
	    	// Appends an app marker and version to the default user agent so the page can tell it
	    	// is running in the app.
	    	String ua = webView.getSettings().getUserAgentString() + " shopApp/" + MApplication.versionName;
	    	webView.getSettings().setUserAgentString(ua);
	    }
	 
	 private void updateCityLabel(){
		 this.topCityText.setText(cityName);
	 }
	 
	 /**
	  * 城市改变后刷新
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	        switch (requestCode) {
	            case 1:
	                // Only RESULT_OK counts; the picker's city is stripped of the same suffix as
	                // located names, and LOADING shows until the page finishes.
	                if (resultCode == Activity.RESULT_OK) {
	                    Bundle bundle = data.getExtras();
	                    String city = bundle.getString("city");
	                    cityName = city.replace("市", "");
	                    dataStatusView.setStatus(DataStatusView.Status.LOADING);
	                    dataStatusView.setVisibility(View.VISIBLE);
	                    loadMainPage();
	                }
	                break;
	        }
	 }
}
