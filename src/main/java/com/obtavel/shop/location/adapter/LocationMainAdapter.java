/*
 * Binds a flat list of LocationMode rows to list items in one of three layouts. Each row's
 * viewType (1, 2 or 3) picks the layout to inflate and the holder fields to look up. Its oneStyle
 * or twoStyle then decides which header, footer, divider and text views show. Each inflated view
 * caches its ViewHolder in its default tag so recycled views skip the lookups. Clicks on image
 * areas go to the listener set through setMyListener, with the row position and the slot clicked.
 */
package com.obtavel.shop.location.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.shop.R;
import com.obtavel.shop.location.model.LocationMode;

import java.util.List;

/**
 * 首页主模块adapter
 */
public class LocationMainAdapter extends BaseAdapter {

	/**
	 * Callback for clicks on a row's image areas; index is the adapter position and type is 1, 2
	 * or 3 for the first, second or third image slot.
	 */
	public interface OnItemClickListener {
		/**
		 * @param type
		 *            1:第一项 2:第二项 3:第三项
		 */
		void onItemClick(int index, int type);
	}

	private Context mContext;
	private List<LocationMode> mList; // 首页数据
	/**
	 * Image options shared by every displayImage call in this adapter.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Listener that getView calls from each click handler it installs.
	 */
	private OnItemClickListener myItemClickListener;

	public LocationMainAdapter(Context context, List<LocationMode> list) {
		mContext = context;
		mList = list;
		// Uses the same placeholder while loading and on failure, caches in memory and on disk,
		// and decodes to RGB_565, which needs two bytes per pixel instead of four for ARGB_8888.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_bg).showImageOnFail(R.drawable.placeholder_bg).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setMyListener(OnItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of an exception.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps viewType 1→0, 2→1 and any other value →2, keeping results within 0..2 as
		// getViewTypeCount requires; for example viewType 3 gives 2. The list view then only
		// passes back a convertView that was inflated for the same type.
		return (mList.get(position).getViewType() == 1 ? 0 : mList.get(position).getViewType() == 2 ? 1 : 2);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return (0, 1, 2).
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LocationMode mode = mList.get(position); // 数据
		// Inflates only when nothing is recycled; a recycled view already has the right layout
		// because of getItemViewType.
		if (convertView == null) { // view加载
			switch (mode.getViewType()) {
			case 1:
				convertView = View.inflate(mContext, R.layout.location_item_one, null);
				break;
			case 2:
				convertView = View.inflate(mContext, R.layout.location_item_two, null);
				break;
			case 3:
				convertView = View.inflate(mContext, R.layout.location_item_three, null);
				break;
			default:
				break;
			}
		}
		// The holder is created on first bind with the type the view was inflated for, and then
		// reused from the tag.
		ViewHolder holder = ViewHolder.getHolder(convertView, mode.getViewType());
		switch (mode.getViewType()) {
		case 1:
			initOneStyle(holder, mode);
			break;
		case 2:
			initTwoStyle(holder, mode);
			// Handlers are reinstalled on every bind because a recycled view may now show a
			// different position, which the anonymous class captures.
			holder.twoLayout.setOnClickListener(new View.OnClickListener() { // 点击布局

				@Override
				public void onClick(View v) {
					myItemClickListener.onItemClick(position, 2);
				}
			});
			break;
		case 3:
			initThreeStyle(holder, mode);
			holder.twoLayout.setOnClickListener(new View.OnClickListener() { // 点击布局

				@Override
				public void onClick(View v) {
					// In the three-image layout the second slot reports type 2, the same as the
					// second item of a style-2 row.
					myItemClickListener.onItemClick(position, 2);
				}
			});
			holder.threeLayout.setOnClickListener(new View.OnClickListener() { // 点击布局

				@Override
				public void onClick(View v) {
					myItemClickListener.onItemClick(position, 3);
				}
			});
			break;
		default:
			break;
		}
		// Every row type has imageOne and oneLayout, so the first image and its click (type 1) are
		// bound here for all types.
		ImageLoader.getInstance().displayImage(mode.getOnePicUrl(), holder.imageOne, mOptions); // 图片加载
		holder.oneLayout.setOnClickListener(new View.OnClickListener() { // 点击布局

			@Override
			public void onClick(View v) {
				myItemClickListener.onItemClick(position, 1);
			}
		});
		return convertView;
	}

	/**
	 * 样式1
	 */
	private void initOneStyle(ViewHolder holder, LocationMode mode) {
		// 布局初始化
		switch (mode.getOneStyle()) {
		// Styles 1–3 are the first, middle and last rows of one group and 4–6 the same for
		// another, as set by LocationParser. Each case sets all six visibilities so that a
		// recycled view never keeps the state of the row it showed before.
		case 1: // 放心门店
			holder.modeNameLayout.setVisibility(View.VISIBLE);
			holder.modeName.setText(mode.getModeName()); // 设置模块名称
			// Clears the right-hand icon that style 4 may have left on a recycled view.
			holder.modeName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.upTextOne.setVisibility(View.VISIBLE);
			holder.upTextTwo.setVisibility(View.VISIBLE);
			holder.marginView.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			break;
		case 2: // 中间
			holder.modeNameLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.upTextOne.setVisibility(View.VISIBLE);
			holder.upTextTwo.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.GONE);
			holder.marginView.setVisibility(View.VISIBLE);
			break;
		// Last row of the group: the footer shows and the margin view is hidden.
		case 3: // 最后一个
			holder.modeNameLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.upTextOne.setVisibility(View.VISIBLE);
			holder.upTextTwo.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.GONE);
			holder.marginView.setVisibility(View.GONE);
			break;
		case 4: // 硬核好机-头
			holder.modeNameLayout.setVisibility(View.VISIBLE);
			holder.modeName.setText(mode.getModeName()); // 设置模块名称
			// The icon goes in the right-hand slot of the module name (left, top, right, bottom
			// order).
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.location_good_machine_new);
			holder.modeName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			holder.upTextOne.setVisibility(View.GONE);
			holder.upTextTwo.setVisibility(View.GONE);
			holder.marginView.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.GONE);
			break;
		case 5: // 硬核好机-中
			holder.modeNameLayout.setVisibility(View.GONE);
			holder.upTextOne.setVisibility(View.GONE);
			holder.upTextTwo.setVisibility(View.GONE);
			holder.marginView.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.GONE);
			break;
		case 6: // 硬核好机-后
			holder.modeNameLayout.setVisibility(View.GONE);
			holder.upTextOne.setVisibility(View.GONE);
			holder.upTextTwo.setVisibility(View.GONE);
			holder.marginView.setVisibility(View.GONE);
			holder.downTextOne.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// 内容初始化
		switch (mode.getOneStyle()) {
		case 1:
		case 2:
		case 3:
			holder.upTextOne.setText(mode.getUpOneText());
			holder.upTextTwo.setText(mode.getUpTwoText());
			break;
		case 4:
		case 5:
		case 6:
			holder.downTextOne.setText(mode.getDownOneText());
			break;
		}
	}

	/**
	 * 样式2
	 */
	private void initTwoStyle(ViewHolder holder, LocationMode mode) {
		// 1 shows the module header, 2 is a middle row and 3 is the last row, which swaps the
		// divider layout for the footer.
		switch (mode.getTwoStyle()) {
		case 1: // 显示头部
			holder.modeNameLayout.setVisibility(View.VISIBLE);
			holder.modeName.setText(mode.getModeName()); // 设置模块名称
			holder.upTextOne.setVisibility(View.VISIBLE);
			holder.upTextTwo.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.VISIBLE);
			holder.downTextTwo.setVisibility(View.VISIBLE);
			holder.driverLayout.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.GONE);
			break;
		case 2: // 中间列表项
			holder.modeNameLayout.setVisibility(View.GONE);
			holder.upTextOne.setVisibility(View.VISIBLE);
			holder.upTextTwo.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.VISIBLE);
			holder.downTextTwo.setVisibility(View.VISIBLE);
			holder.driverLayout.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.GONE);
			break;
		case 3: // 末项，显示底部
			holder.modeNameLayout.setVisibility(View.GONE);
			holder.upTextOne.setVisibility(View.VISIBLE);
			holder.upTextTwo.setVisibility(View.VISIBLE);
			holder.downTextOne.setVisibility(View.VISIBLE);
			holder.downTextTwo.setVisibility(View.VISIBLE);
			holder.driverLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Loads only the second product image; getView loads the first one for every row.
		ImageLoader.getInstance().displayImage(mode.getTwoPicUrl(), holder.imageTwo, mOptions); // 图片加载
		holder.upTextOne.setText(mode.getUpOneText());
		// Prices are stored as raw strings and shown here with a currency sign.
		holder.upTextTwo.setText("￥" + mode.getUpTwoText());
		holder.downTextOne.setText(mode.getDownOneText());
		holder.downTextTwo.setText("￥" + mode.getDownTwoText());
	}

	/**
	 * 样式3
	 */
	private void initThreeStyle(ViewHolder holder, LocationMode mode) {
		// Sets the title only; this layout's visibility is not changed here.
		holder.modeName.setText(mode.getModeName()); // 设置模块名称
		ImageLoader.getInstance().displayImage(mode.getTwoPicUrl(), holder.imageTwo, mOptions); // 图片加载
		ImageLoader.getInstance().displayImage(mode.getThreePicUrl(), holder.imageThree, mOptions); // 图片加载
	}

	/**
	 * Only the fields that exist for the view's type are looked up; the rest stay null, and the
	 * init methods touch only fields valid for their type.
	 */
	static class ViewHolder {

		LinearLayout modeNameLayout; // 顶部布局
		TextView modeName; // 模块名称
		ImageView imageOne; // 图片1
		LinearLayout oneLayout; // 布局
		ImageView imageTwo; // 图片2
		LinearLayout twoLayout; // 布局
		ImageView imageThree; // 图片3
		LinearLayout threeLayout; // 布局
		TextView upTextOne; // 文本(左上)
		TextView upTextTwo; // 文本(右上)
		TextView downTextOne; // 文本（左下）
		TextView downTextTwo; // 文本（右下）
		View marginView; // 样式1 中间布局
		LinearLayout bottomLayout; // 底部布局
		LinearLayout driverLayout; // 样式2 中间布局

		/**
		 * Fields shared by all three layouts are found first and the type-specific ones in the
		 * switch; findViewById returns null for any id the inflated layout lacks.
		 */
		public ViewHolder(View view, int type) {
			modeName = (TextView) view.findViewById(R.id.location_mode_name);
			imageOne = (ImageView) view.findViewById(R.id.location_image_one);
			modeNameLayout = (LinearLayout) view.findViewById(R.id.location_mode_name_layout);
			bottomLayout = (LinearLayout) view.findViewById(R.id.location_bottom);
			oneLayout = (LinearLayout) view.findViewById(R.id.location_one_layout);
			switch (type) {
			case 1:
				upTextOne = (TextView) view.findViewById(R.id.location_up_text_one);
				upTextTwo = (TextView) view.findViewById(R.id.location_up_text_two);
				downTextOne = (TextView) view.findViewById(R.id.location_down_text_one);
				marginView = view.findViewById(R.id.location_margin_2);
				break;
			case 2:
				imageTwo = (ImageView) view.findViewById(R.id.location_image_two);
				upTextOne = (TextView) view.findViewById(R.id.location_up_text_one);
				upTextTwo = (TextView) view.findViewById(R.id.location_up_text_two);
				downTextOne = (TextView) view.findViewById(R.id.location_down_text_one);
				downTextTwo = (TextView) view.findViewById(R.id.location_down_text_two);
				driverLayout = (LinearLayout) view.findViewById(R.id.location_driver);
				twoLayout = (LinearLayout) view.findViewById(R.id.location_two_layout);
				break;
			case 3:
				imageTwo = (ImageView) view.findViewById(R.id.location_image_two);
				imageThree = (ImageView) view.findViewById(R.id.location_image_three);
				twoLayout = (LinearLayout) view.findViewById(R.id.location_two_layout);
				threeLayout = (LinearLayout) view.findViewById(R.id.location_three_layout);
				break;
			default:
				break;
			}
			// Stores imageOne under a keyed tag, which is separate from the default tag that
			// getHolder uses for the holder.
			view.setTag(R.string.tag_view_key, imageOne);
		}

		/**
		 * 获取holder
		 */
		public static ViewHolder getHolder(View convertView, int type) {
			// The default tag is empty on a freshly inflated view, so the first bind creates the
			// holder and later binds of the recycled view reuse it.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView, type);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

}
