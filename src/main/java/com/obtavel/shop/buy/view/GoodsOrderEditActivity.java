/*
 * Order confirmation screen for buying one goods item. It takes the goods, suit, quantity,
 * merchant and user name from the launching intent and fetches an order preview from the server.
 * From that preview it fills in the address, goods, shipping, discount, delivery and payment
 * options. The user's picks for address, coupon, store and pickup date come back through
 * onActivityResult, which either reloads the preview or patches fields in place. orderInfo and its
 * parts are replaced only when a load succeeds; the coupon click and the coupon result read
 * orderInfo, so they assume a load has already succeeded. Submitting sends a signed POST built
 * from the current selections, and on success opens the returned payment page in a web view and
 * closes this screen.
 */
package com.obtavel.shop.buy.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.api.ApiUrls;
import com.obtavel.shop.buy.model.FullMinusInfo;
import com.obtavel.shop.buy.model.GoodsInfo;
import com.obtavel.shop.buy.model.OrderCouponInfo;
import com.obtavel.shop.buy.model.OrderInfo;
import com.obtavel.shop.buy.model.ShipAddressMode;
import com.obtavel.shop.buy.model.ShippingInfo;
import com.obtavel.shop.buy.model.UserAddressInfo;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.util.ApiSigner;
import com.obtavel.shop.util.JsonUtils;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.Md5Utils;
import com.obtavel.shop.util.ResourceUtils;
import com.obtavel.shop.util.StringUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.ConfirmDialog;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.LoadingDialog;
import com.obtavel.shop.view.ToastUtil;
import com.obtavel.shop.view.widget.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable control is routed through the single onClick below, which dispatches on the view
 * id.
 */
public class GoodsOrderEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private DataStatusView dataStatusView;
    private TextView titleView;

    private DisplayImageOptions imageOptions;

    private LinearLayout inputAddressLayout;
    private LinearLayout addressLayout;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvAddress;
    private LinearLayout goodsLayout;
    private GoodsRandView goodsRandView;
    private TextView tvCoupon;
    private TextView tvShipping;
    private EditText etMsg;
    private TextView tvPriceSimple;
    private TextView tvCouponPrice;
    private TextView tvFreightPrice;
    private TextView tvTotalPrice;
    private TextView tvCommitOrder;

    private LoadingDialog loadingDialog;

    /**
     * Holds the last successfully parsed preview; null until the first load succeeds, and replaced
     * on every successful reload.
     */
    private OrderInfo orderInfo;
    private OrderCouponInfo couponInfo;
    private FullMinusInfo fullMinusInfo;
    private UserAddressInfo userAddressInfo;
    private List<GoodsInfo> goodsList;
    private List<ShippingInfo> shippingInfoList;
    private ShippingInfo selectedShipping;

    private String userName;
    private String goodsId;
    private String suitId;
    private String buyNumber;
    private String merchantId;
    private String addressId;
    /**
     * Coupon id and full-minus id are kept mutually exclusive: whichever discount updateUI or the
     * coupon result applies, the other id is set to "0" before submission.
     */
    private String userCouponId;
    private String fullCutId;

    private TextView tvCurrentNum;
    private TextView tvCouponNum;

    /**
     * Amount subtracted from the server's payPrice to get the displayed total; comes from the
     * coupon's max price or the full-minus discount price.
     */
    private float couponPrice;

    private LinearLayout shopSelfLayout;// 到店自提布局
    private LinearLayout chooseShopLayout;// 选择门店
    private LinearLayout chooseTimeLayout;// 到店自提选择时间布局
    private TextView tvShopName;
    private TextView tvShopAddress;
    private TextView tvShopDistance;
    private TextView tvChooseTime;
    private ImageView shopImage;
    private TextView tvPay;
    private TextView tvPayLater;
    private TextView tvSendDoorstep;
    private TextView tvToShopSelf;

    /**
     * Each of these four flags is copied from the preview in updateUI; an empty value means the
     * server does not offer that option, and the matching control is hidden.
     */
    private String expressFlag;// 配送方式（送货上门）
    private String pickupFlag;// 配送方式（到店自提）
    private String offlineFlag;// 支付方式（货到付款）
    private String onlineFlag;// 支付方式（在线支付）

    private CustomDatePicker datePicker;// 日历选择器
    /**
     * Starts as the creation time in "yyyy-MM-dd HH:mm"; only the date part before the space is
     * passed to the picker.
     */
    private String chooseTime;// 默认当前的时间

    // 定义请求
    private final int addressRequestCode = 1;
    /**
     * Request codes 4 and 5 are also used, as literals, by the two address dialogs in
     * showAddressDialog.
     */
    private final int couponRequestCode = 2;
    private final int storeRequestCode = 3;

    /**
     * Sent as storeId on submit; stays "0" unless the preview or the store picker supplies one.
     */
    private String storeId = "0";
    private String storeUrl;// 门店选取的Url

    private String truename;
    private String mobile;

    private ConfirmDialog upgradeAddressDialog;
    private ConfirmDialog noAddressDialog;
    /**
     * Copied from the preview; a value of 0 makes updateUI force the address confirmation dialog.
     */
    private int isCoordinate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initDatePicker, because the picker setup writes to
        // tvChooseTime. The request goes last, after every view and listener it later updates
        // exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_order_edit_view);
        initImageOptions();
        initViews();
        initDatePicker();
        initListeners();
        loadOrderInfo();
    }

    private void initImageOptions() {
        // Falls back to a placeholder on load failure, caches in memory and on disk, and uses
        // RGB_565, which stores 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.placeholder_bg)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        // Missing extras stay null; string concatenation in the request parameters then renders
        // them as the text "null".
        Intent intent = getIntent();
        if (intent != null) {
            userName = intent.getStringExtra("username");
            goodsId = intent.getStringExtra("goodsId");
            suitId = intent.getStringExtra("suitId");
            buyNumber = intent.getStringExtra("buyNumber");
            merchantId = intent.getStringExtra("merchantId");
        }

        goodsLayout = (LinearLayout) findViewById(R.id.ll_order_details_good);
        dataStatusView = (DataStatusView) findViewById(R.id.data_status);
        // The status view covers the content until updateUI hides it after a successful load; on
        // failure it stays and shows the error state.
        dataStatusView.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.goods_order_edit_title));
        backImage = (ImageView) findViewById(R.id.back);

        // The same list instance is refilled on every load and handed to the goods view, so it is
        // never reassigned.
        goodsList = new ArrayList<>();
        inputAddressLayout = (LinearLayout) findViewById(R.id.input_address_layout);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        tvShipping = (TextView) findViewById(R.id.tv_shipping);
        etMsg = (EditText) findViewById(R.id.tv_msg);
        tvPriceSimple = (TextView) findViewById(R.id.tv_price_simple);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        tvFreightPrice = (TextView) findViewById(R.id.tv_freight_price);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvCommitOrder = (TextView) findViewById(R.id.tv_commit_order);

        shopImage = (ImageView) findViewById(R.id.iv_shop_img);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        tvShopDistance = (TextView) findViewById(R.id.tv_shop_distance);
        shopSelfLayout = (LinearLayout) findViewById(R.id.ll_isToShopSelf_visiable);
        tvChooseTime = (TextView) findViewById(R.id.tv_choose_time);
        chooseTimeLayout = (LinearLayout) findViewById(R.id.ll_choose_time);
        chooseShopLayout = (LinearLayout) findViewById(R.id.ll_choose_shop);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvPayLater = (TextView) findViewById(R.id.tv_pay_later);
        tvSendDoorstep = (TextView) findViewById(R.id.tv_send_doorstep);
        tvToShopSelf = (TextView) findViewById(R.id.tv_to_shop_self);

        // 默认为选中在线支付和送货上门
        tvPay.setSelected(true);
        // Door delivery starts selected; updateUI switches to pickup if the server does not offer
        // express delivery.
        tvSendDoorstep.setSelected(true);

        // The pickup panel (store and time) is shown only while pickup is the selected delivery
        // mode.
        shopSelfLayout.setVisibility(View.GONE);

        tvChooseTime.setOnClickListener(this);
        chooseShopLayout.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvPayLater.setOnClickListener(this);
        tvSendDoorstep.setOnClickListener(this);
        tvToShopSelf.setOnClickListener(this);
        chooseTimeLayout.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText(getString(R.string.goods_loading));
        tvCurrentNum = (TextView) findViewById(R.id.tv_current_num);
        tvCouponNum = (TextView) findViewById(R.id.tv_coupon_num);

        // Live character counter for the buyer note, counting the trimmed text, so "  hi " shows
        // 2.
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
                    tvCurrentNum.setText("0");
                } else {
                    tvCurrentNum.setText(etMsg.getText().toString().trim().length() + "");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    private void initListeners() {
        // Click wiring for the controls that initViews does not register itself.
        backImage.setOnClickListener(this);
        dataStatusView.setOnClickListener(this);
        inputAddressLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        tvCommitOrder.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
    }

    private void loadOrderInfo() {
        // addressId is null on the first load and becomes the chosen or edited address id on later
        // reloads.
        String params = "goodsId=" + goodsId +
                "&username=" + userName +
                "&suitId=" + suitId +
                "&buyNumber=" + buyNumber + "&addressId=" + addressId;
        final String url = ApiUrls.getOrderInfoUrl(params, null);
        HttpRequest.getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.printLog("GoodsOrderEditActivity", "onResponse: ===url=" + url);
                LogUtils.printLog("GoodsOrderEditActivity", "onResponse: ===response222=" + response);
                try {
                    // Only a "flag" of "1" with an "info" payload counts as success; every other
                    // shape, a network error, or any exception thrown while parsing shows the
                    // error state, which can be tapped to retry.
                    if (response.has("flag") && response.getString("flag").equals("1")) {
                        if (response.has("info")) {
                            String dataJson = response.getString("info");
                            orderInfo = JsonUtils.parseObject(dataJson, OrderInfo.class);
                            // Read before updateUI, which uses it to decide whether to show the
                            // address dialog.
                            isCoordinate = orderInfo.getIsCorrdinate();
                            // Cleared before addAll so a reload replaces the goods instead of
                            // appending duplicates.
                            if (goodsList != null && goodsList.size() > 0) {
                                goodsList.clear();
                            }
                            goodsList.addAll(orderInfo.getGoodsInfo());
                            userAddressInfo = orderInfo.getUserAddressInfo();
                            shippingInfoList = orderInfo.getShippingInfo();
                            couponInfo = orderInfo.getCouponInfo();
                            fullMinusInfo = orderInfo.getFullMinusInfo();

                            // These defaults apply when the preview's coupon flag is neither "1"
                            // nor "2"; updateUI overwrites one of them otherwise.
                            fullCutId = fullMinusInfo.getFullMinusId();
                            if (couponInfo != null) {
                                userCouponId = couponInfo.getUserCouponId();
                                // The max price arrives as a string, for example "5.5" becomes
                                // 5.5f; a non-numeric value throws and is caught below.
                                couponPrice = Float.parseFloat(couponInfo.getCouponMaxPrice());
                            }
                            updateUI();
                        } else {
                            dataStatusView.setVisibility(View.VISIBLE);
                            dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        }
                    } else {
                        dataStatusView.setVisibility(View.VISIBLE);
                        dataStatusView.setStatus(DataStatusView.Status.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dataStatusView.setVisibility(View.VISIBLE);
                    dataStatusView.setStatus(DataStatusView.Status.ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures surface only through the status view, with no toast.
                dataStatusView.setVisibility(View.VISIBLE);
                dataStatusView.setStatus(DataStatusView.Status.ERROR);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_status:
                // Tapping the error view switches it to loading and repeats the same request.
                dataStatusView.setStatus(DataStatusView.Status.LOADING);
                loadOrderInfo();
                break;
            case R.id.input_address_layout:
            case R.id.address_layout:
                // The current address id is passed when known; the pick comes back under
                // addressRequestCode and triggers a reload.
                Intent addressIntent = new Intent(this, ShippingAddressActivity.class);
                if (userAddressInfo != null) {
                    addressIntent.putExtra("addressId", userAddressInfo.getAddressId());
                }
                addressIntent.putExtra("isClick", true);
                startActivityForResult(addressIntent, addressRequestCode);
                break;
            case R.id.tv_coupon:
                // Reads orderInfo.getPayPrice(), so this click needs a loaded preview; the web
                // page returns couponId and couponPrice extras, handled under couponRequestCode.
                String couponParam = "" + goodsId +
                        "&merchantId=" + merchantId +
                        "&userId=" + UserSession.getUserId(this) +
                        "&marketingPrice" + "=" + orderInfo.getPayPrice() +
                        "&couponId=" + userCouponId;
                Intent couponIntent = new Intent(this, MyWebActivity.class);
                couponIntent.putExtra("url", couponParam);
                couponIntent.putExtra("verify", true);
                startActivityForResult(couponIntent, couponRequestCode);
                break;
            case R.id.tv_pay:
                tvPay.setSelected(true);
                tvPayLater.setSelected(false);
                // Choosing online payment re-shows door delivery only if the server offers it, but
                // does not reselect it.
                if (!TextUtils.isEmpty(expressFlag)) {
                    tvSendDoorstep.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_pay_later:
                tvPay.setSelected(false);
                tvPayLater.setSelected(true);
                // Pay-later forces pickup: door delivery is hidden and deselected, and the pickup
                // panel appears if pickup is offered.
                tvSendDoorstep.setVisibility(View.GONE);
                tvToShopSelf.setSelected(true);
                tvSendDoorstep.setSelected(false);
                if (!TextUtils.isEmpty(pickupFlag)) {
                    shopSelfLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_send_doorstep:
                tvSendDoorstep.setSelected(true);
                tvToShopSelf.setSelected(false);
                shopSelfLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_to_shop_self:
                tvSendDoorstep.setSelected(false);
                tvToShopSelf.setSelected(true);
                shopSelfLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_commit_order:
                // Submission is blocked until an address with a non-empty id exists.
                if (userAddressInfo == null || TextUtils.isEmpty(userAddressInfo.getAddressId())) {
                    ToastUtil.show(this,
                            getString(R.string.goods_order_edit_tips));
                    return;
                }
                commitOrder();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.ll_choose_shop:
                Intent shopIntent = new Intent(GoodsOrderEditActivity.this,
                        MyWebActivity.class);
                shopIntent.putExtra("url", storeUrl);
                // The store page is opened only when the preview supplied a store URL; the result
                // arrives under storeRequestCode.
                if (!TextUtils.isEmpty(storeUrl)) {
                    startActivityForResult(shopIntent, storeRequestCode);
                }
                break;
            case R.id.ll_choose_time:
                // Opens the picker at the date part of chooseTime, which is the text before its
                // first space.
                datePicker.show(chooseTime.split(" ")[0]);
                break;
            case R.id.tv_choose_time:
                datePicker.show(chooseTime.split(" ")[0]);
                break;
        }
    }

    /**
     * 取货日期显示时间
     */
    private void initDatePicker() {
        // The selectable range runs from now to six days later, giving a window of today plus six
        // days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        chooseTime = sdf.format(new Date());
        // Left blank on purpose, so commitOrder refuses a pickup order until the user has picked a
        // date.
        tvChooseTime.setText("");

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 6);
        String endTime = sdf.format(calendar.getTime());

        datePicker = new CustomDatePicker(this, new CustomDatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String dateTime) {

                // Only the date part of the picked value is kept and later sent as arriveTime.
                tvChooseTime.setText(dateTime.split(" ")[0]);
            }
        }, chooseTime, endTime);
        datePicker.showSpecificTime(false);
        datePicker.setLoop(false);

    }

    private void updateUI() {

        // Runs after every successful load and rebuilds the screen from the new preview.
        if (userAddressInfo != null && !TextUtils.isEmpty(userAddressInfo.getAddressId())) {
            setAddressVisible(true);
        } else {
            setAddressVisible(false);
        }

        // With isCoordinate 0, a dialog always appears. If an address exists, its name, mobile and
        // id are saved for the edit screen and an update prompt is shown; otherwise an add-address
        // prompt is shown.
        if (isCoordinate == 0) {
            if (userAddressInfo != null && !TextUtils.isEmpty(userAddressInfo.getAddressId())) {
                truename = userAddressInfo.getTruename();
                mobile = userAddressInfo.getMobile();
                addressId = userAddressInfo.getAddressId();
                showAddressDialog(true);
            } else {
                showAddressDialog(false);
            }
        }

        LogUtils.printLog("GoodsOrderEditActivity", "updateUI: ===size=" + goodsList.size());
        // The goods view is created only on the first successful load; later loads refill
        // goodsList but do not add another view.
        if (goodsLayout.getChildCount() == 0) {
            goodsRandView = new GoodsRandView(this);

            goodsRandView.init(goodsList, buyNumber);
            goodsLayout.addView(goodsRandView);
        }

        dataStatusView.setVisibility(View.GONE);

        // The first shipping entry becomes the default; if there is none, commitOrder sends "0" as
        // shippingId.
        if (shippingInfoList != null && shippingInfoList.size() > 0) {
            selectedShipping = shippingInfoList.get(0);
            tvShipping.setText(selectedShipping.getShippingName());
        }
        tvPriceSimple.setText(orderInfo.getAllGoodsPrice() + "");
        tvFreightPrice.setText(orderInfo.getFreightPrice() + "");
        // The total starts at the server's payPrice and is overwritten below when a discount flag
        // applies.
        tvTotalPrice.setText(String.format(getString(R.string.goods_order_price_real), orderInfo.getPayPrice()));
        if (orderInfo.getCouponFlag() != null) {
            // Flag "1" applies the full-minus discount and clears the coupon id. For example,
            // payPrice "100" with discountPrice "10" shows a total of 90.0.
            if (orderInfo.getCouponFlag().equals("1")) {// 优惠
                userCouponId = "0";
                couponPrice = Float.parseFloat(fullMinusInfo.getDiscountPrice());
                tvCoupon.setText("");
                tvCoupon.setTextColor(getResources().getColor(R.color.gray_light));
                tvCouponPrice.setText(couponPrice + "");
                tvCouponNum.setVisibility(View.GONE);
                tvTotalPrice.setText(String.format(getString(R.string.goods_order_price_real), ((Float.parseFloat(orderInfo.getPayPrice()) - couponPrice))));
            } else if (orderInfo.getCouponFlag().equals("2")) {// 优惠券
                // Flag "2" applies the coupon's max price and clears the full-minus id. For
                // example, payPrice "100" with a max price of "20" shows 80.0.
                fullCutId = "0";
                couponPrice = Float.parseFloat(couponInfo.getCouponMaxPrice());
                tvCoupon.setText(couponPrice + "");
                tvCoupon.setTextColor(getResources().getColor(R.color.main_color));
                tvCouponPrice.setText(couponPrice + "");
                tvCouponNum.setText(couponInfo.getCouponNum() + getString(R.string.goods_coupon_num));
                tvCouponNum.setVisibility(View.VISIBLE);
                tvTotalPrice.setText(String.format(getString(R.string.goods_order_price_real), (Float.parseFloat(orderInfo.getPayPrice()) - couponPrice)));
            }
        }
        // 送货上门相关
        expressFlag = orderInfo.getDeliverType().getExpress();
        // 到店自提相关
        pickupFlag = orderInfo.getDeliverType().getPickup();

        // 货到付款部分
        offlineFlag = orderInfo.getPayType().getOffline();
        // 在线支付部分
        onlineFlag = orderInfo.getPayType().getOnline();

        // 配送方式
        if (TextUtils.isEmpty(expressFlag)) {// 不支持送货上门
            // Without express delivery, pickup is forced and its panel is shown, replacing the
            // door-delivery default set in initViews.
            tvSendDoorstep.setVisibility(View.GONE);
            tvSendDoorstep.setSelected(false);
            tvToShopSelf.setSelected(true);
            shopSelfLayout.setVisibility(View.VISIBLE);
        } else {// 支持送货上门
            tvSendDoorstep.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(pickupFlag)) {// 不支持到店自提
            tvToShopSelf.setVisibility(View.GONE);
        } else {// 支持到店自提
            tvToShopSelf.setVisibility(View.VISIBLE);
        }

        // 支付方式
        if (TextUtils.isEmpty(offlineFlag)) {// 不支持货到付款
            tvPayLater.setVisibility(View.GONE);
        } else {// 支持货到付款
            tvPayLater.setVisibility(View.VISIBLE);
        }
        // 支付方式1
        if (TextUtils.isEmpty(onlineFlag)) {// 不支持在线支付
            // Without online payment, pay-later becomes the selected payment.
            tvPay.setVisibility(View.GONE);
            tvPay.setSelected(false);
            tvPayLater.setSelected(true);

        } else {// 支持在线支付
            tvPay.setVisibility(View.VISIBLE);
        }

        // 到店自提门店默认选中
        if (orderInfo.getStoreInfo() != null) {
            // The preview's store becomes the default pickup store; its URL also enables the store
            // picker.
            storeId = orderInfo.getStoreInfo().getStoreId();
            storeUrl = orderInfo.getStoreInfo().getUrl();
            showStoreInfo(orderInfo.getStoreInfo().getStorePic(),
                    orderInfo.getStoreInfo().getStoreName(),
                    orderInfo.getStoreInfo().getAddress(),
                    orderInfo.getStoreInfo().getLength());
        }
    }

    private void showAddressDialog(boolean flag) {
        // Both branches build a two-button dialog. Confirm opens EditAddressActivity with request
        // code 4 or 5; cancel closes this whole screen, so the order cannot continue without going
        // through the address flow.
        if (flag) {
            upgradeAddressDialog = new ConfirmDialog(this,
                    2);
            upgradeAddressDialog.setTitleText(ResourceUtils.getString(
                    this, R.string.goods_order_address_upgrade));
            upgradeAddressDialog.setMessageText(ResourceUtils.getString(
                    this, R.string.goods_order_update_address));
            upgradeAddressDialog.setTextColor(ResourceUtils.getColor(
                    this, R.color.gray_dark));
            upgradeAddressDialog.setButtonTexts(ResourceUtils.getString(
                    this, R.string.personal_confirm), ResourceUtils.getString(
                    this, R.string.personal_cancel));
            upgradeAddressDialog.build();
            upgradeAddressDialog.show();

            upgradeAddressDialog
                    .setOnButtonClickListener(new ConfirmDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(int id) {
                            switch (id) {
                                case R.id.my_dialog_ok:
                                    Intent intent = new Intent(
                                            GoodsOrderEditActivity.this,
                                            EditAddressActivity.class);
                                    // Gives the edit screen the address values saved in updateUI.
                                    intent.putExtra("Truename", truename);
                                    intent.putExtra("Mobile", mobile);
                                    intent.putExtra("AddressId", addressId);
                                    intent.putExtra("", true);
                                    intent.putExtra("OldAddress", true);
                                    startActivityForResult(intent, 4);
                                    break;
                                case R.id.my_dialog_cancel:
                                    // Cancelling ends the order flow rather than just closing the
                                    // dialog.
                                    upgradeAddressDialog.dismiss();
                                    finish();
                                    break;
                            }
                        }
                    });

        } else {
            noAddressDialog = new ConfirmDialog(this,
                    2);
            noAddressDialog.setTitleText(ResourceUtils.getString(
                    this, R.string.goods_order_no_address));
            noAddressDialog.setMessageText(ResourceUtils.getString(
                    this, R.string.goods_order_add_address));
            noAddressDialog.setTextColor(ResourceUtils.getColor(
                    this, R.color.gray_dark));
            noAddressDialog.setButtonTexts(ResourceUtils.getString(
                    this, R.string.personal_confirm), ResourceUtils.getString(
                    this, R.string.personal_cancel));
            noAddressDialog.build();
            noAddressDialog.show();

            noAddressDialog
                    .setOnButtonClickListener(new ConfirmDialog.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(int id) {
                            switch (id) {
                                case R.id.my_dialog_ok:
                                    Intent intent = new Intent(
                                            GoodsOrderEditActivity.this,
                                            EditAddressActivity.class);
                                    intent.putExtra("OldAddress", true);
                                    // Result code 5 is handled together with 4 in
                                    // onActivityResult.
                                    startActivityForResult(intent, 5);
                                    break;
                                case R.id.my_dialog_cancel:
                                    noAddressDialog.dismiss();
                                    finish();
                                    break;
                            }
                        }
                    });
        }
    }

    private void showStoreInfo(String storePic, String storeName, String storeAddress, String lengths) {
        // Loads the store picture asynchronously using the cached, placeholder-on-failure options.
        ImageLoader.getInstance().displayImage(StringUtils.replaceSafe(storePic, "", ""),
                shopImage, imageOptions);
        tvShopName.setText(storeName);
        tvShopAddress.setText(storeAddress);

        // 计算距离
        float length = Float.parseFloat(lengths);
        // Values from 0 up to 999.x are shown as-is with the metre unit string.
        if (length >= 0 && length < 1000) {
            tvShopDistance.setText(getString(R.string.goods_order_distance) + length + getString(R.string.goods_order_distance_unit_m));
        } else {

            // Larger or negative values are divided by 1000 and rounded to three decimals. For
            // example, 2345.6 → 2.3456 → round(2345.6) = 2346 → 2.346, shown with the km unit
            // string.
            float result = (float) (Math.round((length / 1000) * 1000)) / 1000;
            tvShopDistance.setText(getString(R.string.goods_order_distance) + result + getString(R.string.goods_order_distance_unit_km));
        }
    }

    private void setAddressVisible(boolean flag) {
        // The visible branch reads userAddressInfo, so callers pass true only when it is non-null.
        if (!flag) {
            inputAddressLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            inputAddressLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            tvName.setText(userAddressInfo.getTruename());
            tvMobile.setText(userAddressInfo.getMobile());
            tvAddress.setText(userAddressInfo.getUserAddress());
        }
    }

    private void commitOrder() {

        // 支付方式
        String payType = "";

        if (tvPay.isSelected()) {
            payType = "";
        } else if (tvPayLater.isSelected()) {
            payType = "";
        }
        // 配送方式
        String deliverType = "0";

        // deliverType is "2" for door delivery, "1" for pickup, and stays "0" if neither is
        // selected.
        if (tvSendDoorstep.isSelected()) {// "2"--送货上门
            deliverType = "2";
        } else if (tvToShopSelf.isSelected()) {// "1"--到店自提
            deliverType = "1";

        }
        // 取货时间
        String arriveTime = "0";

        // A pickup order requires a chosen date and returns before the loading dialog appears, so
        // nothing has to be cleaned up.
        if (tvToShopSelf.isSelected()) {
            if (TextUtils.isEmpty(tvChooseTime.getText().toString().trim())) {
                ToastUtil.show(this, getString(R.string.goods_order_pick_timer));
                return;
            } else {
                arriveTime = tvChooseTime.getText().toString().trim();
            }
        }

        loadingDialog.show();
        // Seconds since the epoch, paired with the session id to form the MD5 token.
        final String timerStamp = String.valueOf(Calendar.getInstance()
                .getTimeInMillis() / 1000);
        // 判断是否登录
        String ssid = "0";
        // Falls back to "0" when there is no stored session id; the token is then derived from "0"
        // plus the timestamp.
        if (!TextUtils.isEmpty(UserSession
                .getSsid(GoodsOrderEditActivity.this.getApplicationContext()))) {
            ssid = UserSession.getSsid(GoodsOrderEditActivity.this
                    .getApplicationContext());
        }
        final String token = Md5Utils.getMd5(ssid + ""
                + timerStamp);

        String params = String
                .format("addressId=%s&shippingId=%s&merchantId=%s&goodsId=%s&goodsNumber=%s&suitId=%s&buyerNote=%s&appFrom=%s&fullCutId=%s&userCouponId=%s&payType=%s&deliverType=%s&arriveTime=%s&storeId=%s",
                        userAddressInfo.getAddressId(),
                        selectedShipping == null ? "0" : selectedShipping.getShippingId(),
                        merchantId,
                        goodsId,
                        buyNumber,
                        suitId,
                        Uri.encode(etMsg.getText().toString().trim()),
                        "1", fullCutId, userCouponId, payType, deliverType, arriveTime, storeId);
        LogUtils.printLog("GoodsOrderEditActivity", "commitOrder: ===params=" + params);
        // Appended after the log call, so the logged parameters exclude the session and token
        // fields.
        params = params + "&ssid=" + ssid + "" + timerStamp + "&token="
                + token;

        String apiName = "ShopApp.Order.SaveOrderV2.saveOrderInfo";

        String commitUrl = ApiUrls.getSaveOrderUrl(params, null);
        // The same parameters are also passed through ApiSigner with the API name to build the
        // signed POST body.
        HttpRequest.postString(commitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is dismissed first on every response path.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtils.printLog("GoodsOrderEditActivity", "onResponse: ===response507=" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flag")) {
                        // On success the payment URL from "info" opens in a web view, and this
                        // screen finishes so back navigation skips it. A non-"1" flag toasts the
                        // server's "msg"; a response without "flag" only dismisses the loader.
                        if (jsonObject.getString("flag").equals("1")) {
                            if (jsonObject.has("info")) {
                                String info = jsonObject.getString("info");
                                JSONObject object = new JSONObject(info);
                                String payUrl = object.getString("payUrl");
                                Intent payIntent = new Intent(GoodsOrderEditActivity.this, MyWebActivity.class);
                                payIntent.putExtra("url", payUrl);
                                payIntent.putExtra("verify", true);
                                startActivity(payIntent);
                                finish();
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            ToastUtil.show(GoodsOrderEditActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is reported with the same generic network-error toast as a
                    // transport failure.
                    e.printStackTrace();
                    ToastUtil.show(
                            GoodsOrderEditActivity.this.getApplicationContext(),
                            getString(R.string.net_error)
                    );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(
                        GoodsOrderEditActivity.this.getApplicationContext(),
                        getString(R.string.net_error)
                );
            }
        }, ApiSigner.buildSignedParams(params, apiName, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed; cancelled pickers leave the state untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case addressRequestCode:
                        // A null "mode" means the address was cleared, so the address card is
                        // hidden before the reload; otherwise the new id is used for the reload.
                        Bundle bundle = data.getExtras();
                        ShipAddressMode addressMode = (ShipAddressMode) bundle
                                .get("mode");
                        if (addressMode == null) {
                            setAddressVisible(false);
                            userAddressInfo = null;
                        } else {
                            addressId = addressMode.getAddressId();
                        }
                        loadOrderInfo();
                        break;
                    case couponRequestCode:// 优惠券相关
                        // Applies the chosen coupon locally without reloading, recomputing the
                        // total from the cached payPrice. For example, a payPrice of "100" and a
                        // couponPrice of "20" show 80.0. The full-minus id is then cleared.
                        userCouponId = data.getExtras().getString("couponId");
                        couponPrice = Float.parseFloat(data.getExtras().getString("couponPrice"));
                        tvCoupon.setText(couponPrice + "");
                        tvTotalPrice.setText(String.format(getString(R.string.goods_order_price_real), ((Float.parseFloat(orderInfo.getPayPrice()) - couponPrice))));
                        tvCoupon.setTextColor(getResources().getColor(R.color.main_color));
                        tvCouponPrice.setText(couponPrice + "");
                        fullCutId = "0";
                        break;
                    case storeRequestCode:// 门店选取部分
                        // Updates only the store id and card; storeUrl stays as the preview set
                        // it.
                        storeId = data.getExtras().getString("STOREID");
                        showStoreInfo(data.getExtras().getString("STOREPIC"),
                                data.getExtras()
                                        .getString("STORENAME"),
                                data.getExtras()
                                        .getString("STOREADDRESS"),
                                data.getExtras().getString("LENGTH"));
                        break;
                    // Case 4 intentionally has no break and falls into case 5, so either dialog is
                    // dismissed, the edited address id is taken, and the preview reloads.
                    case 4:
                        if (upgradeAddressDialog != null && upgradeAddressDialog.isShowing()) {
                            upgradeAddressDialog.dismiss();
                        }
                    case 5:
                        if (noAddressDialog != null && noAddressDialog.isShowing()) {
                            noAddressDialog.dismiss();
                        }
                        addressId = data.getExtras().getString("AddressId");
                        loadOrderInfo();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }
}
