/*
 * Adds one row per gift entry to this LinearLayout, for the points or coupons given with a
 * product. Each init call inflates goods_sale_item_view for every entry and appends it; existing
 * children are not removed, so calling init twice shows each row twice. A row shows the gift name,
 * a quantity from the goods_order_number format, and an image loaded through the shared
 * ImageLoader. The zero label is visible only when the gift number is exactly "0".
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
import com.obtavel.shop.buy.model.SendGoodsInfo;
import com.obtavel.shop.util.StringUtils;

import java.util.List;

/**
 * 商品赠积分，赠券view
 * 
 * 可以直接addView到指定的ViewGroup之下
 */
public class GoodsPromoView extends LinearLayout {

	private Context mContext;

	public GoodsPromoView(Context context) {
		this(context, null);
	}

	public GoodsPromoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GoodsPromoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * A null list adds nothing; an empty list also adds nothing.
	 */
	public void init(List<SendGoodsInfo> data) {
		// 如果有赠积分，赠券,添加到promoView之下
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				SendGoodsInfo sendGoodsInfo = data.get(i);
				// The same caching options are rebuilt for every row: memory and disk cache,
				// RGB_565 bitmaps.
				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				View promoCellView = LayoutInflater.from(mContext).inflate(
						R.layout.goods_sale_item_view, null);
				ImageView promoCellImg = (ImageView) promoCellView
						.findViewById(R.id.promo_details_good_img);
				TextView promoCellName = (TextView) promoCellView
						.findViewById(R.id.promo_details_good_name);
				TextView promoCellNum = (TextView) promoCellView
						.findViewById(R.id.promo_details_good_num);
				TextView promoCellZero = (TextView) promoCellView
						.findViewById(R.id.promo_good_zero);

				if ("0".equals(sendGoodsInfo.getGift_number())) {
					promoCellZero.setVisibility(View.VISIBLE);
				} else {
					promoCellZero.setVisibility(View.GONE);
				}
				// An empty gift value leaves the name view with the layout's own text.
				if (!TextUtils.isEmpty(sendGoodsInfo.getGift_value())) {
					// 显示赠积分或者券的名称
					promoCellName.setText(sendGoodsInfo.getGift_value());
				}
				// 数量
				promoCellNum.setText(String.format(
						mContext.getString(R.string.goods_order_number),
						sendGoodsInfo.getGift_number()));
				// The URL asks for the 160x120 image by replacing "80x60" through
				// StringUtils.replaceSafe.
				ImageLoader.getInstance().displayImage(
						StringUtils.replaceSafe(sendGoodsInfo.getGift_pic(),
								"80x60", "160x120"),
						promoCellImg, displayImageOptions);

				addView(promoCellView);
			}
		}

	}

}
