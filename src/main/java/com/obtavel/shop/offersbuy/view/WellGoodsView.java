/*
 * Lists chosen goods two per row. init clears old rows and inflates one jingxuan_item_view per
 * pair: the item at an even index fills the left half and the next item, if any, fills the right
 * half. Each title is HTML with a tag icon in front, which imageGetter turns into a drawable.
 * Tapping either half opens GoodsDetailActivity with that item's goods and merchant ids and logs
 * an analytics event. The countdown helpers bind a TextView to the CountdownTracker given through
 * setCountDownTask or init.
 */
package com.obtavel.shop.offersbuy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.offersbuy.countdown.CountdownTracker;
import com.obtavel.shop.offersbuy.countdown.TimeFormatter;
import com.obtavel.shop.offersbuy.countdown.ViewCountdown;
import com.obtavel.shop.offersbuy.model.CountDownInfo;
import com.obtavel.shop.offersbuy.model.WellChosen;

import java.util.ArrayList;
import java.util.List;

public class WellGoodsView extends LinearLayout {

	private Context mContext;

	/**
	 * Replaced with a new empty list on every init.
	 */
	private List<CountDownInfo> countDownList;
	// 定时器
	private CountdownTracker mCountDownTask;

	/** 设置ImageGetter */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The img src is parsed as an integer and loaded with getDrawable. A non-numeric src,
			// such as an image URL in a server title, gets null, which Html shows as its generic
			// image.
			int id;
			try {
				id = Integer.parseInt(source);
			} catch (NumberFormatException e) {
				return null;
			}
			Drawable d = null;
			// 根据id从資源文件中获取图片对象
			d = mContext.getResources().getDrawable(id);
			// Html draws an image span at its drawable's bounds, so without this the icon would
			// have zero size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	public WellGoodsView(Context context) {
		this(context, null);
	}

	public WellGoodsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WellGoodsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setCountDownTask(CountdownTracker countDownTask) {
		mCountDownTask = countDownTask;
	}

	/**
	 * Tags "1" to "3" each give an img element; "0" and any other value give an empty string, so
	 * the title just starts with the two spaces. A null tag makes the String switch throw
	 * NullPointerException.
	 */
	private String tagIconHtml(String tag) {
		String path = "";
		// 根据type显示tag
		switch (tag) {
		case "0":
			break;
		case "1":
			path = "<img src='2130837617'/>";
			break;
		case "2":
			path = "<img src='2130837618'/>";
			break;
		case "3":
			path = "<img src='2130837619'/>";
			break;
		}
		return path;
	}

	public void init(List<WellChosen> list, CountdownTracker countDownTask) {
		// A null list returns before the old rows are cleared, so the previous content stays.
		if (list == null) {
			return;
		}
		mCountDownTask = countDownTask;
		// Removes the previous rows so that calling init again replaces the grid instead of
		// appending to it.
		this.removeAllViews();
		countDownList = new ArrayList<CountDownInfo>();
		for (int i = 0; i < list.size(); i++) {
			// Only even indexes start a row: for 5 items the rows are (0,1), (2,3) and (4) alone,
			// 3 in total.
			if (i % 2 == 0) {
				final WellChosen chosen = list.get(i);
				// No placeholder is set, so each ImageView shows what the layout gives it until
				// the download finishes.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				View layout = LayoutInflater.from(mContext).inflate(
						R.layout.jingxuan_item_view, null);

				// 设置控件
				ImageView imgView = (ImageView) layout
						.findViewById(R.id.img_list_item);
				TextView goodsTextView = (TextView) layout
						.findViewById(R.id.text_list_item_title);
				TextView priceTextView = (TextView) layout
						.findViewById(R.id.text_list_item_price);
				RelativeLayout goodsLeftLayout = (RelativeLayout) layout
						.findViewById(R.id.goods_left_layout);
				LinearLayout timerView = (LinearLayout) layout
						.findViewById(R.id.timer_view);
				TextView time = (TextView) layout
						.findViewById(R.id.countdown);
				// 初始设置
				goodsTextView.setText(Html.fromHtml(
						tagIconHtml(chosen.getTags()) + "  " + chosen.getGoodsName(),
						imageGetter, null));
				if (!TextUtils.isEmpty(chosen.getGoodsPic())) {
					ImageLoader.getInstance().displayImage(chosen.getGoodsPic(),
							imgView, options);
				}
				// Appending "" makes the price a String, so setText shows it as text whatever type
				// the getter returns.
				priceTextView.setText(chosen.getGoodsPrice() + "");
				goodsLeftLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent goodsIntent = new Intent(mContext,
								GoodsDetailActivity.class);
						goodsIntent.putExtra("goodsId", chosen.getGoodsId());
						goodsIntent.putExtra("merchantId",
								chosen.getMerchantId());
						mContext.startActivity(goodsIntent);
						MobclickAgent.onEvent(mContext, "sy_goods", "goods");
					}
				});

				// Fills the right half only when a following item exists; for an odd count the
				// last row's right half keeps the layout's defaults and has no click handler.
				if (i+1 < list.size()) {
					final WellChosen chosen1 = list.get(i + 1);
					ImageView imgView1 = (ImageView) layout
							.findViewById(R.id.img_list_item1);
					TextView goodsTextView1 = (TextView) layout
							.findViewById(R.id.text_list_item_title1);
					TextView priceTextView1 = (TextView) layout
							.findViewById(R.id.text_list_item_price1);
					RelativeLayout goodsRightLayout = (RelativeLayout) layout
							.findViewById(R.id.goods_right_layout);

					LinearLayout timerView1 = (LinearLayout) layout
							.findViewById(R.id.timer_view1);
					TextView time1 = (TextView) layout
							.findViewById(R.id.countdown1);
					
					// 初始设置
					goodsTextView1.setText(Html.fromHtml(
							tagIconHtml(chosen1.getTags()) + "  " + chosen1.getGoodsName(),
							imageGetter, null));
					if (!TextUtils.isEmpty(chosen1.getGoodsPic())) {
						ImageLoader.getInstance().displayImage(chosen1.getGoodsPic(),
								imgView1, options);
					}
					priceTextView1.setText(chosen1.getGoodsPrice() + "");

					goodsRightLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent goodsIntent = new Intent(mContext,
									GoodsDetailActivity.class);
							goodsIntent.putExtra("goodsId", chosen1.getGoodsId());
							goodsIntent.putExtra("merchantId",
									chosen1.getMerchantId());
							mContext.startActivity(goodsIntent);
							MobclickAgent.onEvent(mContext, "sy_goods", "goods");
						}
					});
				}
				// Added only after both halves are set up, so rows appear in list order.
				this.addView(layout);
			}
		}
	}

	/**
	 * Does nothing without a tracker; otherwise the tracker counts down from info.millis in steps
	 * of info.countDownInterval.
	 */
	private void startCountDown(int position, CountDownInfo info,
			final TextView textView) {
		if (mCountDownTask != null) {
			mCountDownTask.track(textView, info.millis,
					info.countDownInterval, new ViewCountdown.Callback() {

						@Override
						public void onProgress(View view, long arg0) {
							Log.i("devuser",
									"well CountDownAdapter.getView.==========="
											+ TimeFormatter.format(arg0));
							// On each tick the remaining time is formatted by TimeFormatter and
							// shown in the bound TextView.
							textView.setText(TimeFormatter.format(arg0));
						}

						@Override
						public void onExpired(View view) {
							// When the countdown ends, the TextView shows zero time.
							textView.setText("00:00:00");
						}
					});
		}
	}

	private void cancelCountDown(int position, CountDownInfo info, View view) {
		if (mCountDownTask != null) {
			// Stops the tracker from updating this view; this is a no-op without a tracker.
			mCountDownTask.untrack(view);
		}
	}
}
