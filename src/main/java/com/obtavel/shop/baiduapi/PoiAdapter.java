/*
 * Feeds PoiInfo rows, name over address, to the place lists of MapActivity and MapSearchActivity.
 * The list is given at construction or swapped with setList, which redraws the view, and a null
 * list counts as zero rows. Row views are recycled through a ViewHolder kept in the view tag, and
 * the first row is styled apart from the rest.
 */
package com.obtavel.shop.baiduapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obtavel.shop.R;

import java.util.List;

/**
 * 位置检索数据提供Adapter
 */
public class PoiAdapter extends BaseAdapter {
    private Context mContext;
    private List<PoiInfo> mList;

    PoiAdapter(Context context, List<PoiInfo> mList) {
        mContext = context;
        this.mList = mList;
    }

    public void setList(List<PoiInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever setList swaps the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup group) {
        ViewHolder holder = null;
        if (view == null) {
            // A fresh row keeps its ViewHolder in the tag, so findViewById runs once per inflated
            // view and recycled rows reuse the lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.pois_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 设置字体颜色
        if (i == 0) {
            holder.icon.setBackgroundResource(R.drawable.ship_address_icon);
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.red_light));
            holder.addressView.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            holder.icon.setBackgroundResource(R.drawable.map_search_icon);
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
            holder.addressView.setTextColor(mContext.getResources().getColor(R.color.gray_bright));

        }

        PoiInfo info = mList.get(i);
        holder.nameView.setText(info.name);
        holder.addressView.setText(info.address);
        return view;
    }

    class ViewHolder {
        /** 兴趣点名前面的图标 */
        ImageView icon;
        /** 兴趣点名称 */
        TextView nameView;
        /** 兴趣点地址，第二行的小字 */
        TextView addressView;

        /**
         * 构造方法
         */
        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.poi_item_icon);
            nameView = (TextView) view.findViewById(R.id.poi_item_name);
            addressView = (TextView) view.findViewById(R.id.poi_item_address);
        }
    }
}
