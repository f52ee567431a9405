/*
 * Shows an order web page from an intent URL and connects the page to native features.
 * readIntentExtras must run before initWebView, which clears session cookies and then loads the
 * normalized url. The web view client tracks the current URL, records load errors in pageLoadOk
 * for onPageFinished and the retry view, and intercepts phone, login, goods, payment and external
 * links. Through JsBridge the page can reload the current URL or close the activity. A login
 * started from the page reports back through onActivityResult, which calls the page's onLogin
 * script.
 */
package com.obtavel.shop.order.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.MApplication;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.StringUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.ConfirmDialog;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;

import org.json.JSONObject;

import java.net.URLDecoder;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class OrderWebActivity extends BaseActivity implements View.OnClickListener {

	private ImageView closeButton;
	private WebView webView;
	private ProgressBar progressBar;
	// First URL of the page; each page start replaces it unless fixedUrl is set.
	private String originalUrl;
	// Last started URL with spaces removed; retry, reload, JsBridge and a picker result all load
	// this again.
	private String url;
	private RelativeLayout searchLayout;
	private String title;
	private String pageTitle;
	private TextView titleView;
	// When true, titles from the page still change the shown title but not pageTitle.
	private boolean fixedTitle;
	private boolean fixedUrl;
	private DataStatusView dataStatusView;
	private int imageType;
	// Reset on each real page start and cleared by onReceivedError; onPageFinished and the retry
	// click read it.
	private boolean pageLoadOk = true;

	private boolean titleEnabled = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		// Extras are read first because initWebView shows the title and loads the url they set.
		readIntentExtras();
		initWebView();
		bindCloseButton();
	}
	
	private void initWebView(){
		dataStatusView = (DataStatusView) findViewById(R.id.data_status);
		dataStatusView.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.close);
		titleView = (TextView) findViewById(R.id.title);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		searchLayout.setVisibility(View.GONE);
		if(title != null){
			titleView.setText(title);
		}
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.myweb);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(100);
		// The same bridge is exposed under two JavaScript names, so pages using either name reach
		// the same methods.
		webView.addJavascriptInterface(new JsBridge(), "zolandroid");
		webView.addJavascriptInterface(new JsBridge(), "androidExternal");
		
		appendUserAgent();
		// Set once to 90; onProgressChanged never updates it.
		progressBar.setProgress(90);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Empty titles are ignored, so the title from the intent stays.
				if (!TextUtils.isEmpty(title)) {
					titleView.setText(title);
					if (!fixedTitle) {
						pageTitle = title;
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
				// Each real page start clears a previous error; spaces are removed from the stored
				// URL.
				pageLoadOk = true;
				OrderWebActivity.this.url = url.replace(" ", "");
				if (!fixedUrl) {
					originalUrl = url.replace(" ", "");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(pageLoadOk){
					dataStatusView.setVisibility(View.GONE);
				}else{
					dataStatusView.setStatus(DataStatusView.Status.ERROR);
					dataStatusView.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				LogUtils.printLog("MyWebView", "load url: " + url);
				if (url.startsWith("tel:")) {
					// For example, "tel:12345" gives "12345", and a confirmation dialog is shown
					// before dialing.
					String phone = url.substring(url.indexOf(":") + 1, url.length());
					callPhone(phone);
					return true;
				}else if(url.startsWith("login://")){
					Intent intent = new Intent(OrderWebActivity.this,LoginActivity.class);
					// The result comes back in onActivityResult under loginRequestCode.
					startActivityForResult(intent,loginRequestCode);
					return true;
				}else if(url.startsWith("app://goods/detail")){
					// Parsed by position as in the home page: only goodsId and merchantId are
					// passed.
					String s = url.replace("app://goods/detail?", "");
			        String[] params = s.split("&");
			        String goodsId = params[0].replace("goodsId=", "");
			        String merchantId = params.length > 1 ? params[1].replace("merchantId=", "") : null;
			        Intent intent = new Intent(OrderWebActivity.this,GoodsDetailActivity.class);
			        intent.putExtra("goodsId", goodsId);
			        intent.putExtra("merchantId", merchantId);
			        startActivity(intent);
			        return true;
				}else if(url.startsWith("app://goto/")){
					String[] values = url.split("/");
					String merchantId = values[6].replace("shop_", "");
					String goodsId = values[7].replace(".html", "");
					Intent intent = new Intent(OrderWebActivity.this,GoodsDetailActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("merchantId", merchantId);
					startActivity(intent);
					return true;
				}else if(url.startsWith("https://mclient.alipay.com")){//走支付宝支付的链接
					final PayTask task = new PayTask(OrderWebActivity.this);
				    // The payment SDK extracts order info from the page URL; when there is none,
				    // the web view loads the URL itself.
				    final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
				    if (!TextUtils.isEmpty(orderInfo)) {
					    Runnable runnable = new Runnable() {
							@Override
							public void run() {
								// Payment runs on a new thread; a non-empty string from the result
								// is posted to the main looper and loaded there, because the
								// WebView must be used from the main thread.
								final com.alipay.sdk.util.a result = task.h5Pay(orderInfo,true);
								if (!TextUtils.isEmpty(result.a())) {
									Handler mHandle = new Handler(Looper.getMainLooper());
									mHandle.post( new Runnable() {
										public void run() {
											view.loadUrl(result.a());
										}
									});
								}
							}
						};
						Thread t = new Thread(runnable);
						t.start();
				    }else{
				    	view.loadUrl(url);
				    }
				}else if(url.startsWith("weixin://wap/pay")){
					// Hands the pay URL to whatever app handles it; if no activity can take it,
					// startActivity throws and a tip toast is shown.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						OrderWebActivity.this.startActivity(intent);
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(OrderWebActivity.this, getString(R.string.pay_weixin_tips));
							}
						});
					}
				}else  if(url.startsWith("external://")){
					String body=null;
					// Removes the first ssid= parameter, with its digit count bounded by the
					// stored ssid's length; for example, a five-character ssid gives the pattern
					// ssid=\d{1,5}. With no ssid, the URL is kept whole.
					if(!TextUtils.isEmpty(UserSession.getSsid(getApplicationContext()))){
						body=url.replaceFirst("ssid=\\d{1,"+UserSession.getSsid(getApplicationContext()).length()+"}", "");
					}else{
						body=url;
					}
					body=body.replace("external://", "");
					try{
						// Links containing .mp4 open as video. Other links are decoded, and their
						// first width=N&height=N pair (up to four digits each) is replaced with
						// the screen size from ScreenMetrics.
						if(body.contains(".mp4")){
							Intent videoIntent = new Intent(Intent.ACTION_VIEW);
							videoIntent.setDataAndType(Uri.parse(body), "video/*");
							startActivity(videoIntent);
						}else{
							Uri uri=Uri.parse(URLDecoder.decode(body).replaceFirst("width=\\d{1,4}&height=\\d{1,4}", "width="+ScreenMetrics.screenWidth+"&height="+ScreenMetrics.screenHeight));
							Intent intent=new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}catch(Exception e){
						// Failures are only printed; the link is still consumed by the return true
						// below.
						e.printStackTrace();
					}
				}else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A blank page replaces the browser's error page, and its onPageFinished then
				// shows the error view.
				view.loadUrl("about:blank");
				pageLoadOk = false;
			}
		});

		syncCookies();
		// Cookies are synced first, so the page starts without session cookies.
		webView.loadUrl(url);
	}
	
	class JsBridge {

		@JavascriptInterface
		public void reloading() {
			// JavaScript interface calls do not run on the UI thread, so the work is posted with
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Loads the last started url, not originalUrl.
					webView.loadUrl(url);
				}
			});
		}

		@JavascriptInterface
		public void closeCurrentWebview() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});

		}

	}

	private void bindCloseButton() {
		closeButton.setOnClickListener(this);
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			fixedTitle = extras.getBoolean("fixed_title");
			title = extras.getString("title");
			imageType = extras.getInt("image_type");
			url = url.replace(" ", "");
			if (!url.startsWith("http") && !url.startsWith("ftp") && !url.startsWith("https"))
				url = "http://" + url;
			originalUrl = url;
			pageTitle = title;
			fixedUrl = extras.getBoolean("fixed_url");
			LogUtils.printLog("MyWebView", "load url: " + url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_status:
			DataStatusView.Status status = this.dataStatusView.getCurrentStatus();
			// Retries only in the ERROR state; url never holds about:blank because onPageStarted
			// skips it.
			if(status == DataStatusView.Status.ERROR){
				pageLoadOk = true;
				webView.loadUrl(url);
			}
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Clearing the window's views is posted, so it runs after finish returns.
		new Handler().post(new Runnable() {
			public void run() {
				((ViewGroup) getWindow().getDecorView()).removeAllViews();	
			}
		});
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web history and closes only when none remains; the key is
		// always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void callPhone(final String phoneNumber) {
		// Blank numbers are ignored.
		if (StringUtils.isNotBlank(phoneNumber)) {
			final ConfirmDialog dialog = new ConfirmDialog(this, 2);
			dialog.setMessage(getString(R.string.call_confirm) + phoneNumber);
			dialog.setButtons(getString(R.string.confirm), getString(R.string.cancel));
			dialog.setOnDialogButtonListener(new ConfirmDialog.OnDialogButtonListener() {
				@Override
				public void onButtonClick(int res) {
					switch (res) {
					case R.id.my_dialog_ok:
						Uri u = Uri.parse("tel:" + phoneNumber);
						// ACTION_CALL places the call directly once the user confirms.
						Intent i = new Intent(Intent.ACTION_CALL, u);
						OrderWebActivity.this.startActivity(i);
						dialog.dismiss();
						break;
					case R.id.my_dialog_cancel:
						dialog.dismiss();
						break;
					}
				}
			});
			if (getApplicationContext() != null) {
				dialog.show();
			}
		}
	}
	
	@Override
    protected void onDestroy() {
    	((ViewGroup)getWindow().getDecorView()).removeView(webView);
        // The web view is removed from the window's root before it is destroyed.
        webView.destroy();
        super.onDestroy();
    }
    
    private void syncCookies() {
        // createInstance must come before getInstance; session cookies are then removed and the
        // change synced.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }
    
    // Request code for LoginActivity; code 1 is handled too and reloads url on RESULT_OK.
    private final int loginRequestCode = 2;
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
            	// Login counts as done when the activity returns RESULT_CANCELED and an ssid now
            	// exists; the page's onLogin then receives true and the username.
            	if(resultCode == RESULT_CANCELED && !TextUtils.isEmpty(UserSession.getSsid(getApplicationContext()))){
            		// 用户名转义后再拼进脚本
            		webView.loadUrl("javascript:onLogin(true,"+JSONObject.quote(UserSession.getUser(getApplicationContext()).getUsername())+")");
            	}
            	break;
        }
    }

    private void appendUserAgent() {
    	// Appends the same app marker and version as the home page to the user agent.
    	String ua = webView.getSettings().getUserAgentString() + " shopApp/" + MApplication.versionName;
    	webView.getSettings().setUserAgentString(ua);
    }
}
