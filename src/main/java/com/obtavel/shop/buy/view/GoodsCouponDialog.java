/*
 * Dialog that lists the coupons a merchant offers for one goods item and lets the user claim them.
 * The constructor inflates the layout and finds the views, then calls loadCoupons, and finally
 * bindListeners to wire up closing. loadCoupons attaches an adapter over an empty list and fills
 * it when the server replies. The adapter reports row taps to onCouponClick, which sends a claim
 * request only for claimable rows. A successful claim changes that CouponInfo in place and hands
 * couponList back to the adapter, so couponList must always be the list the adapter shows.
 */
package com.obtavel.shop.buy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.adapter.GoodsCouponAdapter;
import com.obtavel.shop.buy.api.ApiUrls;
import com.obtavel.shop.buy.model.CouponInfo;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.util.JsonUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCouponDialog extends Dialog implements View.OnClickListener,
        GoodsCouponAdapter.OnCouponClickListener {
    /**
     * Kept so the asynchronous callbacks can show toasts and read string resources after the
     * constructor returns.
     */
    private Context context;
    /**
     * Only used to build the query string for the coupon list request.
     */
    private String goodsId, merchantId;
    private View contentView;
    private TextView merchantNameView;
    private ImageView closeButton;
    private ListView couponListView;
    private Button confirmButton;
    /**
     * Replaced by the parsed list when the load succeeds; row positions from the adapter index
     * into it.
     */
    private List<CouponInfo> couponList;
    private GoodsCouponAdapter couponAdapter;

    public GoodsCouponDialog(Context context, String goodsId, String merchantId) {
        super(context, R.style.myDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.merchantId = merchantId;
        this.goodsId = goodsId;
        // contentView is kept because the outside-touch listener looks up the inner panel through
        // it on every touch.
        contentView = inflater.inflate(R.layout.goods_coupon_view, null);
        setContentView(contentView);

        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        merchantNameView = (TextView) contentView.findViewById(R.id.merchant_name);
        couponListView = (ListView) contentView.findViewById(R.id.lv_coupon);

        // The views must already be found here, because loadCoupons sets the adapter on
        // couponListView and its callback writes merchantNameView.
        loadCoupons();

        bindListeners();
    }

    /**
     * 获取优惠券列表
     */
    private void loadCoupons() {
        // The adapter is attached to an empty list first, so the dialog shows an empty list until
        // the response arrives or if it fails.
        couponList = new ArrayList<CouponInfo>();
        couponAdapter = new GoodsCouponAdapter(context, couponList, this);
        couponListView.setAdapter(couponAdapter);

        // The query carries the goods and merchant ids plus the session's user id and username.
        String urlParam = "goodsId=" + goodsId + "&merchantId=" + merchantId + "&userId="
                + UserSession.getUserId(context) + "&username=" + UserSession.getUser(context).getUsername();
        String urlParams = ApiUrls.getGoodsCouponUrl(urlParam, null);
        HttpRequest.sendRequest(urlParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only flag "1" counts as success. A reply without a flag goes to the else
                    // branch, where a missing "msg" throws and ends up as the network-error toast.
                    if (response.has("flag") && response.getString("flag").equals("1")) {
                        if (response.has("info")) {
                            // "info" is itself a JSON string, so it is parsed again. It holds
                            // "merchantName" and a nested "info" with the coupon array.
                            JSONObject info = new JSONObject(response.getString("info"));
                            if (info.has("info") && info.get("info") != null) {
                                // The header becomes the merchant name followed by the
                                // goods_coupon string.
                                merchantNameView.setText(info.getString("merchantName")
                                        + context.getString(R.string.goods_coupon));
                                // couponList is reassigned rather than filled, so it is setList
                                // that makes the adapter show these same objects. Later claim
                                // updates rely on that shared instance.
                                couponList = JsonUtils.parseArray(info.getString("info"), CouponInfo.class);
                                couponAdapter.setList(couponList);
                            }
                        }

                    } else {
                        ToastUtil.show(context, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(context, context.getString(R.string.net_error));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(context, context.getString(R.string.net_error));
            }
        });
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The dialog's content view covers more than the coupon panel. A release above the
                // panel's top edge dismisses the dialog; for example, with top 400, an ACTION_UP
                // at y=250 closes it and one at y=500 does not. Returning true consumes every
                // touch on the content view.
                int top = contentView.findViewById(R.id.goods_coupon_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The close icon and the confirm button both only dismiss the dialog; confirm sends
        // nothing to the server.
        switch (view.getId()) {
        case R.id.iv_close:
            dismiss();
            break;
        case R.id.btn_confirm:
            dismiss();
            break;
        }
    }

    @Override
    public void onCouponClick(int clickPosition) {
        // The position comes from the adapter and indexes couponList. Rows with any status other
        // than "3" ignore taps.
        if (couponList.get(clickPosition).getCoupon_user_status().equals("3")) {
            // 可领取状态 进行领取
            receiveCoupon(couponList.get(clickPosition));
        }
    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(final CouponInfo couponInfo) {
        String urlParam = "couponId=" + couponInfo.getCoupon_id() + "&userId=" + UserSession.getUserId(context)
                + "&username=" + UserSession.getUser(context).getUsername();
        String urlParams = ApiUrls.getReceiveCouponUrl(urlParam, null);
        HttpRequest.sendRequest(urlParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("flag")) {
                        // Flag "0" shows the server message. Flags "1" and "2" write a new status
                        // into the captured CouponInfo, which is the same object held in
                        // couponList, so setList redraws that row. That row no longer has status
                        // "3" and can't be claimed again. Any other flag, or no flag at all, does
                        // nothing.
                        switch (response.getString("flag")) {
                        case "0":
                            ToastUtil.show(context, response.getString("msg"));
                            break;
                        case "1":// 领取成功
                            couponInfo.setCoupon_user_status("1");
                            couponAdapter.setList(couponList);
                            ToastUtil.show(context, context.getString(R.string.goods_coupon_success));
                            break;
                        case "2":
                            couponInfo.setCoupon_user_status("2");
                            couponAdapter.setList(couponList);
                            ToastUtil.show(context, response.getString("msg"));
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(context, context.getString(R.string.net_error));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(context, context.getString(R.string.net_error));
            }
        });
    }

}
