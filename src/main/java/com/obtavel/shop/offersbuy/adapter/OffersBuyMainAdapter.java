/*
 * Shows one section per AllGoodsInfo, each inflated from fragment_layout and holding an MGridView
 * filled from that section's getList. Every section gets its own HorizontalListViewAdapter,
 * created with isHot true so that its cells read getGoods_name and getGoods_picture, and all of
 * them share the image options built in the constructor. On each bind the inner adapter receives
 * the section's list and is notified, so a recycled section shows the goods of its new position.
 * setData replaces the outer list without notifying.
 */
package com.obtavel.shop.offersbuy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obtavel.shop.R;
import com.obtavel.shop.common.ScreenMetrics;
import com.obtavel.shop.offersbuy.model.AllGoodsInfo;
import com.obtavel.shop.offersbuy.view.MGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格优惠主页面的Adapter
 */
public class OffersBuyMainAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<AllGoodsInfo> mAllGoodsList;
	private DisplayImageOptions mOptions;
	private Matrix matrix = new Matrix();
	private ViewPagerAdapter adapter;

	private Animation animation;

	private int bmWidth;
	private int offSet;
	private int currentItem;
	private Bitmap cursor;
	private List<View> lists = new ArrayList<View>();

	public OffersBuyMainAdapter(Context context, List<AllGoodsInfo> allGoodsList) {
		mContext = context;
		mAllGoodsList = allGoodsList;
		// Both loading and failure show placeholder_bg; images are cached in memory and on disk
		// and decoded as RGB_565, two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder_bg)
		.showImageOnFail(R.drawable.placeholder_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<AllGoodsInfo> allGoodsList) {
		mAllGoodsList = allGoodsList;
	}

	@Override
	public int getCount() {
		if(mAllGoodsList == null || mAllGoodsList.size() == 0){
			return 0;
		}
		return mAllGoodsList.size();
	}

	@Override
	public Object getItem(int position) {

		return mAllGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Needs a non-null list, since getView indexes it directly.
		final AllGoodsInfo allGoodsInfo = mAllGoodsList.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.fragment_layout, null);

			// Each recycled section keeps its inner adapter, so only its data changes between
			// binds.
			holder.horizontalAdapter = new HorizontalListViewAdapter(
					mContext, mOptions, true);

			
			holder.gridView = (MGridView) view
					.findViewById(R.id.vertical_gridview);
			holder.gridView.setAdapter(holder.horizontalAdapter);
			view.setTag(R.string.tag_view_key, holder.image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// The inner adapter's setData does not notify, which is why the call below is needed.
		holder.horizontalAdapter.setData(allGoodsInfo.getList());
		holder.horizontalAdapter.notifyDataSetChanged();


		return view;
	}

	static class ViewHolder {

		HorizontalListViewAdapter horizontalAdapter;
		MGridView gridView;
		ImageView image;
	}

	private void initeCursor(ViewHolder holder) {
		cursor = BitmapFactory.decodeResource(this.mContext.getResources(),
				R.drawable.icon_scan_line);
		bmWidth = ScreenMetrics.screenWidth / 4;
		offSet = (mContext.getResources().getDisplayMetrics().widthPixels - 3 * bmWidth) / 6;

		Log.d("aaaaaaaaa", "aaaaaaaaa     " + offSet);
		matrix.setTranslate(offSet, 0);
		currentItem = 0;
	}

}
