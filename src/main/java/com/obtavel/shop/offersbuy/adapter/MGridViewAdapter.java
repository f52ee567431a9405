/*
 * Binds WellChosen goods to grid cells from grid_list_item, each with an image, an HTML title that
 * may begin with a tag icon, a price and a countdown text. setData stores the list and rebuilds
 * countDownInfos, which runs parallel to it by position. getView reads the entry for its position
 * and, once a CountdownTracker has been supplied through setCountDownTask, asks that tracker to
 * update the cell's countdown text every interval. Tag icons come from tagIconHtml as img markup
 * whose src is an integer that imageGetter turns into a drawable.
 */
package com.obtavel.shop.offersbuy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.R;
import com.obtavel.shop.offersbuy.countdown.CountdownTracker;
import com.obtavel.shop.offersbuy.countdown.ViewCountdown;
import com.obtavel.shop.offersbuy.model.CountDownInfo;
import com.obtavel.shop.offersbuy.model.WellChosen;

import java.util.ArrayList;
import java.util.List;

public class MGridViewAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;

	private List<WellChosen> mGoodsList;
	private DisplayImageOptions mOptions;
	private int selectIndex = -1;
	private CountdownTracker mCountDownTask;

	public MGridViewAdapter(Context context, DisplayImageOptions options
			) {
		mContext = context;
		mOptions = options;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * countDownInfos is rebuilt here with one entry per goods item. Each entry ticks
	 * every 1000 ms, and their targets are spaced one second apart: entry 0 is millis, entry 3 is
	 * millis + 3000.
	 */
	public void setData(List<WellChosen> goodsList) {
		mGoodsList = goodsList;
		this.notifyDataSetChanged();
		CountdownTracker.elapsedRealtime();
		millis =  1480089600;
		
		countDownInfos = new ArrayList<CountDownInfo>();
		// getCount reads the list stored above, so a null list yields an empty countDownInfos
		// rather than leaving it null.
		for (int i = 0; i < getCount(); i++) {
			CountDownInfo countDownInfo = new CountDownInfo();
			countDownInfo.countDownInterval = 1000;
			countDownInfo.millis = millis  + i * 1000;
			countDownInfos.add(countDownInfo);
		}
	}

	/**
	 * startCountDown does nothing while no tracker is set; the notify redraws the cells so their
	 * countdowns get registered.
	 */
	public void setCountDownTask(CountdownTracker countDownTask) {
		mCountDownTask = countDownTask;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Needs a non-null list and a position below its size.
		final WellChosen goodInfo = mGoodsList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.grid_list_item, null);
			holder.image = (ImageView) view.findViewById(R.id.img_list_item);
			holder.titleText = (TextView) view
					.findViewById(R.id.text_list_item_title);
			holder.priceText = (TextView) view
					.findViewById(R.id.text_list_item_price);
			holder.countdownText = (TextView) view.findViewById(R.id.countdown);
			// The image view is kept under the tag_view_key key in addition to the holder in the
			// default tag.
			view.setTag(R.string.tag_view_key, holder.image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == selectIndex) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		}
		// countDownInfos is null until setData runs. A countdown is started only for entries with a
		// positive target.
		if (countDownInfos != null) {
			Log.d("aaaaaaaaa", "getView......");
			// Indexed by the same position as mGoodsList, which holds only while setData has built
			// both from the same list.
			CountDownInfo countDownInfo = countDownInfos.get(position);
			if (countDownInfo.millis > 0) {
				if (countDownInfo.millis > 0) {
					startCountDown(position, countDownInfo, holder);
				} else {
					cancelCountDown(position, countDownInfo, view);
				}
			}
		}

		// tags must not be null, because a switch on a null String throws NullPointerException.
		String tagurl = tagIconHtml(goodInfo.getTags());
		// The icon markup is placed before the goods name, so the title shows the tag's drawable
		// and then the name; any HTML in the name is parsed as well.
		holder.titleText.setText(Html.fromHtml(tagurl
				+ goodInfo.getGoodsName(), imageGetter, null));
		if (!TextUtils.isEmpty(goodInfo.getGoodsPic())) {
			ImageLoader.getInstance().displayImage(goodInfo.getGoodsPic(), holder.image, mOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}
		holder.priceText.setText(goodInfo.getGoodsPrice() + "");
		return view;
	}

	// Resolves the drawable resource id given as img src in the title HTML
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The src is parsed as an int resource id. A non-numeric src, such as an image URL in
			// a server title, gets null, which Html shows as its generic image.
			int id;
			try {
				id = Integer.parseInt(source);
			} catch (NumberFormatException e) {
				return null;
			}
			// An integer that names no resource makes getDrawable throw
			// Resources.NotFoundException. The bounds must be set, because a drawable's bounds
			// start out empty and it would draw nothing.
			Drawable d = mContext.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Maps a tag code to img markup for the title: "1", "2" and "3" each give one icon, while "0"
	 * and any other code give an empty string.
	 */
	private String tagIconHtml(String tags) {
		String tagurl = "";
		switch (tags) {
		case "1":
			tagurl = "<img src='2130837618'/>";
			break;
		case "2":
			tagurl = "<img src='2130837617'/>";
			break;
		case "3":
			tagurl = "<img src='2130837619'/>";
			break;
		case "0":
			tagurl = "";
			break;
		default:

			break;
		}
		return tagurl;
	}

	/**
	 * Registers the cell's countdown text with the tracker for the entry's target and interval.
	 * onProgress shows whole seconds left, so 5999 ms shows 5; onExpired leaves the last shown
	 * text in place. Nothing happens without a tracker.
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
									+ String.valueOf(position));
							holder.countdownText
									.setText(String.valueOf(millisUntilFinished/1000));   
						}

						@Override
						public void onExpired(View v) {
							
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

	/**
	 * Null until setData runs, then one entry per goods item in list order.
	 */
	private List<CountDownInfo> countDownInfos;
	/**
	 * Target for entry 0, set in setData; entry i adds i * 1000 to it.
	 */
	private long millis;

	private static class ViewHolder {
		private ImageView image;
		private TextView titleText;
		private TextView priceText;
		private TextView countdownText;
	}
	
}
