/*
 * Renders coupons as list rows and passes a press on a row's button to an OnCouponClickListener
 * with that row's position. getView fills a recycled or newly inflated row through a ViewHolder
 * cached in the view's tag. It turns the coupon's range, condition amount, validity timestamps and
 * user status strings into texts, colors and backgrounds. setList swaps the backing list and
 * triggers a redraw, so the caller owns the list and decides when rows change.
 */
package com.obtavel.shop.buy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.CouponInfo;
import com.obtavel.shop.util.TimeUtils;

import java.util.List;

public class GoodsCouponAdapter extends BaseAdapter {

    private Context mContext;

    private List<CouponInfo> mList;

    private OnCouponClickListener myOnclick;

    public GoodsCouponAdapter(Context context, List<CouponInfo> list, OnCouponClickListener listener){

        mContext = context;
        mList = list;
        myOnclick = listener;

    }

    /**
     * Replaces the list reference rather than copying it; passing null leaves the adapter
     * reporting zero rows.
     */
    public void setList(List<CouponInfo> list){
        mList = list;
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
            convertView = View.inflate(mContext, R.layout.goods_coupon_item_view, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);

        CouponInfo couponInfo = mList.get(position);

        holder.priceView.setText(couponInfo.getCoupon_price());

        // Range "1" reads "usable on all goods" and "2" reads "usable only on some goods"; any
        // other value leaves whatever text the recycled row last showed.
        if ("1".equals(couponInfo.getCoupon_range())){
            holder.desView.setText("全部商品可以使用");
        }else if ("2".equals(couponInfo.getCoupon_range())) {
            holder.desView.setText("仅部分商品可以使用");
        }

        // Null, empty and "0" all count as no threshold; for "100" the row reads "usable on orders
        // over 100 yuan (shipping excluded)".
        if (!TextUtils.isEmpty(couponInfo.getConditions_detail()) && !"0".equals(couponInfo.getConditions_detail())){
            holder.desTwoView.setText("订单满" + couponInfo.getConditions_detail() + "元使用 (不含运费)");
        }else {
            holder.desTwoView.setText("无限制");
        }

        // Both timestamps go through the same formatter, and every "-" becomes "." so that the "-"
        // added between them is the only dash separating start from stop.
        String startTime = TimeUtils.formatTimestamp(couponInfo.getStart_time()).replace("-",".");
        String stopTime = TimeUtils.formatTimestamp(couponInfo.getStop_time()).replace("-", ".");
        holder.validTimeView.setText(mContext.getString(R.string.goods_valid) + startTime + "-" + stopTime);

        // Statuses "1" and "2" share the gray style and differ only in button text, while "3" uses
        // the active yellow style with the get text. Since rows are reused, each branch resets
        // every background and color it touches; any other status keeps the previous row's look.
        if (couponInfo.getCoupon_user_status().equals("1")){

            holder.leftLayout.setBackgroundResource(R.drawable.couponsoff_1);
            holder.contentLayout.setBackgroundResource(R.drawable.couponsoff_2);
            holder.button.setBackgroundResource(R.drawable.couponsoff_3);

            holder.desTwoView.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));
            holder.validTimeView.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));

            holder.button.setText(mContext.getString(R.string.goods_coupon_got));

        }else if (couponInfo.getCoupon_user_status().equals("2")){

            holder.leftLayout.setBackgroundResource(R.drawable.couponsoff_1);
            holder.contentLayout.setBackgroundResource(R.drawable.couponsoff_2);
            holder.button.setBackgroundResource(R.drawable.couponsoff_3);

            holder.desTwoView.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));
            holder.validTimeView.setTextColor(mContext.getResources().getColor(R.color.color_light_gray));

            holder.button.setText(mContext.getString(R.string.goods_coupon_got_finish));

        }else if (couponInfo.getCoupon_user_status().equals("3")){

            holder.leftLayout.setBackgroundResource(R.drawable.couponson_1);
            holder.contentLayout.setBackgroundResource(R.drawable.couponson_2);
            holder.button.setBackgroundResource(R.drawable.couponson_3);

            holder.desTwoView.setTextColor(mContext.getResources().getColor(R.color.color_light_yellow));
            holder.validTimeView.setTextColor(mContext.getResources().getColor(R.color.color_light_yellow));

            holder.button.setText(mContext.getString(R.string.goods_coupon_get));
        }

        // A new listener is set on every bind so the captured position matches the row's current
        // item rather than the one the view first held; the listener passed to the constructor
        // must be non-null by the time a button is pressed.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myOnclick.onCouponClick(position);
            }
        });

        return convertView;
    }

    public interface OnCouponClickListener{
        void onCouponClick(int position);
    }

    static class ViewHolder{

        LinearLayout leftLayout;
        LinearLayout contentLayout;

        TextView priceView;
        TextView desView;
        TextView desTwoView;
        TextView validTimeView;

        Button button;

        public ViewHolder(View view){

            priceView = (TextView) view.findViewById(R.id.coupon_price);
            button = (Button) view.findViewById(R.id.coupon_get);
            leftLayout = (LinearLayout) view.findViewById(R.id.coupon_left);
            contentLayout = (LinearLayout) view.findViewById(R.id.coupon_content);
            desView = (TextView) view.findViewById(R.id.coupon_des);
            desTwoView = (TextView) view.findViewById(R.id.coupon_des1);
            validTimeView = (TextView) view.findViewById(R.id.coupon_valid_time);
        }

        /**
         * Looks up the holder stored in the tag and builds and stores one only on a view's first
         * use, so the findViewById calls run once per inflated view.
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
}
