/*
 * Adds one order row per GoodsInfo to this LinearLayout, inflating order_details_view for each
 * item and appending it without removing existing children. Each row shows the product name, a
 * quantity, a price, an optional promotion label, a suit line and an image from the shared
 * ImageLoader. The quantity comes from the single number argument, so every row shows the same
 * count. The promotion label checks isPromo before isWapPromo and is hidden when neither is "1". A
 * row whose suit info is null hides both the suit text and the separator line.
 */
package com.obtavel.shop.buy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.GoodsInfo;
import com.obtavel.shop.util.StringUtils;

import java.util.List;

/**
 * 商品列表view。可以放在有商品列表界面，如订单详情。
 * 
 * 可以直接addView到指定的ViewGroup之下
 */
public class GoodsRandView extends LinearLayout {

	private Context mContext;

	public GoodsRandView(Context context) {
		this(context, null);
	}

	public GoodsRandView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GoodsRandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * A null list adds nothing. number is formatted into every row's quantity text.
	 */
	public void init(List<GoodsInfo> data, String number) {
		// 商品列表
		if (data != null) {
			for (int i = 0; i < data.size(); i++) 
			{
				GoodsInfo goodsInfo = data.get(i);
				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				View promoCellView = LayoutInflater.from(mContext).inflate(
						R.layout.order_details_view, null);
				ImageView promoCellImg = (ImageView) promoCellView
						.findViewById(R.id.order_details_good_img);
				TextView promoCellName = (TextView) promoCellView
						.findViewById(R.id.order_details_good_name);
				TextView promoCellNum = (TextView) promoCellView
						.findViewById(R.id.order_details_good_num);
				TextView promoCellMoney = (TextView) promoCellView
						.findViewById(R.id.order_details_good_money);
				TextView promoCellSuit = (TextView) promoCellView
						.findViewById(R.id.order_details_good_suit);
				ImageView promoCellLine = (ImageView)promoCellView.findViewById(R.id.line_view);
				TextView promoCellCoupon = (TextView)promoCellView.findViewById(R.id.order_detail_coupon_type);

				if (!TextUtils.isEmpty(goodsInfo.getGoodsName())) {
					// 显示商品名称
					promoCellName.setText(goodsInfo.getGoodsName());
				}
				// 商品数量
				promoCellNum.setText(String.format(
						mContext.getString(R.string.goods_order_number),
						number));
				// 优惠信息文字
				if ("1".equals(goodsInfo.getIsPromo())) {//手机抢购
					// Checked first: an item with both flags set gets this label, not the
					// phone-only one.
					promoCellCoupon.setText(mContext.getString(R.string.goods_order_qianggou_price));
					promoCellCoupon.setVisibility(View.VISIBLE);
				} else if ("1".equals(goodsInfo.getIsWapPromo())) {//手机专享
					promoCellCoupon.setText(mContext.getString(R.string.goods_order_phone_price));
					promoCellCoupon.setVisibility(View.VISIBLE);
				} else {//普通折扣
					promoCellCoupon.setVisibility(View.GONE);
				}
				// 价格
				promoCellMoney.setText(String.format(
						mContext.getString(R.string.goods_order_price),
						goodsInfo.getGoodsPrice()));
				promoCellMoney.setText(String.format(
						mContext.getString(R.string.goods_order_price),
						goodsInfo.getGoodsPrice()));
				// The suit text joins three label and value pairs: goods_color with the color
				// name, goods_version with the suit name, and goods_suit with the suit
				// description.
				if (goodsInfo.getSuitInfo() != null){
					// 套装
					promoCellSuit.setText(mContext.getString(R.string.goods_color) + goodsInfo.getSuitInfo().getSuitColorName()
							+ mContext.getString(R.string.goods_version) + goodsInfo.getSuitInfo().getSuitName()
							+ mContext.getString(R.string.goods_suit) + goodsInfo.getSuitInfo().getSuitDesc());

				}else {
					promoCellSuit.setVisibility(View.GONE);
					promoCellLine.setVisibility(View.GONE);
				}


				// 商品图片
				ImageLoader.getInstance().displayImage(
						StringUtils.replaceSafe(goodsInfo.getPicUrl(),
                                "80x60", "160x120"), promoCellImg, displayImageOptions);
				// Rows keep the list order and follow any children already in the layout.
				addView(promoCellView);
			}
		}

	}

}
