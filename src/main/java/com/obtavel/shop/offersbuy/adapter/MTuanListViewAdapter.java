/*
 * Binds group-buy TuanGoodInfo items to rows from tuan_item_view that show title, subtitle,
 * prices, discount, a thumbnail and a live countdown to each deal's end. setData stores the list
 * and builds countDownInfos in step with it, turning each item's getEndTimeUnix string, read as
 * seconds from now, into a target on the CountdownTracker clock. getView then registers each row's
 * countdown text with the tracker supplied through setCountDownTask. A click on a row opens
 * MyWebActivity with the deal's web URL and records an analytics event.
 */
package com.obtavel.shop.offersbuy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.offersbuy.countdown.CountdownTracker;
import com.obtavel.shop.offersbuy.countdown.TimeFormatter;
import com.obtavel.shop.offersbuy.countdown.ViewCountdown;
import com.obtavel.shop.offersbuy.model.CountDownInfo;
import com.obtavel.shop.offersbuy.model.TuanGoodInfo;
import com.obtavel.shop.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MTuanListViewAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;

	private List<TuanGoodInfo> mGoodsList;
	private DisplayImageOptions mOptions;
	private CountdownTracker mCountDownTask;


	public MTuanListViewAdapter(Context context,
			DisplayImageOptions options) {
		mContext = context;
		mOptions = options;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * goodsList must not be null, because size() is called on it. countDownInfos gets one entry per
	 * item in the same order, so countDownInfos.get(position) matches the row.
	 */
	public void setData(List<TuanGoodInfo> goodsList) {
		mGoodsList = goodsList;
		this.notifyDataSetChanged();
		countDownInfos = new ArrayList<CountDownInfo>();
		long currentTime;
		for (int i = 0; i < mGoodsList.size(); i++) {

			// An empty end time counts as zero seconds; a non-numeric one makes Long.parseLong
			// throw NumberFormatException.
			if (TextUtils.isEmpty(mGoodsList.get(i).getEndTimeUnix())) {
				secondsLeft = 0;
			} else {
				secondsLeft = Long.parseLong(mGoodsList.get(i).getEndTimeUnix());
			}

			CountDownInfo countDownInfo = new CountDownInfo();
			countDownInfo.countDownInterval = 1000;
			// The clock is read once per item, and the target is that reading plus the seconds in
			// milliseconds: 90 seconds read at 5000 gives 95000.
			currentTime = CountdownTracker.elapsedRealtime();
			countDownInfo.millis = secondsLeft * 1000 + currentTime;
			countDownInfos.add(countDownInfo);

		}
	}

	/**
	 * startCountDown does nothing until this is set; the notify redraws rows so their countdowns
	 * get registered.
	 */
	public void setCountDownTask(CountdownTracker countDownTask) {
		mCountDownTask = countDownTask;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Needs setCountDownTask to have been called first, because mCountDownTask is used without a
	 * null check.
	 */
	public void stopCountTask(){
		mCountDownTask.clear();
	}


	@Override
	public int getCount() {
		return mGoodsList == null ? 0 : mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {

		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Needs setData to have stored a list, since getView indexes it directly.
		final TuanGoodInfo goodInfo = mGoodsList.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.tuan_item_view, null);
			holder.titleText = (TextView) view.findViewById(R.id.item_title);
			holder.image = (ImageView) view.findViewById(R.id.img_list_item);
			holder.subtitleText = (TextView) view
					.findViewById(R.id.item_sub_title);// 描述
			holder.priceText = (TextView) view.findViewById(R.id.item_price);
			holder.discountText = (TextView) view
					.findViewById(R.id.item_price_zhekou);// 折扣
			holder.marketPriceText = (TextView) view
					.findViewById(R.id.item_price_market);
			holder.timerView = (LinearLayout) view.findViewById(R.id.timer_view);
			holder.countdownText = (TextView) view.findViewById(R.id.countdown);// 倒计时
			view.setTag(R.string.tag_view_key, holder.image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.titleText.setText(goodInfo.getTitle());
		holder.subtitleText.setText(goodInfo.getSubtitle());
		holder.priceText.setText(goodInfo.getTuanPrice());
		holder.discountText.setText(goodInfo.getZhek());
		// The market price gets the offers_price_market prefix and a strike-through;
		// ANTI_ALIAS_FLAG is set alongside because setFlags replaces every paint flag at once.
		holder.marketPriceText.setText(mContext.getString(R.string.offers_price_market)+goodInfo.getPriceMarket());
		holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// A load starts only for a non-null URL, which first goes through StringUtils.replaceSafe
		// with "480x360" and "160x120".
		if (goodInfo.getPicUrl() != null)
			ImageLoader.getInstance().displayImage(
					StringUtils.replaceSafe(goodInfo.getPicUrl(), "480x360", "160x120"),
					holder.image, mOptions);
		// The timer row is shown only for items that have an end time.
		if (TextUtils.isEmpty(goodInfo.getEndTimeUnix())) {
			holder.timerView.setVisibility(View.GONE);
		} else {
			holder.timerView.setVisibility(View.VISIBLE);
		}
		// The size check skips the countdown when setData was given an empty list.
		if (countDownInfos != null && countDownInfos.size() > 0) {
			CountDownInfo countDownInfo = countDownInfos.get(position);

			if (countDownInfo.millis > 0) {

				if (countDownInfo.millis > 0) {
					Log.e("countDownInfo.millis", "" + countDownInfo.millis);
					startCountDown(position, countDownInfo, holder);
				} else {
					cancelCountDown(position, countDownInfo, view);
				}
			}
		}
		// A new listener is set on every bind, so a recycled row opens the URL of the item it
		// shows now.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyWebActivity.class);
				intent.putExtra("url", goodInfo.getTuanWapUrl());
				mContext.startActivity(intent);
				MobclickAgent.onEvent(mContext, "sy_group-buying", "content");
			}
		});
		// The URL converted the same way as for the image load is stored under tag_value_key,
		// apart from the holder.
		view.setTag(R.string.tag_value_key, StringUtils.replaceSafe(goodInfo.getPicUrl(), "480x360", "160x120"));
		return view;
	}

	/**
	 * Registers the row's countdown text with the tracker: onProgress shows the time left through
	 * TimeFormatter.format, and onExpired writes 00:00:00.
	 */
	private void startCountDown(final int position,
			final CountDownInfo countDownInfo, final ViewHolder holder) {
		if (mCountDownTask != null) {
			mCountDownTask.track(holder.countdownText, countDownInfo.millis,
					countDownInfo.countDownInterval,
					new ViewCountdown.Callback() {
						@Override
						public void onProgress(View v, long millisUntilFinished) {
							Log.i("devlog", "CountDownAdapter.getView.==========="
									+ TimeFormatter.format(millisUntilFinished));
							holder.countdownText
									.setText(TimeFormatter.format(millisUntilFinished));
						}

						@Override
						public void onExpired(View v) {
							holder.countdownText
							.setText("00:00:00");
						}
					});
		}
	}

	/**
	 * Asks the tracker to stop updating the given view; without a tracker it does nothing.
	 */
	private void cancelCountDown(int position, CountDownInfo countDownInfo,
			View convertView) {
		if (mCountDownTask != null) {
			mCountDownTask.untrack(convertView);

		}

	}

	private List<CountDownInfo> countDownInfos;
	/**
	 * Holds the parsed seconds for the item that setData's loop is working on at that moment.
	 */
	private long secondsLeft;

	private static class ViewHolder {
		private ImageView image;
		private TextView titleText;
		private TextView subtitleText;
		private TextView priceText;
		private TextView discountText;
		private TextView marketPriceText;
		private LinearLayout timerView;
		private TextView countdownText;
	}
}
