/*
 * Lists shipping addresses and switches between a browse mode and an edit mode through setEdit. In
 * browse mode each row shows a default-address selector; in edit mode it shows delete and edit
 * icons instead. Taps are passed to an OnAddressClickListener with the row position, and the
 * listener is left to change the data and refresh the list.
 */
package com.obtavel.shop.buy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.ShipAddressMode;

import java.util.List;

public class ShipAddressAdapter extends BaseAdapter {

    private Context mContext;

    private List<ShipAddressMode> mList;

    /**
     * Read on every bind, so flipping it takes effect only through the redraw that setEdit
     * triggers.
     */
    private boolean isEdite = false;

    private OnAddressClickListener myOnclick;


    public ShipAddressAdapter(Context context, List<ShipAddressMode> list, OnAddressClickListener listener){

        mContext = context;
        mList = list;
        myOnclick = listener;
    }


    /**
     * notifyDataSetChanged makes every visible row rebind with the new mode.
     */
    public void setEdit(boolean isEdit){
        isEdite = isEdit;
        this.notifyDataSetChanged();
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

            convertView = View.inflate(mContext, R.layout.ship_address_item, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);

        final ShipAddressMode mode = mList.get(position);

        holder.nameView.setText(mode.getTruename());
        holder.phoneView.setText(mode.getMobile());
        holder.addressView.setText(mode.getUserAddress());

        // Each branch sets the visibility of all three views because a recycled row may come from
        // the other mode.
        if (isEdite){
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.VISIBLE);
            holder.defaultLayout.setVisibility(View.GONE);
        }else {
            holder.deleteView.setVisibility(View.GONE);
            holder.editView.setVisibility(View.GONE);

            // The selector stays visible either way; only its icon marks whether this address is
            // the default ("1") or not. getIsDefault must be non-null here.
            if (mode.getIsDefault().equals("1")){
                holder.defaultLayout.setVisibility(View.VISIBLE);
                holder.defaultIconView.setBackgroundResource(R.drawable.icon_select_address);
            }else {
                holder.defaultLayout.setVisibility(View.VISIBLE);
                holder.defaultIconView.setBackgroundResource(R.drawable.icon_select_normal);
            }
        }

        // All three listeners are set on every row in both modes; views set to GONE receive no
        // clicks, so only the controls of the current mode can fire.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclick.onDeleteAddress(position);
            }
        });

        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclick.onEditAddress(position);
            }
        });

        holder.defaultLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the current default does nothing, so onSetDefaultAddress is only called
                // to change the default. The check reads the item captured at bind time, not a
                // later state of the list.
                if (!"1".equals(mode.getIsDefault())){
                    myOnclick.onSetDefaultAddress(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder{

        ImageView deleteView;
        ImageView editView;
        ImageView defaultIconView;

        LinearLayout defaultLayout;

        TextView nameView;
        TextView phoneView;
        TextView addressView;
        TextView defaultView;

        public ViewHolder(View view){

            defaultView = (TextView) view.findViewById(R.id.ship_address_item_default);
            deleteView = (ImageView) view.findViewById(R.id.ship_address_item_delete);
            editView = (ImageView) view.findViewById(R.id.ship_address_item_edit);

            nameView = (TextView) view.findViewById(R.id.ship_address_item_name);
            phoneView = (TextView) view.findViewById(R.id.ship_address_item_phone);
            addressView = (TextView) view.findViewById(R.id.ship_address_item_address);
            defaultLayout = (LinearLayout) view.findViewById(R.id.ship_address_set_default_layout);
            defaultIconView = (ImageView) view.findViewById(R.id.ship_address_item_default_icon);
        }

        /**
         * Creates and tags the holder on a view's first bind and reuses it afterwards.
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

    public interface OnAddressClickListener{

        void onSetDefaultAddress(int position);

        void onDeleteAddress(int position);

        void onEditAddress(int position);
    }

}
