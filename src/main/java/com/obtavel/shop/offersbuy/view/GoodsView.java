/*
 * Builds a vertical stack of entry views from a list of AllGoodsInfo, inflating one
 * offers_buy_item_view per entry and wiring its clicks to navigation. A hot entry shows a large
 * picture and a horizontal goods strip. Any other entry shows a shop header, up to four sign
 * labels, two activity pictures and an enter-shop link. Every click ends in jumpToWebView or
 * jumpToDetailView, mostly chosen by an isYuanSheng string, and also logs a MobclickAgent event.
 * init only appends children, so calling it twice shows the data twice.
 */
package com.obtavel.shop.offersbuy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.offersbuy.adapter.HorizontalListViewAdapter;
import com.obtavel.shop.offersbuy.model.AllGoodsInfo;
import com.obtavel.shop.offersbuy.model.GoodsInfo;
import com.obtavel.shop.offersbuy.model.ShopTopInfo;
import com.obtavel.shop.offersbuy.model.Sign;

import java.util.List;

public class GoodsView extends LinearLayout {
	/**
	 * Used to inflate layouts, load strings and drawables, start activities and log events;
	 * starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which the
	 * intents here do not set.
	 */
	private Context mContext;

	public GoodsView(Context context) {
		this(context, null);
	}

	public GoodsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here with defStyle 0; the annotation marks the API level
	 * from which LinearLayout's three-argument constructor exists.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GoodsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void init(List<AllGoodsInfo> data) {
		// A null or empty list adds no views.
		if (data != null) {
			int i=0;
			for(;i<data.size();i++){
				final AllGoodsInfo item = data.get(i);
				// One options object is built per entry and shared by the strip adapter and every
				// image load of that entry; RGB_565 stores 2 bytes per pixel instead of the 4 of
				// ARGB_8888.
				final DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
				// Inflated without a parent, so the root's layout_ attributes are dropped and the
				// view takes this layout's default params when it is added.
				View itemView = LayoutInflater.from(mContext).inflate(
						R.layout.offers_buy_item_view, null);
				ImageView bigImg = (ImageView) itemView
						.findViewById(R.id.offers_buy_big_img);
				TextView titleText = (TextView) itemView
						.findViewById(R.id.offers_buy_title);
				ImageView shopIcon = (ImageView) itemView
						.findViewById(R.id.iv_shop_icon);
				TextView enterShopText = (TextView) itemView
						.findViewById(R.id.tv_into_shop);
				TextView tv_sign1 = (TextView) itemView
						.findViewById(R.id.tv_sign1);
				TextView tv_sign2 = (TextView) itemView
						.findViewById(R.id.tv_sign2);
				TextView tv_sign3 = (TextView) itemView
						.findViewById(R.id.tv_sign3);
				TextView tv_sign4 = (TextView) itemView
						.findViewById(R.id.tv_sign4);

				View line_view = itemView.findViewById(R.id.line_view);

				final HorizontalListView horizontalListView = (HorizontalListView) itemView
						.findViewById(R.id.horizon_listview);
				// The adapter learns whether the entry is hot; it only gets data below when the
				// entry has goods.
				final HorizontalListViewAdapter horizAdapter = new HorizontalListViewAdapter(
						mContext, options, item.isHot());
				horizontalListView.setAdapter(horizAdapter);

				FrameLayout line_layout = (FrameLayout) itemView
						.findViewById(R.id.line_layout);
				TextView top_title = (TextView) itemView
						.findViewById(R.id.top_title);
				LinearLayout shop_top_layout = (LinearLayout) itemView
						.findViewById(R.id.shop_top_layout);
				LinearLayout hot_top_layout = (LinearLayout) itemView
						.findViewById(R.id.hot_top_layout);

				ImageView iv_manual1 = (ImageView) itemView
						.findViewById(R.id.iv_manual1);
				ImageView iv_manual2 = (ImageView) itemView
						.findViewById(R.id.iv_manual2);

				// An entry with a null or empty goods list hides the strip and leaves the adapter
				// empty.
				if (item.getList() == null || item.getList().size() == 0) {
					horizontalListView.setVisibility(View.GONE);
				} else {
					horizontalListView.setVisibility(View.VISIBLE);
					horizAdapter.setData(item.getList());
					horizAdapter.notifyDataSetChanged();
				}
				// Entries flagged first drop the separator line and, below, get the section
				// header; all others keep the line.
				if(item.isFirst()){
					line_view.setVisibility(View.GONE);
				}else {
					line_view.setVisibility(View.VISIBLE);
				}

				// The header is picked from two flags: hot and first gets the hot title and icon,
				// first but not hot gets the offers_near_shop title and icon, and any entry not
				// flagged first hides the header block.
				if (item.isHot() && item.isFirst()) {
					top_title
							.setText(mContext.getString(R.string.offers_hot_goods));
					Drawable hot_img = mContext.getResources().getDrawable(
							R.drawable.icon_hot);
					// setCompoundDrawables draws nothing without bounds, so the bounds are set
					// from the drawable's minimum size.
					hot_img.setBounds(0, 0, hot_img.getMinimumWidth(),
							hot_img.getMinimumHeight());
					top_title.setCompoundDrawables(hot_img, null, null, null);
					line_layout.setVisibility(View.VISIBLE);

				} else if (item.isFirst() && !item.isHot()) {
					top_title
							.setText(mContext.getString(R.string.offers_near_shop));
					Drawable fujing_img = mContext.getResources().getDrawable(
							R.drawable.icon_fujin);
					fujing_img.setBounds(0, 0, fujing_img.getMinimumWidth(),
							fujing_img.getMinimumHeight());
					top_title.setCompoundDrawables(fujing_img, null, null,
							null);
					line_layout.setVisibility(View.VISIBLE);
				} else {
					line_layout.setVisibility(View.GONE);
				}

				// The else-if below is the exact complement of this test, so every entry takes one
				// of the two branches.
				if (item.isHot()) {
					hot_top_layout.setVisibility(View.VISIBLE);
					shop_top_layout.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(item.getPicture_url())) {
						ImageLoader.getInstance().displayImage(item.getPicture_url(), bigImg,
								options);
						// The height changes only when a picture address exists. It is
						// screenWidth/24*7 with integer division done first, so 1080 gives 45*7 =
						// 315 px and 1000 gives 41*7 = 287 px.
						bigImg.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								ScreenMetrics.screenWidth / 24 * 7));
					}
				} else if (!item.isHot()) {
					hot_top_layout.setVisibility(View.GONE);
					shop_top_layout.setVisibility(View.VISIBLE);
					titleText.setText(item.getMerchantName());
					if (!TextUtils.isEmpty(item.getShopIcon())) {
						ImageLoader.getInstance().displayImage(item.getShopIcon(), shopIcon,
								options);
						shopIcon.setVisibility(View.VISIBLE);
					} else {
						shopIcon.setVisibility(View.GONE);
					}
					// Index 0 and 1 of getActivity() must exist for every non-hot entry, or these
					// lines throw.
					ImageLoader.getInstance().displayImage(item.getActivity().get(0).getWap_pic_url(), iv_manual1, options);
					ImageLoader.getInstance().displayImage(item.getActivity().get(1).getWap_pic_url(), iv_manual2, options);
					// Sign labels are filled only for non-hot entries.
					setSign(item, tv_sign1, tv_sign2, tv_sign3, tv_sign4);
				}
				// Applied to every entry, hot or not, and only to the first activity picture. It
				// is 49 hundredths of the screen width by 7/24 of it, so 1080 gives 10*49 = 490 by
				// 315 px.
				iv_manual1.setLayoutParams(new LinearLayout.LayoutParams(
						ScreenMetrics.screenWidth / 100 * 49,
						ScreenMetrics.screenWidth / 24 * 7));

				// The large picture uses the entry's own flag, wap url and ids through the
				// AllGoodsInfo overload.
				bigImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bannerJumpView(item);
						MobclickAgent.onEvent(mContext, "sy_activity", "big");
					}
				});
				horizontalListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								// The position indexes item.getList() directly, the same list the
								// adapter was given, so strip positions and list indices match.
								GoodsInfo info = item.getList().get(position);
								if (item.isHot()) {
									// Hot strip goods branch on their own flag: "0" opens the wap
									// link and "1" opens detail with getMerchant_id. "2" or any
									// other value only logs the event, and a null flag makes the
									// string switch throw NullPointerException.
									switch (info.getIsYuanSheng()) {
									case "0":
										jumpToWebView(info.getWapLink());
										break;
									case "1":
										jumpToDetailView(info.getGoods_id(),
												info.getMerchant_id());
										break;
									case "2":
										break;
									}
									MobclickAgent.onEvent(mContext,
											"sy_activity", "goods");
								} else {
									// Non-hot strip goods always open the detail screen, taking
									// the merchant id from getMer_id.
									jumpToDetailView(info.getGoods_id(),
											info.getMer_id());
									MobclickAgent.onEvent(mContext, "sy_shop",
											"goods");
								}
							}
						});
				enterShopText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The store link always opens in the web activity, whatever the flags say.
						jumpToWebView(item.getStoreLink());
						MobclickAgent.onEvent(mContext, "sy_shop", "enter");
					}
				});

				iv_manual1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The activity list is read at click time, so it must still hold two
						// entries then.
						bannerJumpView(item.getActivity().get(0));
						MobclickAgent.onEvent(mContext, "sy_shop", "activity");
					}
				});
				iv_manual2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bannerJumpView(item.getActivity().get(1));
						MobclickAgent.onEvent(mContext, "sy_shop", "activity");
					}
				});
				// Children are only ever appended; earlier ones are kept.
				this.addView(itemView);
			}
		}
	}

	/**
	 * Shows one label per sign for lists of 1 to 4 entries and hides the unused labels. Any other
	 * size, including 0 or more than 4, leaves all four labels as inflated. A null sign list
	 * throws NullPointerException.
	 */
	private void setSign(AllGoodsInfo item, TextView tv_sign1,
			TextView tv_sign2, TextView tv_sign3, TextView tv_sign4) {
		if (item.getSign().size() == 1) {
			tv_sign1.setText(item.getSign().get(0).getTitle());
			tv_sign1.setVisibility(View.VISIBLE);
			tv_sign2.setVisibility(View.GONE);
			tv_sign3.setVisibility(View.GONE);
			tv_sign4.setVisibility(View.GONE);
		} else if (item.getSign().size() == 2) {
			tv_sign1.setText(item.getSign().get(0).getTitle());
			tv_sign2.setText(item.getSign().get(1).getTitle());
			tv_sign1.setVisibility(View.VISIBLE);
			tv_sign2.setVisibility(View.VISIBLE);
			tv_sign3.setVisibility(View.GONE);
			tv_sign4.setVisibility(View.GONE);
		} else if (item.getSign().size() == 3) {
			tv_sign1.setText(item.getSign().get(0).getTitle());
			tv_sign2.setText(item.getSign().get(1).getTitle());
			tv_sign3.setText(item.getSign().get(2).getTitle());
			tv_sign1.setVisibility(View.VISIBLE);
			tv_sign2.setVisibility(View.VISIBLE);
			tv_sign3.setVisibility(View.VISIBLE);
			tv_sign4.setVisibility(View.GONE);
		} else if (item.getSign().size() == 4) {
			tv_sign1.setText(item.getSign().get(0).getTitle());
			tv_sign2.setText(item.getSign().get(1).getTitle());
			tv_sign3.setText(item.getSign().get(2).getTitle());
			tv_sign4.setText(item.getSign().get(3).getTitle());
			tv_sign1.setVisibility(View.VISIBLE);
			tv_sign2.setVisibility(View.VISIBLE);
			tv_sign3.setVisibility(View.VISIBLE);
			tv_sign4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Branches on the entry's flag: "0" opens wap_url in the web activity, "1" opens the goods
	 * detail, and "2" or any unlisted value does nothing. A null flag throws NullPointerException
	 * from the string switch.
	 */
	private void bannerJumpView(final AllGoodsInfo item) {
		switch (item.getIsYuanSheng()) {
		case "0":
			jumpToWebView(item.getWap_url());
			break;
		case "1":
			jumpToDetailView(item.getGoodsId(), item.getMerchantId());
			break;
		case "2":
			break;
		}
	}

	/**
	 * The same branching for an activity slot, using wap_link as the web address.
	 */
	private void bannerJumpView(final ShopTopInfo item) {
		switch (item.getIsYuanSheng()) {
		case "0":
			jumpToWebView(item.getWap_link());
			break;
		case "1":
			jumpToDetailView(item.getGoodsId(), item.getMerchantId());
			break;
		case "2":
			break;
		}
	}

	/**
	 * The ids travel as the goodsId and merchantId extras; null values are stored as they are.
	 */
	private void jumpToDetailView(String goodsId, String merId) {
		Intent intent = new Intent(mContext, GoodsDetailActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("merchantId", merId);
		mContext.startActivity(intent);
	}

	/**
	 * Every web jump from this view passes verify=true together with the url.
	 */
	private void jumpToWebView(String url) {
		Intent intent = new Intent(mContext, MyWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("verify", true);
		mContext.startActivity(intent);

	}

}
