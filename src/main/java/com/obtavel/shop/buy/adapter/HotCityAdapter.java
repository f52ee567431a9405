/*
 * Shows hot cities as grid cells and reports a tap on a city name to an OnCityClickListener as the
 * cell's position. getView fills the name through a ViewHolder cached in the view's tag, and the
 * listener decides what that position means in its own list.
 */
package com.obtavel.shop.buy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.HotCity;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private Context mContext;
    private List<HotCity> mList;

    private OnCityClickListener myOnclick;

    public HotCityAdapter(Context context, List<HotCity> list, OnCityClickListener listener){

        mContext = context;
        mList = list;
        myOnclick = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.city_list_grid_item,null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);

        holder.nameView.setText(mList.get(position).getCityName());

        // Only the name view takes clicks, and the listener is rebound on each bind so a recycled
        // cell reports its current position instead of the one it was first created for.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclick.onCityClick(position);
            }
        });

        return convertView;
    }

    static class ViewHolder{

        TextView nameView;

        public ViewHolder(View view){
            nameView = (TextView) view.findViewById(R.id.city_list_grid_item_name);
        }

        /**
         * Builds the holder only when the tag is empty, so each inflated cell runs findViewById
         * once.
         */
        public static ViewHolder getHolder(View view){
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null){
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            return holder;
        }
    }

    public interface OnCityClickListener{

        void onCityClick(int position);
    }
}
