/*
 * Binds a list of GoodsInfo items to rows inflated from horizontal_list_item, each showing a
 * picture, a title and a price. The caller hands over the list through setData and must then
 * notify the adapter itself, since setData does not. The ishot flag given to the constructor picks
 * which getters supply the title and picture URL: getGoods_name and getGoods_picture when true,
 * getGoodsName and getPicUrl when false. Rows are recycled through a ViewHolder kept in the view's
 * tag, so getView resets every bound field on each call.
 */
package com.obtavel.shop.offersbuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.R;
import com.obtavel.shop.offersbuy.model.GoodsInfo;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;

	private List<GoodsInfo> mGoodsList;
	private DisplayImageOptions mOptions;

	/**
	 * Position of the row drawn as selected; -1 matches no position, so no row is selected while
	 * it keeps that value.
	 */
	private int selectIndex = -1;
	/**
	 * Fixed in the constructor; decides which pair of GoodsInfo getters getView reads.
	 */
	private boolean isHot;

	public HorizontalListViewAdapter(Context context,
			DisplayImageOptions options,boolean ishot) {
		mContext = context;
		mOptions = options;
		isHot = ishot;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<GoodsInfo> goodsList) {
		mGoodsList = goodsList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to its view before setData
		// runs.
		return mGoodsList == null ? 0 : mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {

		// Unlike getCount, this needs setData to have been given a non-null list.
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
		final GoodsInfo goodInfo = mGoodsList.get(position);

		// A row is inflated only when there is none to recycle, and its child views are looked up
		// once and kept in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.image = (ImageView) view.findViewById(R.id.img_list_item);
			holder.titleText = (TextView) view.findViewById(R.id.text_list_item_title);
			holder.priceText = (TextView) view.findViewById(R.id.text_list_item_price);
			holder.driverLeft=view.findViewById(R.id.driver_left);
			holder.driverRight=view.findViewById(R.id.driver_right);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the state, because a recycled view may still carry the selection of
		// the row it showed before.
		if(position==selectIndex){
			view.setSelected(true);
		}else{
			view.setSelected(false);
		}
		
		// The left divider is hidden on the first item and the right divider shown only on the
		// last: with three items, item 0 shows neither, item 1 only the left, and item 2 both; a
		// single item shows only the right.
		if(position==0){
			holder.driverLeft.setVisibility(View.GONE);
		}else{
			holder.driverLeft.setVisibility(View.VISIBLE);
		}
		if(position==mGoodsList.size()-1){
			holder.driverRight.setVisibility(View.VISIBLE);
		}else{
			holder.driverRight.setVisibility(View.GONE);
		}
		
		if(isHot){
			holder.titleText.setText(goodInfo.getGoods_name());
				// With an empty URL no load is started, and a recycled ImageView is cleared of the
				// picture and pending load of the item it showed before.
				if (!TextUtils.isEmpty(goodInfo.getGoods_picture())){
					ImageLoader.getInstance().displayImage(goodInfo.getGoods_picture(), holder.image, mOptions);
				}else{
					ImageLoader.getInstance().cancelDisplayTask(holder.image);
					holder.image.setImageDrawable(null);
				}
				holder.priceText.setText(goodInfo.getGoodsPrice() + "");
		}else{
			holder.titleText.setText(goodInfo.getGoodsName());
			
				if (!TextUtils.isEmpty(goodInfo.getPicUrl())){
				ImageLoader.getInstance().displayImage(goodInfo.getPicUrl(), holder.image, mOptions);}else{
					ImageLoader.getInstance().cancelDisplayTask(holder.image);
					holder.image.setImageDrawable(null);}
				holder.priceText.setText(goodInfo.getGoodsPrice() + "");
		}

		return view;
	}

	/**
	 * Child views of one row, found once at inflation and reused through the view's tag.
	 */
	private static class ViewHolder {
		private ImageView image;
		private TextView titleText;
		private TextView priceText;
		private View driverLeft;
		private View driverRight;
	}
}
