/*
 * Shows a goods item's promotion sections (the minus, return and send activities) in a dialog and
 * fills them from one network request. The constructor inflates the layout, binds every view, then
 * starts the request and wires the close handlers, so the dialog can be on screen before the reply
 * arrives. The response callback then fills each section, or hides it when it has no title. The
 * user closes the dialog with the close icon, the confirm button, or a tap above the content
 * panel.
 */
package com.obtavel.shop.buy.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.api.ApiUrls;
import com.obtavel.shop.buy.model.PromoInfo;
import com.obtavel.shop.buy.model.SendGoodsInfo;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.util.JsonUtils;
import com.obtavel.shop.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品优惠活动对话框
 * 
 */
public class GoodsPromoDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private View rootView;
	private ImageView closeIcon;
	private Button confirmButton;
	private GoodsPromoView promoView;	//赠品布局
	private LinearLayout manjianLayout;	//满减布局
	private LinearLayout manfanLayout;	//满返布局
	private LinearLayout manzengLayout; //赠品布局
	private TextView manjianText;
	private TextView manzengText;
	private TextView manfanText;
	private View manjianLine;
	private View manfanLine;
	private String minusTitle;	//满减文案
	private String returnTitle;	//满返文案
	private String sendTitle;	//满赠文案
	
	private String goodsId;
	private String merchantId;
	/**
	 * Reset to an empty list when each request starts. It is replaced by the send activity's
	 * detail list only when that section is shown.
	 */
	private List<SendGoodsInfo> sendGoodsList;
	
	public GoodsPromoDialog(Context context, String goodsId, String merchantId) {
		super(context, R.style.myDialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.merchantId = merchantId;
		this.goodsId = goodsId;
		rootView = inflater.inflate(R.layout.goods_promo_view, null);
		this.setContentView(rootView);
		
		closeIcon = (ImageView)rootView.findViewById(R.id.iv_close);
		confirmButton = (Button)rootView.findViewById(R.id.btn_confirm);
		// These lookups go through Dialog.findViewById, which searches the content view. They work
		// only because setContentView has already run.
		promoView = (GoodsPromoView) findViewById(R.id.goods_promo_view);
		manfanLayout = (LinearLayout) findViewById(R.id.promo_manfan_layout);
		manjianLayout = (LinearLayout) findViewById(R.id.promo_manjian_layout);
		manzengLayout = (LinearLayout) findViewById(R.id.promo_manzeng_layout);
		manjianText = (TextView) findViewById(R.id.promo_manjian);
		manzengText = (TextView) findViewById(R.id.promo_manzeng);
		manfanText = (TextView) findViewById(R.id.promo_manfan);
		manjianLine = findViewById(R.id.line_manjian);
		manfanLine = findViewById(R.id.line_manfan);
		
		// The request starts after all views are bound, so the callback can safely write to any of
		// them even if it arrives quickly.
		loadPromoInfo();
		setListeners();
	}
	
	
	/**
	 *加载优惠活动信息
	 */
	private void loadPromoInfo() {
		sendGoodsList = new ArrayList<SendGoodsInfo>();
		// The query string is plain concatenation with no encoding. A null goodsId or merchantId
		// becomes the literal text "null" in the URL.
		HttpRequest.request(ApiUrls.buildPromoUrl("goodsId=" + goodsId + "&merchantId=" + merchantId, null), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					// Success needs a flag of exactly "1". Any other flag, or none, shows the
					// server's msg. If msg is also missing, getString throws and the catch block
					// shows the network error toast instead.
					if(json.has("flag") && json.getString("flag").equals("1")) {
						if(json.has("info")) {
							// The outer "info" value is itself a JSON string, so it is parsed a
							// second time, and its own "info" member holds the PromoInfo. When
							// that nested value is null, every section keeps its layout default
							// visibility.
							JSONObject infoObj = new JSONObject(json.getString("info"));
							if(!infoObj.isNull("info")){
								PromoInfo info = JsonUtils.parseObject(infoObj.getString("info"), PromoInfo.class);
								
								// A section is shown only when its activity object exists and its
								// title is non-empty. Otherwise both the section and its divider
								// line are set to GONE, so no blank row or stray separator
								// remains.
								if(info.getFullMinus() != null && !TextUtils.isEmpty(info.getFullMinus().getActivity_title())) {
									minusTitle = info.getFullMinus().getActivity_title();
									manjianText.setText(minusTitle);
									manjianLayout.setVisibility(View.VISIBLE);
									manjianLine.setVisibility(View.VISIBLE);
								} else {
									manjianLayout.setVisibility(View.GONE);
									manjianLine.setVisibility(View.GONE);
								}
								
								// Unlike the other two sections, the return section takes its text
								// from the coupon title, not the activity title.
								if(info.getFullReturn() != null && !TextUtils.isEmpty(info.getFullReturn().getCoupon_title())) {
									returnTitle = info.getFullReturn().getCoupon_title();
									manfanText.setText(returnTitle);
									manfanLayout.setVisibility(View.VISIBLE);
									manfanLine.setVisibility(View.VISIBLE);
								} else {
									manfanLayout.setVisibility(View.GONE);
									manfanLine.setVisibility(View.GONE);
								}
								
								// The send section has no divider line. Its detail list goes to
								// promoView before the layout is made visible.
								if(info.getFullSend() != null && !TextUtils.isEmpty(info.getFullSend().getActivity_title())) {
									sendTitle = info.getFullSend().getActivity_title();
									manzengText.setText(sendTitle);
									sendGoodsList = info.getFullSend().getDetail();
									promoView.init(sendGoodsList);
									manzengLayout.setVisibility(View.VISIBLE);
								} else {
									manzengLayout.setVisibility(View.GONE);
								}
							}
						}
					} else {
						ToastUtil.show(context, json.getString("msg"));
					}
				} catch (Exception e) {
					// Any JSON or parse failure reaches this block and shows the same toast as a
					// transport error, so the user cannot tell the two apart.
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
	
	
	private void setListeners() {
		
		closeIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// When the finger lifts, a y above the top of goods_sale_layout dismisses the dialog. For
		// example, with a top of 400, lifting at y 250 closes it and lifting at 500 does not.
		// Returning true consumes every touch on the root view.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = rootView.findViewById(R.id.goods_sale_layout).getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(y < height) {
						GoodsPromoDialog.this.dismiss();
					}
				}
				return true;
			}
		});
	}


	@Override
	public void onClick(View v) {
		// The close icon and the confirm button both only dismiss. Confirm sends nothing back.
		switch(v.getId()){
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_confirm:
			dismiss();
			break;
		}
	}
}
