package com.obtavel.shop.buy.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obtavel.shop.MApplication;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.NetworkUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;

/**
 * 显示商品详情的Fragment
 *
 */
public class GoodsTopFragment extends Fragment implements View.OnClickListener{

	private String goodsId;
	private String merchantId;
	private String skuId;
	private String suitSetId;
	/**
	 * firstLoad makes loadGoodsDetail do its work only once. loadSuccess is cleared by any load
	 * error and checked when the page finishes.
	 */
	private boolean firstLoad = true;
	private boolean loadSuccess = true;
	private WebView webView;
	private ProgressBar progressBar;
	private DataStatusView statusView;
	private String currentUrl;
	private Dialog dialog;
	/**
	 * Supplied by the owner. It receives only message 1, when the page asks for the suit picker.
	 */
	private Handler handler;

	/**
	 * Used when the framework recreates the fragment. The ids then come only from the arguments
	 * bundle, and handler stays null.
	 */
	public GoodsTopFragment() {

	}
	@SuppressLint("ValidFragment")
	public GoodsTopFragment(String goodsId, String merchantId, Handler handler, String skuId, String suitSetId) {
		this.goodsId = goodsId;
		this.merchantId = merchantId;
		this.handler = handler;
		this.skuId = skuId;
		this.suitSetId = suitSetId;
		// 重建(旋转、进程恢复)时只调用空构造方法，商品信息从参数中取回
		Bundle args = new Bundle();
		args.putString("goodsId", goodsId);
		args.putString("merchantId", merchantId);
		args.putString("skuId", skuId);
		args.putString("suitSetId", suitSetId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_buy_top, null);
		if (getArguments() != null) {
			// The ids are read back here on every view creation, so created and recreated
			// instances build the same URL.
			goodsId = getArguments().getString("goodsId");
			merchantId = getArguments().getString("merchantId");
			skuId = getArguments().getString("skuId");
			suitSetId = getArguments().getString("suitSetId");
		}
		
		webView = (WebView) contentView.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// JavaScript is needed both by the page and by the changeSuitPrice calls, which run
		// through javascript: URLs.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);// 网页来自网络，不需读本地文件
		settings.setUseWideViewPort(true);// 设置加载进来的页面自适应手机屏幕
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// No cache plus clearCache means each opening fetches the page and its prices fresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置加快渲染
		webView.clearCache(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSaveFormData(false);
		settings.setSupportMultipleWindows(true);
		settings.setDatabaseEnabled(true);
		// Images stay blocked until onPageFinished lifts the block, so the text can render first.
		settings.setBlockNetworkImage(true);
        appendUserAgent();
		
		progressBar = (ProgressBar) contentView.findViewById(R.id.web_progressbar);
		statusView = (DataStatusView) contentView.findViewById(R.id.data_status);
		statusView.setOnClickListener(this);
		
		loadGoodsDetail();
		
		return contentView;
	}
	
	
	/**
	 * 显示商品详情
	 */
	public void loadGoodsDetail(){
		// Returns early if called before onCreateView has created the WebView.
		if(webView == null){
			return;
		}
		if(firstLoad){
			progressBar.setMax(100);
			currentUrl = "https://m.shop.example/index.php?c=Shop_AppGoodsDetailV2&goodsId="+goodsId;
			// The sku and suit ids are appended only as a pair. If either is empty, neither is
			// sent.
			if (!TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(suitSetId)) {
				currentUrl = currentUrl + "&skuId=" + skuId + "&suitSetId=" + suitSetId;
			}
			// The URL built above always contains the first host and a "?", so the "&vs=and"
			// branch is the one taken.
			if(currentUrl.contains("m.shop.example") || currentUrl.contains("wap.shop.example")){
				if(currentUrl.contains("?")){
					currentUrl = currentUrl +"&vs=and"+ MApplication.versionDigits;
				}else{
					currentUrl = currentUrl +"?vs=and"+ MApplication.versionDigits;
				}
			}
			webView.loadUrl(currentUrl);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progressBar.setProgress(newProgress);
					if(100 == newProgress){
						progressBar.setVisibility(View.GONE);
					}else{
						progressBar.setVisibility(View.VISIBLE);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			// shouldOverrideUrlLoading always returns true, so the WebView never navigates by
			// itself. Ordinary URLs are reloaded explicitly in the final else.
			webView.setWebViewClient(new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    LogUtils.printLog("GoodsTopFragment","shouldOverrideUrlLoading: ===url="+url);
					// The coupon and promo dialogs both need a session id. Without one, the login
					// screen opens instead.
					if(url.startsWith("app://goods/detail/coupon")) {// 领取优惠券
						if (TextUtils.isEmpty(UserSession.getSsid(getActivity()))) {
							Intent intent  = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							showCouponDialog();
						}
					} else if(url.startsWith("app://goods/detail/promo")) {// 查看活动
						if (TextUtils.isEmpty(UserSession.getSsid(getActivity()))) {
							Intent intent  = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							showPromoDialog();
						}
					}else if(url.startsWith("app://goto/web/")) {//转原生网页
					    String url_temp=url.replace("app://goto/web/", "");
					    Intent intent = new Intent();
						intent.setClass(getActivity(), MyWebActivity.class);
						intent.putExtra("url", url_temp);
						startActivity(intent);
					}else if(url.startsWith("app://goto/store/")){//转原生网页,店铺webView
										    Intent intent = new Intent(getActivity(),MyWebActivity.class);
											String temp =url.substring("app://goto/store/".length());
											int end = temp.indexOf("/");
											// A store link with no slash after the id is consumed
											// without opening anything.
											if (end < 0) {// 链接里没有网页地址
												return true;
											}
											String finalstoreId = temp.substring(0,end);
											String finalWebUrl = temp.substring(end+1);
											LogUtils.printLog("GoodsTopFragment","shouldOverrideUrlLoading: --------"+finalWebUrl);
											LogUtils.printLog("GoodsTopFragment","shouldOverrideUrlLoading: --------"+finalstoreId);
											intent.putExtra("url",finalWebUrl);
										    intent.putExtra("storeId",finalstoreId);
											intent.putExtra("category","goto_web");
											startActivity(intent);

					} else if (url.startsWith("app://goods/detail/suit")) {//显示组合
					    handler.sendEmptyMessage(1);
					} else if (url.startsWith("app://goods/detail")) {//相关商品跳转
					    // Parameters are read by position, not by name. For example,
					    // "?goodsId=12&merchantId=5&skuId=7&suitSetId=9" gives 12, 5, 7, 9, and
					    // missing trailing ones become null.
					    String [] array=url.replace("app://goods/detail?", "").split("&");
					    String goodsId=array[0].replace("goodsId=", "");
					    String merchantId=array.length>1?array[1].replace("merchantId=", ""):null;
					    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
					    intent.putExtra("goodsId", goodsId);
					    intent.putExtra("merchantId", merchantId);
					    if(array.length>2){
					        String skuId=array[2].replace("skuId=", "");
					        String suitSetId=array.length>3?array[3].replace("suitSetId=", ""):null;
					        intent.putExtra("skuId", skuId);
					        intent.putExtra("suitSetId", suitSetId);
					    }
						startActivity(intent);
					} else {
						view.loadUrl(url);
					}	
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// onReceivedError runs before this during a failed load, so the flag decides
					// whether the error view is shown.
					if(loadSuccess){
						statusView.setVisibility(View.GONE);
					}else{
						statusView.setStatus(DataStatusView.Status.ERROR);
						statusView.setVisibility(View.VISIBLE);
					}
					// Lifts the image block set in onCreateView, even after a failed load.
					webView.getSettings().setBlockNetworkImage(false);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					loadSuccess = false;
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			
			webView.setDownloadListener(new DownloadListener(){
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype, long contentLength) {
					// Downloads are not handled here. The URL is handed to any app that can view
					// it.
					Uri uri = Uri.parse(url);
					Intent iIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(iIntent);
				}
			});
			firstLoad = false;
		}
	}
	
	/**
	 * 修改组合套装价格
	 */
	public void changeSuitPrice(String suitPrice,String productSuitName,String suitColorName,String saleTypeName,String suitName){
	    // Five escaped arguments. The tuan variant below calls the same JavaScript function with
	    // four more.
	    webView.loadUrl("javascript:changeSuitPrice('"+escapeJs(suitPrice)+"','"+escapeJs(productSuitName)+"','"+escapeJs(suitColorName)+"','"+escapeJs(saleTypeName)+"','"+escapeJs(suitName)+"')");
	}

	/**
	 * 修改组合套装价格
	 */
	public void changeSuitPriceWithTuan(String suitPrice,String productSuitName,String suitColorName,String saleTypeName,String suitName,String startTime,String endTime,String costPrice,String isTuanSuit){
	    webView.loadUrl("javascript:changeSuitPrice('"+escapeJs(suitPrice)+"','"+escapeJs(productSuitName)+"','"+escapeJs(suitColorName)+"','"+escapeJs(saleTypeName)+"','"+escapeJs(suitName)+"','"+escapeJs(startTime)+"','"+escapeJs(endTime)+"','"+escapeJs(costPrice)+"','"+escapeJs(isTuanSuit)+"')");
	}

	// 转义参数，避免破坏单引号包围的JS字符串
	private static String escapeJs(String value) {
		// A null argument becomes the quoted text 'null' in the page call. Backslashes are escaped
		// first so the ones added for quotes are not doubled. For example, it's becomes it\'s.
		if (value == null) {
			return "null";
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	//增加userAgent信息
    private void appendUserAgent(){
        // Appends the app version name after the platform's default user agent string.
        String ua = webView.getSettings().getUserAgentString();
        ua += " shopApp/"+ MApplication.versionName;
        webView.getSettings().setUserAgentString(ua);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.data_status:
			// Retry runs only from the error status. With no network it just shows a toast and
			// keeps the error view.
			if(statusView.getCurrentStatus() == DataStatusView.Status.ERROR){
				if(!NetworkUtils.isNetworkAvailable(getActivity())){
					ToastUtil.show(getActivity(), getString(R.string.net_error));
					return;
				}
				loadSuccess = true;
				statusView.setStatus(DataStatusView.Status.LOADING);
				webView.loadUrl(currentUrl);
			}
			break;
		}
	}
	
	
	/**
	 * 显示优惠券对话框
	 */
	private void showCouponDialog()  {
		// The dialog is anchored at the bottom, full width and two thirds high. The division is
		// integer division, so a height of 1000 gives 333 × 2 = 666.
		dialog = new GoodsCouponDialog(getActivity(), goodsId, merchantId);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.PopupAnimation); // 添加动画
		params.width = ScreenMetrics.screenWidth;
		params.height =ScreenMetrics.screenHeight / 3 * 2;
		window.setAttributes(params);
		dialog.show();
	}
	
	
	/**
	 * 显示优惠活动对话框
	 */
	private void showPromoDialog(){
		// Same bottom-anchored sizing as the coupon dialog. The shared dialog field is overwritten
		// with the newest dialog.
		dialog = new GoodsPromoDialog(getActivity(), goodsId, merchantId);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.PopupAnimation); // 添加动画

		params.width = ScreenMetrics.screenWidth;
		params.height =ScreenMetrics.screenHeight / 3 * 2;
		window.setAttributes(params);
		dialog.show();
	}
}
