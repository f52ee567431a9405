/*
 * Builds a tabbed group-buying section: a row of radio-button tabs above a pager, with one tab and
 * one page per TuanInfo, each page a list of deals. init inflates the layout, creates a tab, a
 * page and an MTuanListViewAdapter for each entry, then wires tabs and pager so each one follows
 * the other. mSelectId keeps the selected index between calls. Tapping "more" or a deal opens
 * MyWebActivity with the matching URL and logs an analytics event. stopTimer clears the shared
 * CountdownTracker and stops every adapter's countdown.
 */
package com.obtavel.shop.offersbuy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.offersbuy.adapter.MTuanListViewAdapter;
import com.obtavel.shop.offersbuy.adapter.ViewPagerAdapter;
import com.obtavel.shop.offersbuy.countdown.CountdownTracker;
import com.obtavel.shop.offersbuy.model.Tuan;
import com.obtavel.shop.offersbuy.model.TuanInfo;

import java.util.ArrayList;
import java.util.List;

public class TuanView extends LinearLayout implements ViewPager.OnPageChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private ViewPagerAdapter adapter;

	private RadioGroup mTagGroup;
	private MViewPager mViewPager;
	private TextView mMore;
	private Context mContext;

	/**
	 * The selected page index; onPageSelected updates it and init uses it to restore the pager and
	 * the checked tab.
	 */
	public int mSelectId;

	private DisplayImageOptions mOptions;
	
	private CountdownTracker mCountDownTask;

	private List<MTuanListViewAdapter> mTuanListViewAdapterList;

	public TuanView(Context context) {
		this(context, null);
	}

	public TuanView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TuanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Deal images show a placeholder while loading and after a failure, are cached in memory
		// and on disk, and are decoded as RGB_565 to use two bytes per pixel.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_bg)
				.showImageOnFail(R.drawable.placeholder_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void init(final Tuan tuan, CountdownTracker countDownTask) {
		// A null Tuan or a null entry list returns before any field is touched, so the previously
		// built content stays in place.
		if (tuan == null) {
			return;
		}
		if (tuan.getList() == null) {
			return;
		}
		// The tracker and the adapter list are set together, so stopTimer only walks this list
		// after an init that stored a non-null tracker.
		mCountDownTask = countDownTask;
		mTuanListViewAdapterList = new ArrayList<MTuanListViewAdapter>();
		List<View> views = new ArrayList<View>();
		View view = View.inflate(mContext, R.layout.tuan_view, null);
		mViewPager = (MViewPager) view.findViewById(R.id.tuan_viewPager);
		mTagGroup = (RadioGroup) view.findViewById(R.id.my_order_group);
		mMore = (TextView) view.findViewById(R.id.tuan_more);
		mMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyWebActivity.class);
				intent.putExtra("url", tuan.getMoreLink());
				mContext.startActivity(intent);
				MobclickAgent.onEvent(mContext, "sy_group-buying", "more");
			}
		});
		for (int i = 0; i < tuan.getList().size(); i++) {
			// Captured per iteration so each page's item clicks look up URLs in its own entry.
			final TuanInfo tuanInfo = tuan.getList().get(i);
			String moduleName = tuan.getList().get(i).getTitle();
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					mContext).inflate(R.layout.my_cate_tags_item, mTagGroup,
					false);
			radioButton.setText(moduleName);
			// The index tag lets onCheckedChanged pick the page and findViewWithTag find the tab
			// for a page.
			radioButton.setTag(i);
			radioButton.setOnCheckedChangeListener(this);
			// UI适配
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					ScreenMetrics.screenWidth / tuan.getList().size(),
					LayoutParams.MATCH_PARENT);
			// Each tab gets an equal slice of the screen width from the layout params just built:
			// 1080px across 4 entries gives 270px per tab.
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setLayoutParams(lp);
			mTagGroup.addView(radioButton);

			View scrollViewContainer = View.inflate(
					mContext, R.layout.fragment_layout_tuan, null);
			MyListView listView = (MyListView) scrollViewContainer
					.findViewById(R.id.vertical_listview);
			// One adapter per page, all sharing the same countdown tracker; each is kept in the
			// list so stopTimer can stop them all.
			MTuanListViewAdapter mAdapter = new MTuanListViewAdapter(mContext,
					mOptions);
			mAdapter.setData(tuan.getList().get(i).getList());
			mAdapter.setCountDownTask(mCountDownTask);
			listView.setAdapter(mAdapter);
			views.add(scrollViewContainer);
			mTuanListViewAdapterList.add(mAdapter);
			listView.setOnItemClickListener(new com.obtavel.shop.offersbuy.view.MyListView.OnItemClickListener() {
				@Override
				public void onItemClick(ViewGroup parent, View view,
						int position, Object t) {
					Intent intent = new Intent(mContext, MyWebActivity.class);
					// The clicked position indexes the same inner list that was handed to this
					// page's adapter, so it points to the deal that was shown.
					intent.putExtra("url", tuanInfo.getList().get(position).getTuanWapUrl());
					mContext.startActivity(intent);
					MobclickAgent.onEvent(mContext, "sy_group-buying", "content");
				}
			});

		}
		adapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		// Looked up only after every tab has been added, so any index within range finds its tab.
		RadioButton rb = (RadioButton) mTagGroup.findViewWithTag(this.mSelectId);

		mViewPager.setCurrentItem(this.mSelectId);
		// Keeps up to four pages on each side alive, so their lists and countdowns are not rebuilt
		// when the user switches tabs.
		mViewPager.setOffscreenPageLimit(4);
		if (rb != null) {// 仅仅用来防止没有加载好的时候出现空指针异常，可以忽略
			rb.setChecked(true);
		}

		// A repeated init() replaces the earlier tab row and pager instead of stacking below them.
		removeAllViews();
		addView(view);

	}
	
	public void stopTimer() {
		if (mCountDownTask != null) {
			mCountDownTask.clear();
			for (int i = 0; i < mTuanListViewAdapterList.size(); i++) {
				mTuanListViewAdapterList.get(i).stopCountTask();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While init checks the first tab, the tab has not been laid out and its width is 0, so
		// the pager keeps the page set by setCurrentItem; later checks jump there without
		// animation.
		if (isChecked && buttonView.getWidth() > 0) {
			mViewPager.setCurrentItem((Integer) buttonView.getTag(), false);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// findViewWithTag compares tags with equals, so the boxed page index matches the Integer
		// tag given in init.
		RadioButton rb = (RadioButton) mTagGroup.findViewWithTag(arg0);
		rb.setChecked(true);
		mSelectId = arg0;
		// Logged on every page change, whether it came from a swipe or a tab tap.
		MobclickAgent.onEvent(mContext, "sy_group-buying", "swith");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
