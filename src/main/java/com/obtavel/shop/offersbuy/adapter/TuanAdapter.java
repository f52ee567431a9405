/*
 * Binds TuanGoodInfo items to rows from tuan_item_view that show a picture, a title and a
 * subtitle, reusing rows through a ViewHolder kept in the view's tag. The list comes from the
 * constructor or from setData, and setData does not notify, so the caller must do that after
 * replacing the list.
 */
package com.obtavel.shop.offersbuy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.R;
import com.obtavel.shop.offersbuy.model.TuanGoodInfo;

import java.util.List;

/**
 * 团购列表Adapter
 */
public class TuanAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TuanGoodInfo> mTuanList;
	private DisplayImageOptions mOptions;

	public TuanAdapter(Context context, List<TuanGoodInfo> tuanList) {
		mContext = context;
		mTuanList = tuanList;
		// Both loading and failure show placeholder_bg; images are cached in memory and on disk
		// and decoded as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.placeholder_bg)
		.showImageOnFail(R.drawable.placeholder_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
	}

	public void setData(List<TuanGoodInfo> tuanList) {
		mTuanList = tuanList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if(mTuanList == null || mTuanList.size() == 0){
			return 0;
		}
		return mTuanList.size();
	}

	@Override
	public Object getItem(int position) {

		return mTuanList.get(position);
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
		TuanGoodInfo tuanInfo = mTuanList.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.tuan_item_view, null);
			
			holder.image = (ImageView) view.findViewById(R.id.img_list_item);
			holder.titleText = (TextView) view.findViewById(R.id.item_title);
			holder.subtitleText = (TextView) view.findViewById(R.id.item_sub_title);
			// The image view is kept under tag_view_key in addition to the holder in the default
			// tag.
			view.setTag(R.string.tag_view_key, holder.image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleText.setText(tuanInfo.getTitle());
		
		holder.subtitleText.setText(tuanInfo.getSubtitle());
		
		
		// Every bind starts a load for the current item, so a recycled row's image view is pointed
		// at the new URL.
		ImageLoader.getInstance().displayImage(tuanInfo.getPicUrl(), holder.image, mOptions);
		return view;
	}

	static class ViewHolder {

		ImageView image;
		
		TextView titleText;
		
		TextView subtitleText;
		
	}


}
