/*
 * Shows a product's detail page as a top and a bottom fragment inside a DragLayout, and gathers
 * the data for the property selection dialog. loadDetail requests the product's suit data. When
 * the response arrives it keeps only the combinations with stock and reads the version, color,
 * sale type and suit lists. It then turns those lists into option groups with the default
 * combination preselected. propertyGroups, suitDetails, suitPropertyInfo and selectedItems are
 * shared with each GoodsSuitDialog that showPopup creates. The dialog opens from the buy button,
 * or from any message the top fragment posts to popupHandler. Before the response arrives these
 * collections are empty, suitPropertyInfo is null and isOnSale is false.
 */
package com.obtavel.shop.buy.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.adapter.PropertyOption;
import com.obtavel.shop.buy.api.ApiUrls;
import com.obtavel.shop.buy.model.SuitDetailInfo;
import com.obtavel.shop.buy.model.SuitPropertyColor;
import com.obtavel.shop.buy.model.SuitPropertyInfo;
import com.obtavel.shop.buy.model.SuitPropertySaleType;
import com.obtavel.shop.buy.model.SuitPropertySuit;
import com.obtavel.shop.buy.model.SuitPropertyVersion;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.personal.view.LoginActivity;
import com.obtavel.shop.util.JsonUtils;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.DragLayout;
import com.obtavel.shop.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

	private String goodsId;
	private String merchantId;
	/**
	 * skuId and suitSetId are added to the request only when both are non-empty.
	 */
	private String skuId;
	private String suitSetId;
	// version,color,sale type,suit
	private ArrayList<HashMap<String, Object>> propertyGroups;
	/**
	 * Filled only from response combinations whose suit number is not the string "0".
	 */
	private List<SuitDetailInfo> suitDetails;// 属性组合详情
	/**
	 * Stays null until a response carries "suitProperty"; showPopup passes it on as it is.
	 */
	private SuitPropertyInfo suitPropertyInfo;// 属性详情
	// 属性
	private List<SuitPropertyVersion> versionList;
	private List<SuitPropertySaleType> saleTypeList;
	private List<SuitPropertyColor> colorList;
	private List<SuitPropertySuit> suitList;

	/**
	 * Compared with each SuitDetailInfo's suit id to seed the four selected ids; a null value
	 * matches nothing.
	 */
	private String defaultSuitId;// 默认选择属性
	// 选中属性
	private String selectedProductSuitId = "0";
	/**
	 * The ids stay "0" when no combination matches the default, so an option starts selected only
	 * if its own id is "0".
	 */
	private String selectedColorId = "0";
	private String selectedSaleTypeId = "0";
	private String selectedSuitSetId = "0";
	// 有已选中项
	private HashMap<String, PropertyOption> selectedItems;

	/**
	 * Set to false only when the info "status" is "0"; a missing status counts as on sale.
	 */
	private boolean isOnSale;

	private ImageView backButton;
	private LinearLayout shopBtn;
	private TextView titleView;
	private LinearLayout connectServiceBtn;
	private Button goBuyBtn;
	private LinearLayout buyBtnLayout;// 立即购买container

	/**
	 * Replaced by a new dialog on every showPopup call.
	 */
	private Dialog popupDialog;

	private DragLayout dragLayout;

	private GoodsTopFragment fragmentTop;
	private GoodsDetailFragment fragmentBottom;

	/**
	 * handler that shows the property dialog on request
	 */
	private Handler popupHandler = new Handler() {
		// Opens the dialog for any message, whatever its what value. It runs on the looper of the
		// thread that created the activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showPopup();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_view);
		// Must run before loadDetail: it reads the ids from the intent and finds buyBtnLayout and
		// goBuyBtn, which the response handler changes.
		initViews();
		loadDetail();
		setListeners();
	}

	private void initViews() {
		Intent intent = getIntent();
		if (null != intent) {
			// A missing extra leaves the field null; string concatenation in loadDetail then
			// writes "null" into the query.
			goodsId = intent.getStringExtra("goodsId");
			merchantId = intent.getStringExtra("merchantId");
			skuId = intent.getStringExtra("skuId");
			suitSetId = intent.getStringExtra("suitSetId");
		}
		// top fragment.
		fragmentTop = new GoodsTopFragment(goodsId, merchantId, popupHandler,
				skuId, suitSetId);
		// bottom fragment.
		fragmentBottom = new GoodsDetailFragment(goodsId, merchantId);

		// add top and bottom fragment.
		getSupportFragmentManager().beginTransaction().add(R.id.top, fragmentTop).add(R.id.bottom, fragmentBottom).commit();

		// The bottom fragment loads its page only when the user drags to the next page, not at
		// creation.
		DragLayout.NextPageListener nextListener = new DragLayout.NextPageListener() {

			@Override
			public void onNextPage() {
				// load bottom detail
				fragmentBottom.loadUrl();
			}
		};

		dragLayout = (DragLayout) findViewById(R.id.draglayout);
		dragLayout.setNextPageListener(nextListener);
		backButton = (ImageView) findViewById(R.id.back);
		// title
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.goods_detail_title));
		connectServiceBtn = (LinearLayout) findViewById(R.id.connect_service_btn);
		shopBtn = (LinearLayout) findViewById(R.id.shop_btn);
		buyBtnLayout = (LinearLayout) findViewById(R.id.ll_buy_btn);
		goBuyBtn = (Button) findViewById(R.id.go_buy_btn);

	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		connectServiceBtn.setOnClickListener(this);
		goBuyBtn.setOnClickListener(this);
		shopBtn.setOnClickListener(this);
	}

	/**
	 * download goods details and build proprety popup window.
	 */
	private void loadDetail() {
		// New instances are created on each call, and these same instances are the ones showPopup
		// hands to the dialog.
		propertyGroups = new ArrayList<HashMap<String, Object>>();
		suitDetails = new ArrayList<SuitDetailInfo>();
		selectedItems = new HashMap<String, PropertyOption>();

		String params = "goodsId=" + goodsId + "&merchantId=" + merchantId;
		String url = ApiUrls.getGoodsSuitUrl(params, null);
		// For example, skuId "12" with an empty suitSetId adds neither parameter.
		if (!TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(suitSetId)) {
			url = url + "&skuId=" + skuId + "&suitSetId=" + suitSetId;
		}
		LogUtils.printLog("GoodsDetailActivity", "initData: ===url=" + url);
		HttpRequest.request(url, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// The raw Listener delivers an Object, which is cast to JSONObject here and in the
				// next line.
				LogUtils.printLog("GoodsDetailActivity", "initData: ===response151=" + ((JSONObject) response).toString());
				handleDetailResponse((JSONObject)response);
			}

			public void handleDetailResponse(JSONObject response) {
				try {
					// Only flag "1" is a success. Any other flag shows the "msg" text in a toast;
					// a missing "msg" throws a JSONException, which is caught below.
					if (response.has("flag")
							&& response.getString("flag").equals("1")) {
						if (response.has("info")) {
							// "info" is read as a string and parsed again as its own JSON object.
							JSONObject jsonInfo = new JSONObject(response
									.getString("info"));
							// 是否在售,isOnSale,控制属性弹框和立即购买按钮
							buyBtnLayout.setVisibility(View.VISIBLE);
							
							LogUtils.printLog("GoodsDetailActivity", "onResponse: ===isCanBuy=" + jsonInfo.optString("isCanBuy"));
							// 如果canBuy为0，说明没有货！展示“已售罄”,并设置按钮为禁用
							if (jsonInfo.has("isCanBuy") 
									&& "0".equals(jsonInfo.getString("isCanBuy"))) {
								goBuyBtn.setText(getString(R.string.goods_detail_sold_out));
								goBuyBtn.setBackgroundColor(getResources().getColor(R.color.password_button_enabled));
								goBuyBtn.setEnabled(false);
							}
							
							// 如果isOnSale 0下架，1上架
							if (jsonInfo.has("status")
									&& "0".equals(jsonInfo.getString("status"))) {
								isOnSale = false;
							} else {
								isOnSale = true;
								// 在售
								if (jsonInfo.has("suitArr")) {
									List<SuitDetailInfo> tempSuitDetails = JsonUtils
											.parseArray(
													jsonInfo.getString("suitArr"),
													SuitDetailInfo.class);
									// 剔除0库存项
									for (int i = 0; i < tempSuitDetails.size(); i++) {
										if (!tempSuitDetails.get(i)
												.getSuitNumber().equals("0")) {
											suitDetails.add(tempSuitDetails
													.get(i));
										}
									}
								}
								// Without "suitProperty", buildPropertyGroups is not called and
								// propertyGroups stays empty.
								if (jsonInfo.has("suitProperty")) {
									suitPropertyInfo = JsonUtils.parseObject(
											jsonInfo.getString("suitProperty"),
											SuitPropertyInfo.class);
									versionList = suitPropertyInfo.getVersion();
									colorList = suitPropertyInfo.getColor();
									suitList = suitPropertyInfo.getSuit();
									saleTypeList = suitPropertyInfo
											.getSaleType();
									defaultSuitId = suitPropertyInfo
											.getDefaultSuitId();
									// 组未选择项
									buildPropertyGroups();

								}
							}
						}
					} else {
						ToastUtil.show(GoodsDetailActivity.this,
								response.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			// Network errors are ignored, so the screen keeps its state from before the request.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

	}

	/**
	 * 设置属性
	 */
	private void buildPropertyGroups() {
		// 标记默认
		for (int i = 0; i < suitDetails.size(); i++) {
			SuitDetailInfo entity = suitDetails.get(i);
			if (entity.getSuitId().equals(defaultSuitId)) {
				selectedSuitSetId = entity.getSuitSetId();
				selectedSaleTypeId = entity.getSaleTypeId();
				selectedProductSuitId = entity.getProductSuitId();
				selectedColorId = entity.getSuitColorId();
				break;
			}
		}

		// Each of the four groups is built the same way, in the order version, color, sale type,
		// suit. It is a map with "label" holding the option list and "type" holding the localized
		// group name. Options get state "1" when selected and "2" otherwise. A selected option is
		// also stored in selectedItems under the same localized name.
		if (null != versionList && versionList.size() > 0) {
			// 版本
			ArrayList<PropertyOption> options = new ArrayList<PropertyOption>();
			for (int o = 0; o < versionList.size(); o++) {
				PropertyOption option = new PropertyOption();
				option.setName(versionList.get(o).getProductSuitName());
				option.setId(versionList.get(o).getProductSuitId());
				if (selectedProductSuitId.equals(versionList.get(o)
						.getProductSuitId())) {
					option.setState("1");
					// if select version as default,put the item to the selected list.
					selectedItems.put(
							getString(R.string.goods_property_version), option);
				} else {
					option.setState("2");//正常
				}
				options.add(option);
			}
			HashMap<String, Object> versionMap = new HashMap<String, Object>();
			versionMap.put("label", options);
			versionMap.put("type",
					getString(R.string.goods_property_version));
			propertyGroups.add(versionMap);
		}

		if (null != colorList && colorList.size() > 0) {
			// 颜色
			ArrayList<PropertyOption> options = new ArrayList<PropertyOption>();
			for (int o = 0; o < colorList.size(); o++) {
				PropertyOption option = new PropertyOption();
				option.setName(colorList.get(o).getSuitColorName());
				option.setId(colorList.get(o).getSuitColorId());
				if (selectedColorId.equals(colorList.get(o).getSuitColorId())) {
					option.setState("1");
					selectedItems.put(getString(R.string.goods_property_color),
							option);
				} else {
					option.setState("2");
				}
				options.add(option);
			}
			HashMap<String, Object> versionMap = new HashMap<String, Object>();
			versionMap.put("label", options);
			versionMap.put("type",
					getString(R.string.goods_property_color));
			propertyGroups.add(versionMap);
		}

		if (null != saleTypeList && saleTypeList.size() > 0) {
			// 销售分类
			ArrayList<PropertyOption> options = new ArrayList<PropertyOption>();
			for (int o = 0; o < saleTypeList.size(); o++) {
				PropertyOption option = new PropertyOption();
				option.setName(saleTypeList.get(o).getSaleTypeName());
				option.setId(saleTypeList.get(o).getSaleTypeId());
				if (selectedSaleTypeId
						.equals(saleTypeList.get(o).getSaleTypeId())) {
					option.setState("1");
					selectedItems.put(
							getString(R.string.goods_property_sale_type),
							option);
				} else {
					option.setState("2");
				}
				options.add(option);
			}
			HashMap<String, Object> versionMap = new HashMap<String, Object>();
			versionMap.put("label", options);// label
			versionMap.put("type",
					getString(R.string.goods_property_sale_type));
			propertyGroups.add(versionMap);
		}

		if (null != suitList && suitList.size() > 0) {
			// 套装
			ArrayList<PropertyOption> options = new ArrayList<PropertyOption>();
			for (int o = 0; o < suitList.size(); o++) {
				PropertyOption option = new PropertyOption();
				option.setName(suitList.get(o).getSuitName());
				// Suit options use the suit set id, so they are matched against selectedSuitSetId,
				// not against a suit id.
				option.setId(suitList.get(o).getSuitSetId());
				if (selectedSuitSetId.equals(suitList.get(o).getSuitSetId())) {
					option.setState("1");
					selectedItems.put(getString(R.string.goods_property_suit),
							option);
				} else {
					option.setState("2");
				}
				options.add(option);
			}
			HashMap<String, Object> versionMap = new HashMap<String, Object>();
			versionMap.put("label", options);
			versionMap.put("type",
					getString(R.string.goods_property_suit));
			propertyGroups.add(versionMap);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_service_btn:
			// 展示聊天界面
			Intent intent = new Intent(GoodsDetailActivity.this, MyWebActivity.class);
			// Opens the chat page in MyWebActivity with the merchant and goods ids in the query,
			// then records an analytics event.
			intent.putExtra("url", "http://im.shop.example/?merchantId=" + merchantId
					+ "&goodsId=" + goodsId);
			intent.putExtra("verify", true);
			startActivity(intent);
			//友盟统计
			MobclickAgent.onEvent(GoodsDetailActivity.this, "buy_xd", "buy");
			break;

		case R.id.shop_btn:
			// 跳转到店铺
			String url = "http://m.shop.example/shop_" + merchantId;
			Intent i_shop = new Intent(GoodsDetailActivity.this, MyWebActivity.class);
			i_shop.putExtra("url", url);
			i_shop.putExtra("category", "goto_web");
			i_shop.putExtra("storeId", merchantId);
			i_shop.putExtra("verify", true);
			LogUtils.printLog("GoodsDetailActivity", "onClick: ===url=" + url);
			startActivity(i_shop);
			//友盟统计
			MobclickAgent.onEvent(GoodsDetailActivity.this, "shop");
			break;
			
		case R.id.go_buy_btn:
			// 判断登陆状态
			if (TextUtils.isEmpty(UserSession
					.getSsid(getApplicationContext()))) {
				// not logged
				 Intent loginIntent = new Intent();
				 loginIntent.setClass(GoodsDetailActivity.this, LoginActivity.class);
				 startActivity(loginIntent);
			}else{
				// 显示popup
				if (isOnSale) {
					// 在售
					showPopup();//选择
				} else {
					// 下架
					Intent orderIntent = new Intent(GoodsDetailActivity.this,
							GoodsOrderEditActivity.class);
					orderIntent.putExtra("username", UserSession
							.getUser(getApplicationContext()).getUsername());
					orderIntent.putExtra("goodsId", goodsId);
					orderIntent.putExtra("suitId", "");// 搭配套餐
					orderIntent.putExtra("buyNumber", "1");
					orderIntent.putExtra("merchantId", merchantId);
					startActivity(orderIntent);// 显示编辑页面
				}
				//友盟统计
				MobclickAgent.onEvent(GoodsDetailActivity.this, "buy_xd", "buy");
			}
			
			break;

		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * bottom dialog to select property
	 */
	private void showPopup() {
		// The dialog receives the shared collections themselves, plus fragmentTop.
		popupDialog = new GoodsSuitDialog(this, propertyGroups,
				suitDetails, suitPropertyInfo, goodsId, merchantId,
				selectedItems, fragmentTop);

		Window window = popupDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.PopupAnimation);

		lp.width = ScreenMetrics.screenWidth;

		// 为获取屏幕宽、高
		lp.height = (ScreenMetrics.screenHeight) / 3 * 2;

		window.setAttributes(lp);
		popupDialog.show();
	}

}
