/*
 * Hosts a WebView that loads a page named by intent extras and turns special URL schemes followed
 * inside that page into native actions. initIntentData normalizes the address and, for some hosts
 * or when the "verify" extra is set, appends version, session and token parameters. initViews then
 * sets up the WebView, its two clients and the JavaScript bridge, and loads the address. The url
 * and originalUrl fields are rewritten by onPageStarted and reused by error retry, by the bridge's
 * reloading and by login results. Some schemes return a result Intent to the caller and finish;
 * others open activities, phone calls, payment flows or external viewers.
 */
package com.obtavel.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.offersbuy.OffersBuySearchActivity;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.Md5Utils;
import com.obtavel.shop.util.NetworkUtils;
import com.obtavel.shop.util.StringUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.ConfirmDialog;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class MyWebActivity extends BaseActivity implements View.OnClickListener {

	// url holds the address most recently started and is what retries reload; originalUrl starts
	// as the normalized address without session parameters and follows each started page unless
	// fixedUrl is set.
	private String title, originalUrl, url;

	private WebView webView;
	private ProgressBar progressBar;
	private ImageView closeButton;
	private DataStatusView dataStatusView;
	private RelativeLayout topLayout;
	private RelativeLayout searchLayout;
	private LinearLayout categorySearchLayout;//首页分类页面，搜索layout
	// Defaults to empty so the equals checks in initViews and onClick still work when the intent
	// carries no extras.
	private String category = "";
	private TextView titleView;
	private String pageTitle;
	private boolean hideTitleBar;
	private int imageType;

	// Request code for LoginActivity, matched in onActivityResult; that method also handles code
	// 1, which simply reloads on RESULT_OK.
	private final int loginRequestCode = 2;

	private boolean verifyRequired = true;

	private boolean fixedTitle, fixedUrl;
	// Set false by onReceivedError and read by onPageFinished to choose between hiding the status
	// view and showing its error state; reset by onPageStarted and by a retry tap.
	private boolean loadSuccess = true;
	// Created during construction on the main thread, so posts from the payment worker thread run
	// on the UI thread.
	private Handler handler = new Handler();

	private String checkId;
	private String cipher;

	// Set when, in goto_web mode, a logged-in user follows a link to the im host; the back key
	// uses it to swap the search bar back in.
	private boolean searchBarActive;

	private boolean gotoWebMode;
	private String storeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		// initIntentData must run before initViews, which reads category, title and hideTitleBar
		// and loads url.
		initIntentData();
		initViews();
		setListeners();

	}

	private void initViews() {
		dataStatusView = (DataStatusView) findViewById(R.id.data_status);
		dataStatusView.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.close);
		topLayout = (RelativeLayout) findViewById(R.id.ll_top_view);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		categorySearchLayout = (LinearLayout) findViewById(R.id.category_search_layout);
		categorySearchLayout.setOnClickListener(this);
		//首页跳分类页面
		if(category.equals("category") || category.equals("goto_web")){
			topLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			if(category.equals("goto_web")){
				gotoWebMode = true;
			}
		}else {
			topLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}

		titleView = (TextView) findViewById(R.id.title);
		if (title != null) {
			titleView.setText(title);
		}

		// Applied after the category branch, so the ishide extra hides the title bar whatever the
		// category.
		if (hideTitleBar) {
			topLayout.setVisibility(View.GONE);
		}
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.myweb);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);// 根据网页自动缩放至屏幕大小
		webView.setInitialScale(100);
		// The same bridge type is registered under two names, so a page can call reloading or
		// closeCurrentWebview through either object.
		webView.addJavascriptInterface(new JsBridge(), "zolandroid");
		webView.addJavascriptInterface(new JsBridge(), "androidExternal");

		/** 开启 database storage API 功能 */
		webView.getSettings().setDatabaseEnabled(true);
		// A private app directory is reused as the geolocation database path below.
		String cacheDirPath = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		webView.getSettings().setGeolocationEnabled(true);
		// 设置定位的数据库路径
		webView.getSettings().setGeolocationDatabasePath(cacheDirPath);
		// 开启DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		setUserAgent();

		// The bar stays at 90 because onProgressChanged only calls super and never updates it.
		progressBar.setProgress(90);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location to every origin without asking the user; the false argument
				// means the grant is not retained.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onReceivedTitle(WebView view, String newTitle) {
				super.onReceivedTitle(view, newTitle);
				// The title view always shows the latest non-empty page title, even when
				// fixedTitle is set; only pageTitle is kept fixed.
				if (!TextUtils.isEmpty(newTitle)) {
					titleView.setText(newTitle);
					if (!fixedTitle) {// 如果标题没有定死，那么就用网页的标题作为页面标题，否则用定死的标题
						pageTitle = newTitle;
					}
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.equals("about:blank")) {// 出错时加载的空白页不记录，重试仍加载出错的地址
					return;
				}
				loadSuccess = true;
				// Spaces are stripped the same way initIntentData strips them, so retries reload a
				// comparable address.
				MyWebActivity.this.url = url.replace(" ", "");
				if (!fixedUrl) {// 如果url没有定死，就记录当前url
					originalUrl = url.replace(" ", "");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadSuccess) {
					dataStatusView.setVisibility(View.GONE);
				}else {
					dataStatusView.setStatus(DataStatusView.Status.ERROR);
					dataStatusView.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				LogUtils.printLog("MyWebView", "load url: " + url);
				LogUtils.printLog("MyWebActivity", "shouldOverrideUrlLoading: ===url="+url);

				// For "tel:12345" the number after the first colon is "12345"; callPhone asks for
				// confirmation before dialling.
				if (url.startsWith("tel:")) {
					String phone = url.substring(url.indexOf(":") + 1,
							url.length());
					callPhone(phone);
					return true;
				}
				//首页跳分类页面，搜索栏点击问题
				if(gotoWebMode){
					// On the im host the title bar replaces the search bar only for a logged-in
					// user; any other link shows the search bar again.
					if(url.contains("im.shop.example")){
						if(UserSession.getUser(MyWebActivity.this.getApplicationContext()) != null){
							searchBarActive = true;
							topLayout.setVisibility(View.VISIBLE);
							searchLayout.setVisibility(View.GONE);
						}
					}else {
						topLayout.setVisibility(View.GONE);
						searchLayout.setVisibility(View.VISIBLE);
					}
				}
				// The login result comes back in onActivityResult under loginRequestCode, which
				// then reloads or notifies the page.
				if(url.startsWith("login://")){
					Intent intent = new Intent(MyWebActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, loginRequestCode);
					return true;
				}
				// The decoded payload is split on "&" and read by position, so it must carry five
				// fields in this order; "1&p.jpg&Name&Addr&3km/x" yields LENGTH "3km". If decoding
				// fails, decodedURL stays empty.
				if(url.startsWith("app://loction?")){
					String encodeURL = url.substring("app://loction?".length());
					String decodedURL="";
					try {
						decodedURL = URLDecoder.decode(encodeURL, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					LogUtils.printLog("MyWebActivity", "shouldOverrideUrlLoading: ===encodedURL="+decodedURL);
					String[] storeDataArray = decodedURL.split("&");
					String storeId = storeDataArray[0];
					String storePicture = storeDataArray[1];
					String storeName = storeDataArray[2];
					String storeAddress = storeDataArray[3];
					String length = storeDataArray[4];
					if(length.contains("/")){
						length = length.split("/")[0];
					}
					Intent resultData = new Intent();
					resultData.putExtra("STOREID",storeId);
					resultData.putExtra("STOREPIC",storePicture);
					resultData.putExtra("STORENAME",storeName);
					resultData.putExtra("STOREADDRESS",storeAddress);
					resultData.putExtra("LENGTH",length);
					setResult(RESULT_OK,resultData);
					finish();
					return true;
				}
				if(url.startsWith("app://goods/detail")){
					String goodDetail = url.replace("app://goods/detail?", "");
					String[] goodDetailArray = goodDetail.split("&");
					String goodId = goodDetailArray[0].replace("goodsId=", "");
					String merchantId = goodDetailArray.length>1?goodDetailArray[1].replace("merchantId=", ""):null;
					Intent intent = new Intent(MyWebActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("goodsId", goodId);
					intent.putExtra("merchantId", merchantId);
					if(goodDetailArray.length>3){
						String skuId=goodDetailArray[2].replace("skuId=","");
						String suitSetId=goodDetailArray[3].replace("suitSetId=","");
						intent.putExtra("skuId",skuId);
						intent.putExtra("suitSetId",suitSetId);
					}
					startActivity(intent);
					return true;
				}
				if(url.startsWith("app://goto/")){
					String goodDetail = url;
					String[] goodDetailArray = goodDetail.split("/");
					String merchantId = goodDetailArray[6].replace("shop_", "");
					String goodId = goodDetailArray[7].replace(".html", "");
					Intent intent = new Intent(MyWebActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("goodsId", goodId);
					intent.putExtra("merchantId", merchantId);
					startActivity(intent);
					return true;
				}
				// The two segments after the prefix are "goodsId=…" and "merchantId=…", separated
				// by "/" rather than "&".
				if(url.startsWith("app://im/detail/")){
					String goodDetail = url.replace("app://im/detail/","");
					String[] goodDetailArray = goodDetail.split("/");
					String goodId = goodDetailArray[0].replace("goodsId=", "");
					String merchantId = goodDetailArray[1].replace("merchantId=", "");
					Intent intent = new Intent(MyWebActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("goodsId", goodId);
					intent.putExtra("merchantId", merchantId);
					startActivity(intent);
					return true;
				}
				// The coupon id and price go back to the caller as the result, and this page
				// closes.
				if(url.startsWith("app://goods/order/coupon")){
					String couponDetail = url.replace("app://goods/order/coupon?", "");
					String[] couponDetailArray = couponDetail.split("&");
					String couponId = couponDetailArray[0].replace("couponId=","");
					String couponPrice = couponDetailArray[1].replace("couponPrice=","");
					Intent intent = new Intent();
					intent.putExtra("couponId",couponId);
					intent.putExtra("couponPrice",couponPrice);
					setResult(RESULT_OK,intent);
					finish();
					return true;
				}
				if(url.startsWith("app://news/contentDetail/")){
					String newsDetail = url.replace("app://news/contentDetail/","");
					Intent intent = new Intent(MyWebActivity.this,MyWebActivity.class);
					intent.putExtra("url", newsDetail);
					startActivity(intent);
					return true;
				}
				if(url.startsWith("app://my/center/couponBack")){
					finish();
					return true;
				}

				//支付宝跳转
				if (url.startsWith("https://mclient.alipay.com")) {
					// 拦截并判断是否是支付宝H5支付
					final PayTask payTask = new PayTask(MyWebActivity.this);
					// A non-empty order string means the SDK recognizes the address as a payable
					// H5 page and takes over payment natively.
					final String payOrderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
					if (!TextUtils.isEmpty(payOrderInfo)) {
						// h5Pay blocks, so it runs on a worker thread and only the follow-up load
						// is posted back through handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final com.alipay.sdk.util.a result = payTask
										.h5Pay(payOrderInfo, true);// 第二个参数固定为true
								// 支付宝处理中回调链接为空的问题
								if (!TextUtils.isEmpty(result.a())) {
									// 需异步调用handler更改UI
									handler.post(new Runnable() {
										@Override
										public void run() {
											// 成功获取支付结果后，继续跳转returnUrl
											view.loadUrl(result.a());
										}
									});
								}

							}
						}).start();
					} else { // 直接加载H5连接
						// Otherwise the address is loaded in the same WebView; either way true is
						// returned so the default loading is skipped.
						view.loadUrl(url);
					}
					return true;
				}

				//微信支付
				if(url.startsWith("weixin://wap/pay")){
					// The pay scheme is handed to the system; if no app can open it, startActivity
					// throws and a toast is shown instead.
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(MyWebActivity.this, getString(R.string.pay_weixin_tips));
							}
						});
					}
					return true;
				}

				if (url.startsWith("external://")) {
					String body = url;
					if (!TextUtils.isEmpty(UserSession.getSsid(MyWebActivity.this
							.getApplicationContext()))) {
						body = body.replaceFirst(
								"ssid=\\d{1,"
										+ UserSession.getSsid(MyWebActivity.this
												.getApplicationContext())
												.length() + "}", "");
					}
					body = body.replace("external://", "");
					try {
						if (body.contains(".mp4")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(body);
							intent.setDataAndType(uri, "video/*");
							startActivity(intent);
						} else {
							body = URLDecoder.decode(body);
							body = body.replaceFirst(
									"width=\\d{1,4}&height=\\d{1,4}",
									"width=" + ScreenMetrics.screenWidth
											+ "&height="
											+ ScreenMetrics.screenHeight);
							Uri uri = Uri.parse(body);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Any other scheme or address falls through to WebViewClient's default handling.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The blank page is skipped in onPageStarted, so url keeps the failing address and
				// the status view's retry reloads it.
				view.loadUrl("about:blank");
				loadSuccess = false;
			}
		});
		webView.loadUrl(url);
	}

	private void setListeners() {
		closeButton.setOnClickListener(this);
	}

	private void initIntentData() {
		Intent intent = getIntent();
		// Without extras no field is set here and url stays null.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			category = bundle.getString("category","");
			url = bundle.getString("url");
			storeId = bundle.getString("storeId");
			fixedTitle = bundle.getBoolean("fixed_title");
			title = bundle.getString("title");
			hideTitleBar = bundle.getBoolean("ishide");
			imageType = bundle.getInt("image_type");
			url = url.replace(" ", "");
			if (!url.startsWith("http") && !url.startsWith("ftp")
					&& !url.startsWith("https") && !url.startsWith("app")) {
				url = "http://" + url;
			}
			if(isHostOf(url, "im.shop.example")){
				if(UserSession.getUser(getApplicationContext()) != null){
					checkId = UserSession.getUser(getApplicationContext()).getZolCheck();
					cipher = UserSession.getUser(getApplicationContext()).getZolCipher();
					url = url + "&checkid=" + checkId + "&cipher=" + cipher;
				}
			}
			// Recorded before the version and session parameters below are appended, so
			// originalUrl never carries the token.
			originalUrl = url;

			verifyRequired = bundle.getBoolean("verify");
			// Pages on the listed hosts, or any page opened with verify=true, get "vs=and" plus
			// the version digits, joined with "?" or "&". When a session id exists they also get
			// ssid, t (epoch seconds) and token, which is the MD5 of the ssid, a fixed string and
			// that same t.
			if (isHostOf(url, "m.shop.example") || isHostOf(url, "wap.shop.example")
					|| verifyRequired || isHostOf(url, "im.shop.example")) {
				if (url.contains("?")) {
					url = url + "&vs=and" + MApplication.versionDigits;
				} else {
					url = url + "?vs=and" + MApplication.versionDigits;
				}
				String timestamp = String.valueOf(Calendar.getInstance()
						.getTimeInMillis() / 1000);
				if (!TextUtils.isEmpty(UserSession
						.getSsid(getApplicationContext()))) {
					String ssid = UserSession.getSsid(getApplicationContext());
					String token = Md5Utils.md5(ssid + "YOUR_TOKEN_SALT" + timestamp);
					url = url + "&ssid=" + ssid + "&t=" + timestamp + "&token="
							+ token;
				}
			}
			pageTitle = title;
			// With fixed_url set, onPageStarted leaves originalUrl at the initial address.
			fixedUrl = bundle.getBoolean("fixed_url");
			// 不输出带会话参数的查询串
			LogUtils.printLog("MyWebActivity", "initIntentData: ===loadUrl="+url.replaceAll("[?&].*$", ""));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_status:
			// Taps retry only in the error state; with no network a toast is shown and the error
			// view stays.
			if (dataStatusView.getCurrentStatus() == DataStatusView.Status.ERROR) {
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					ToastUtil.showToast(
							getApplicationContext(),
							getApplicationContext().getString(
									R.string.net_error));
					return;
				}
				loadSuccess = true;
				dataStatusView.setStatus(DataStatusView.Status.LOADING);
				webView.loadUrl(url);
			}
			break;
		case R.id.close:
			finish();
			break;
			//首页分类页面搜索框点击
		case R.id.category_search_layout:
			// goto_web searches inside the store given by the storeId extra; plain category sends
			// an empty search_in_shop.
			Intent intent = new Intent(this,OffersBuySearchActivity.class);
			if(category.equals("category")){
				intent.putExtra("search_in_shop","");
			}
			if(category.equals("goto_web")){
				intent.putExtra("search_in_shop","search_in_shop");
				intent.putExtra("StoreId",storeId);
				LogUtils.printLog("MyWebActivity", "onClick: ===id="+storeId);

			}
			startActivity(intent);
			break;

		}
	}

	/**
	 * 关闭页面时移除窗口中的所有视图
	 */
	@Override
	public void finish() {

		// 用Handler把移除View的操作发送到主线程的消息队列末端
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) getWindow().getDecorView()).removeAllViews();
			}
		});
		// The parent finish runs at once; the posted removal of the decor's children runs later
		// from the message queue.
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first, restoring the search bar if a link had swapped it
		// out; with no history left the page closes. The key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				if(searchBarActive){
					topLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
					searchBarActive = false;
				}
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Blank numbers are ignored; otherwise the dialog's OK button places the call with ACTION_CALL
	// and then dismisses the dialog.
	private void callPhone(final String phoneNumber) {
		if (StringUtils.isNotBlank(phoneNumber)) {
			final ConfirmDialog dialog = new ConfirmDialog(this, 2);
			dialog.setMessage(getString(R.string.call_confirm) + phoneNumber);
			dialog.setButtonText(getString(R.string.confirm), getString(R.string.cancel));
			dialog.setOnButtonClickListener(new ConfirmDialog.OnDialogButtonListener() {

				@Override
				public void onButtonClick(int id) {
					switch (id) {
					case R.id.my_dialog_cancel:
						dialog.dismiss();
						break;
					case R.id.my_dialog_ok:
						Uri uri = Uri.parse("tel:" + phoneNumber);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intent);
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			if (getApplicationContext() != null)
				dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is removed from the decor view and destroyed before the activity's own
		// teardown.
		ViewGroup vp = ((ViewGroup) getWindow().getDecorView());
		vp.removeView(webView);
		webView.destroy();
		super.onDestroy();
	}

	// Bridge methods are called off the UI thread, so each one hops to it with runOnUiThread
	// before touching the WebView or finishing.
	class JsBridge {
		@JavascriptInterface
		public void reloading() {
			MyWebActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reloads whatever url currently holds, i.e. the last started page, not
					// necessarily the first one.
					webView.loadUrl(url);
				}
			});
		}

		@JavascriptInterface
		public void closeCurrentWebview() {
			MyWebActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				webView.loadUrl(url);
			}
			break;
		case loginRequestCode:
			// A cancel result with a non-empty session id counts as a completed login. im-host
			// pages get session, token, check and cipher parameters appended and are reloaded;
			// other pages have their onLogin(true, username) script function called.
			if (resultCode == RESULT_CANCELED
					&& !TextUtils.isEmpty(UserSession
							.getSsid(getApplicationContext()))) {
				if(isHostOf(url, "im.shop.example")){
					checkId = UserSession.getUser(getApplicationContext()).getZolCheck();
					cipher = UserSession.getUser(getApplicationContext()).getZolCipher();
					String timestamp = String.valueOf(Calendar.getInstance()
							.getTimeInMillis() / 1000);
					if (!TextUtils.isEmpty(UserSession
							.getSsid(getApplicationContext()))) {
						String ssid = UserSession.getSsid(getApplicationContext());
						String token = Md5Utils.md5(ssid + "YOUR_TOKEN_SALT" + timestamp);
						url = url + "&ssid=" + ssid + "&t=" + timestamp + "&token="
								+ token + "&checkid=" + checkId + "&cipher=" + cipher;
					}
					webView.loadUrl(url);
					return;
				}
				webView.loadUrl("javascript:onLogin(" + true + ",'"
						+ UserSession.getUser(getApplicationContext()).getUsername() + "')");
			}
			break;
		default:
			break;
		}
	}

	// Matches the domain itself or any subdomain, case-insensitively: for domain "b.c", hosts
	// "b.c" and "a.B.c" match, while "xb.c" does not, and an address without a host never matches.
	private static boolean isHostOf(String address, String domain) {
		String host = Uri.parse(address).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	private void setUserAgent() {
		// Appends " shopApp/" plus the version name to the WebView's default agent string;
		// initViews calls this before the first loadUrl.
		String activityUA = webView.getSettings().getUserAgentString();
		activityUA += " shopApp/" + MApplication.versionName;
		LogUtils.printLog("ua", "===ua=" + activityUA);
		webView.getSettings().setUserAgentString(activityUA);
	}
}
