package com.obtavel.shop.offersbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.MApplication;
import com.obtavel.shop.R;
import com.obtavel.shop.util.InputUtils;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠购搜索页
 */
public class OffersBuySearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * onReceivedError sets this to false and doSearch sets it back before each new search, so a
	 * failed load does not show the error status on later searches.
	 */
	private boolean pageLoadOk = true;
	private WebView resultWebView;
	private ImageView backButton;
	private EditText keywordEdit;
	private TextView searchButton;
	private String searchUrl;
	private DataStatusView statusView;
	/**
	 * Newest keyword first and at most ten entries; historyAdapter wraps this exact list, so adds,
	 * removes and clears made on it show after notifyDataSetChanged.
	 */
	private List<String> historyList;
	private ArrayAdapter<String> historyAdapter;
	private ListView historyListView;
	private View clearHistoryFooter;
	private SharedPreferences prefs;
	/**
	 * Created once in initSearchHistory and reused by every saveSearchHistory call;
	 * clearSearchHistory takes its own editor instead.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Used as the merchantId of the in-store search URL; stays empty when the extra is absent.
	 */
	private String storeId = "";
	/** 为 search_in_shop 时表示店内搜索 */
	private String searchScope = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_buy_search_view);
		// initViews has to run before bindClickListeners and initSearchHistory, because both use
		// the views it looks up.
		readIntentExtras();
		initViews();
		bindClickListeners();
		initSearchHistory();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// The "" defaults keep searchScope and storeId non-null, so the equals call in doSearch
		// and the URL concatenation always have a string.
		if (extras != null) {
			searchScope = extras.getString("search_in_shop", "");
			storeId = extras.getString("StoreId", "");
		}
	}

	/**
	 * 初始化界面相关控件
	 */
	private void initViews() {
		historyListView = (ListView) findViewById(R.id.search_history_lv);
		resultWebView = (WebView) findViewById(R.id.search_result_view);
		backButton = (ImageView) findViewById(R.id.back);
		keywordEdit = (EditText) findViewById(R.id.edit_key);
		searchButton = (TextView) findViewById(R.id.tv_offers_search_go);
		statusView = (DataStatusView) findViewById(R.id.data_status);
		resultWebView.getSettings().setJavaScriptEnabled(true);
		resultWebView.getSettings().setBuiltInZoomControls(true);
		resultWebView.getSettings().setSupportZoom(true);
		resultWebView.getSettings().setDomStorageEnabled(true);
		resultWebView.getSettings().setUseWideViewPort(true);
		resultWebView.setInitialScale(100);
		resultWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// pageLoadOk is false only if onReceivedError fired after the last doSearch, so an
				// error shows the ERROR status and a good load simply hides the loading status.
				if (pageLoadOk) {
					statusView.setVisibility(View.GONE);
				} else {
					statusView.setStatus(DataStatusView.Status.ERROR);
					statusView.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.printLog("MyWebView", "load url: " + url);
				boolean returnbool = true;
				if (url.startsWith("app://goto/")) {
					String[] params = url.split("/");
					String shopId = params[6].replace("shop_", "");
					String goodsId = params[7].replace(".html", "");
					Intent intent = new Intent(OffersBuySearchActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("merchantId", shopId);
					startActivity(intent);
				} else if (url.startsWith("app://goods/detail")) {
					// Parameters are read by position, not by name. goodsId must come first and
					// merchantId second. skuId and suitSetId are read only when both are present,
					// since the detail screen uses them only as a pair.
					String params = url.replace("app://goods/detail?", "");
					String[] paramsArray = params.split("&");
					// 解析URL参数
					String goodsId = paramsArray[0].replace("goodsId=", "");
					String shopId = paramsArray.length > 1 ? paramsArray[1].replace("merchantId=", "") : null;
					Intent intent = new Intent(OffersBuySearchActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("merchantId", shopId);
					if (paramsArray.length > 3) {
						String skuId = paramsArray[2].replace("skuId=", "");
						String suitSetId = paramsArray[3].replace(
								"suitSetId=", "");
						intent.putExtra("skuId", skuId);
						intent.putExtra("suitSetId", suitSetId);
					}
					startActivity(intent);
				} else {
					// Any other URL keeps the default WebViewClient behaviour.
					returnbool = super.shouldOverrideUrlLoading(view, url);
				}
				return returnbool;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with a blank one; the flag set next makes
				// onPageFinished show the ERROR status rather than hide it.
				view.loadUrl("about:blank");
				pageLoadOk = false;
			}
		});
		keywordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's search action starts a search; returning false for
						// other actions leaves them to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							doSearch();
							handled = true;
						}
						return handled;
					}
				});
		setUserAgent();
	}

	/**
	 * 绑定事件
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		statusView.setOnClickListener(this);
	}

	/**
	 * 初始化搜索历史存取
	 */
	private void initSearchHistory() {
		// 获取偏好设置对象
		prefs = getSharedPreferences("search_result", Activity.MODE_MULTI_PROCESS);
		prefsEditor = prefs.edit();
		historyList = new ArrayList<String>();
		String savedSearchKeywords = prefs.getString(
				"key_search_history_keyword", "");
		if (!TextUtils.isEmpty(savedSearchKeywords)) {
			// The stored string ends with a comma, e.g. "kw," after the first save, and split
			// drops trailing empty strings, so it yields just ["kw"].
			String[] keywordsArray = savedSearchKeywords.split(",");
			List<String> keywordList = new ArrayList<String>();
			for (String keyword : keywordsArray) {
				// Keeps at most the first ten keywords, which are the newest because saves
				// prepend.
				if (keywordList.size() == 10) {
					break;
				}
				keywordList.add(keyword);
			}
			historyList = keywordList;
		}
		if (historyList.size() > 0) {
			historyListView.setVisibility(View.VISIBLE);
		} else {
			historyListView.setVisibility(View.GONE);
		}
		historyAdapter = new ArrayAdapter<String>(this,
				R.layout.item_search_history, historyList);
		historyListView.setAdapter(historyAdapter);
		clearHistoryFooter = getLayoutInflater().inflate(
				R.layout.clear_search_history, null);
		historyListView.addFooterView(clearHistoryFooter);
		historyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// The position maps straight onto historyList because the list view has no
						// header view.
						keywordEdit.setText(historyList.get(position));
						historyListView.setVisibility(View.GONE);
						statusView.setVisibility(View.VISIBLE);
						statusView.setStatus(DataStatusView.Status.LOADING);
						resultWebView.setVisibility(View.VISIBLE);
						doSearch();
					}
				});
		clearHistoryFooter.findViewById(R.id.clear_history_view)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clearSearchHistory();
					}
				});
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * 搜索动作
	 */
	private void doSearch() {
		// An empty or whitespace-only keyword only shows a toast; nothing is loaded or saved.
		if (TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
			ToastUtil.show(this,
					getString(R.string.offers_buy_search_null));
		} else {
			statusView.setVisibility(View.VISIBLE);
			statusView.setStatus(DataStatusView.Status.LOADING);
			resultWebView.setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.GONE);
			//店铺内搜索
			if (searchScope.equals("search_in_shop")) {
				searchUrl = "http://m.shop.example/index.php?c=Shop_MerchantStore_Default&a=GoodsList&merchantId="
						+ storeId
						+ "&keyword="
						+ Uri.encode(keywordEdit.getText().toString().trim());
			} else {
				searchUrl = "http://m.shop.example/index.php?c=Shop_List&keyword="
						+ Uri.encode(keywordEdit.getText().toString().trim());
			}
			LogUtils.printLog("OffersBuySearchActivity", "search: ===url="
					+ searchUrl);
			// Reset before each load so an error from an earlier search does not mark this one as
			// failed.
			pageLoadOk = true;
			resultWebView.loadUrl(searchUrl);
			InputUtils.hideKeyboard(getApplicationContext(), keywordEdit);
			// 保存搜索历史关键字
			saveSearchHistory();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_offers_search_go:
			doSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置UA
	 */
	private void setUserAgent() {
		String defaultUserAgent = resultWebView.getSettings().getUserAgentString();
		// Appends " shopApp/" and the app version to the WebView's default agent rather than
		// replacing it.
		defaultUserAgent += " shopApp/" + MApplication.versionName;
		resultWebView.getSettings().setUserAgentString(defaultUserAgent);
	}

	/**
	 * 记录搜索历史
	 */
	public void saveSearchHistory() {
		String curSearchStr = keywordEdit.getText().toString();
		String savedSearchStr = prefs.getString(
				"key_search_history_keyword", "");
		boolean add = true;
		// Scans the whole list; an exact match anywhere skips the save, so a repeated keyword does
		// not move to the front.
		for (int i = 0; i < historyList.size(); i++) {
			if (curSearchStr.equals(historyList.get(i))) {
				add = false;
			}
		}
		if (!TextUtils.isEmpty(curSearchStr) && add) {
			// With ten entries the oldest (index 9) is dropped from the list and its ",x,"
			// occurrence is cut from the stored string before the new keyword is prepended.
			if (historyList.size() > 9) {
				savedSearchStr = savedSearchStr.replace(
						"," + historyList.get(9).toString() + ",", ",");
				historyList.remove(historyList.get(9));
			}
			// Prepends to the stored string: with "a,b,c," stored and list [a,b,c], searching "d"
			// writes "d,a,b,c," and the list becomes [d,a,b,c].
			prefsEditor.putString("key_search_history_keyword",
					curSearchStr + "," + savedSearchStr);
			prefsEditor.commit();

			historyList.add(0, curSearchStr);
		}
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * 清除搜索历史
	 */
	public void clearSearchHistory() {
		SharedPreferences.Editor editor = prefs.edit();
		// clear removes every key in the "search_result" preferences, not only the history key.
		editor.clear();
		editor.commit();
		historyList.clear();
		historyAdapter.notifyDataSetChanged();
		historyListView.setVisibility(View.GONE);
		ToastUtil.show(this,
				getString(R.string.offers_buy_clear_success));
	}
}
