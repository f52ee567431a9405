/*
 * Drives a list of property rows (version, color, sale type, suit) for a product set, each row
 * showing its options as tappable labels whose state is recomputed from a list of SuitDetailInfo
 * combinations. Four id fields hold the current choice per property, with "0" meaning none. For
 * each row, getView filters the combinations by the other three choices through getListStatus and
 * marks options with no surviving combination as unavailable. Taps on labels not drawn as
 * unavailable update the id fields, option states and selectProMap. Both taps and setSelectProMap
 * end in updateStatus, which posts a message to the supplied Handler saying whether every row has
 * a choice.
 */
package com.obtavel.shop.buy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.SuitDetailInfo;
import com.obtavel.shop.buy.model.SuitPropertyInfo;
import com.obtavel.shop.buy.view.MyViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 套装通用属性adapter
 */

public class SuitSetAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HashMap<String, Object>> mList;
    private List<SuitDetailInfo> mSuitDetailList;
    private Handler mHandler;
    private ArrayList<HashMap<String, TextView[]>> mViewList;


    /**
     * Latest filtered combinations per property, overwritten each time getView draws the matching
     * row.
     */
    private List<SuitDetailInfo> mSuitList;
    private List<SuitDetailInfo> mVersionList;
    private List<SuitDetailInfo> mColorList;
    private List<SuitDetailInfo> mSaleTypeList;

    /**
     * Keys telling getListStatus which property's availability to compute; they are compared only
     * inside getListStatus, never against the localized row types.
     */
    private final String TYPE_VERSION = "1";
    private final String TYPE_COLOR = "2";
    private final String TYPE_SALE_TYPE = "3";
    private final String TYPE_SUIT = "4";

    private ArrayList<String> types;

    /**
     * mProductSuitId 套装版本ID<br/>
     * mColorId 颜色ID<br/>
     * mSaleTypeId 销售方式ID<br/>
     * mSuitSetId 套装ID<br/>
     */
    public String mSuitSetId = "0";
    /**
     * Each id holds the current choice; "0" or an empty string means none, and the matching
     * getListBy filter then passes its input through unchanged.
     */
    public String mColorId = "0";
    public String mProductSuitId = "0";
    public String mSaleTypeId = "0";

    /**
     * Keyed by row type, which is the localized property name; the presence of a key is what
     * updateStatus treats as that property being chosen.
     */
    private HashMap<String, PropertyOption> selectProMap = new HashMap<>();

    /**
     * Returns the live map, so changes a caller makes to it affect the next updateStatus directly.
     */
    public HashMap<String, PropertyOption> getSelectProMap() {
        return selectProMap;
    }

    /**
     * The supplied map replaces the current one rather than merging into it, and its keys must be
     * the localized property-name strings. Only properties present in the map overwrite their id
     * field, so absent ones keep their earlier id instead of resetting to "0".
     */
    public void setSelectProMap(HashMap<String, PropertyOption> selectProMap) {
        this.selectProMap = selectProMap;
        if (this.selectProMap.get(mContext.getString(R.string.goods_property_version)) != null) {
            mProductSuitId = this.selectProMap.get(mContext.getString(R.string.goods_property_version)).getId();
        }

        if (this.selectProMap.get(mContext.getString(R.string.goods_property_color)) != null) {
            mColorId = this.selectProMap.get(mContext.getString(R.string.goods_property_color)).getId();
        }

        if (this.selectProMap.get(mContext.getString(R.string.goods_property_sale_type)) != null) {
            mSaleTypeId = this.selectProMap.get(mContext.getString(R.string.goods_property_sale_type)).getId();
        }

        if (this.selectProMap.get(mContext.getString(R.string.goods_property_suit)) != null) {
            mSuitSetId = this.selectProMap.get(mContext.getString(R.string.goods_property_suit)).getId();
        }
        // Runs after the ids are copied so the posted status reflects the new map; mContext must
        // already be set by the constructor.
        updateStatus();
    }

    /**
     * Prompt text built by updateStatus and posted in its message bundle; public so it can also be
     * read after the call.
     */
    public String showText;
    private boolean isCanBuy;


    /**
     * Keeps references to the caller's row list and combination list; getView later mutates the
     * PropertyOption states held inside those rows, so the caller sees the new states.
     */
    public SuitSetAdapter(Handler handler, Context context, ArrayList<HashMap<String,
            Object>> list, List<SuitDetailInfo> suitDetailList,
                          SuitPropertyInfo mSuitPropertyInfo) {
        this.mHandler = handler;
        this.mContext = context;
        this.mList = list;
        this.mSuitDetailList = suitDetailList;
        this.mViewList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        View view = convertView;
        if (mList != null) {
            // Each row map supplies its options under "label" and its property name under "type";
            // the name is both the row title and the key into selectProMap.
            ArrayList<PropertyOption> options = (ArrayList<PropertyOption>) mList.get(position).get("label");
            String type = (String) mList.get(position).get("type");
            // A new view is inflated on every call and convertView is not reused, so the label
            // array always matches this row's option count.
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_property_item, null, true);
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_property_name);
            holder.groupView = (MyViewGroup) view.findViewById(R.id.myviewgroup);
            view.setTag(holder);
            holder.labelViews = new TextView[options.size()];

            if (holder.groupView.getChildCount() == 0) {
                for (int i = 0; i < options.size(); i++) {
                    holder.labelViews[i] = new TextView(mContext);
                    holder.groupView.addView(holder.labelViews[i]);
                }
            }
            holder.nameView.setText(type);

            // The combinations left after filtering by the other three current choices decide
            // which options of this row can still be picked. Example: with version id "5" chosen
            // and the rest "0", a color row keeps only combinations with version "5" and a
            // positive count, and any color name absent from them becomes "3".
            if (type.equals(mContext.getString(R.string.goods_property_version))) {
                mVersionList = getListStatus(mSuitDetailList, TYPE_VERSION);
                for (int i = 0; i < options.size(); i++) {
                    PropertyOption tem = options.get(i);
                    updateAdapterStatesVersion(mVersionList, tem);
                }
            } else if (type.equals(mContext.getString(R.string.goods_property_suit))) {
                mSuitList = getListStatus(mSuitDetailList, TYPE_SUIT);
                for (int i = 0; i < options.size(); i++) {
                    PropertyOption tem = options.get(i);
                    updateAdapterStatesSuit(mSuitList, tem);
                }
            } else if (type.equals(mContext.getString(R.string.goods_property_sale_type))) {
                mSaleTypeList = getListStatus(mSuitDetailList, TYPE_SALE_TYPE);
                for (int i = 0; i < options.size(); i++) {
                    PropertyOption tem = options.get(i);
                    updateAdapterStatesSaleType(mSaleTypeList, tem);
                }
            } else if (type.equals(mContext.getString(R.string.goods_property_color))) {
                mColorList = getListStatus(mSuitDetailList, TYPE_COLOR);
                for (int i = 0; i < options.size(); i++) {
                    PropertyOption tem = options.get(i);
                    updateAdapterStatesColor(mColorList, tem);
                }
            }

            for (int i = 0; i < options.size(); i++) {
                PropertyOption tem = options.get(i);
                // State codes used throughout are "1" selected, "2" selectable and "3"
                // unavailable. Rendering a "1" option also stores it in selectProMap under the
                // row's property name, as a tap does, and that is how updateStatus learns the
                // property was chosen.
                switch (tem.getState()) {
                    case "1":
                        holder.labelViews[i].setBackgroundResource(R.drawable.tv_property_label_select);
                        holder.labelViews[i].setTextColor(mContext.getResources().getColor(R.color.white));
                        selectProMap.put(type, tem);
                        break;
                    case "2":
                        holder.labelViews[i].setBackgroundResource(R.drawable.tv_property_label);
                        holder.labelViews[i].setTextColor(mContext.getResources().getColor(R.color.gray_dark));
                        break;
                    case "3":
                        holder.labelViews[i].setBackgroundResource(R.drawable.tv_property_label_unselect);
                        holder.labelViews[i].setTextColor(mContext.getResources().getColor(R.color.gray_dove));
                        break;
                }
                holder.labelViews[i].setText(options.get(i).getName());
                holder.labelViews[i].setTag(i);
                holder.labelViews[i].setGravity(Gravity.CENTER);
                holder.labelViews[i].setPadding(25, 15, 25, 15);
                holder.labelViews[i].setTextSize(13);
            }

            // The index tag set above is replaced by the whole label array, which onClick reads to
            // locate the tapped label. Each listener captures the option state as it is now, so a
            // label drawn as "3" ignores taps until the row is drawn again.
            for (int i = 0; i < holder.labelViews.length; i++) {
                holder.labelViews[i].setTag(holder.labelViews);
                holder.labelViews[i].setOnClickListener(new PropertyClickListener(type, options, options.get(i).getState(), i));
            }
        }
        return view;
    }

    public class ViewHolder {
        TextView nameView;
        MyViewGroup groupView;
        TextView[] labelViews;
    }

    /**
     * 标签点击监听
     */
    class PropertyClickListener implements View.OnClickListener {
        /**
         * propertyName is the row type; state is the option's state when the row was drawn, not
         * its live value.
         */
        private String propertyName;
        private List<PropertyOption> options;
        private String state;
        private int index;

        public PropertyClickListener(String propertyName, List<PropertyOption> options, String state, int index) {
            this.propertyName = propertyName;
            this.options = options;
            this.state = state;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The check uses the captured state, so a later change to the option object does not
            // unlock or lock this label.
            if (!state.equals("3")) {

                // Only the id field for this row's property changes; the other three choices stay
                // and keep narrowing later availability checks.
                if (propertyName.equals(mContext.getString(R.string.goods_property_version))) {
                    mProductSuitId = options.get(index).getId();
                } else if (propertyName.equals(mContext.getString(R.string.goods_property_suit))) {
                    mSuitSetId = options.get(index).getId();
                } else if (propertyName.equals(mContext.getString(R.string.goods_property_sale_type))) {
                    mSaleTypeId = options.get(index).getId();
                } else if (propertyName.equals(mContext.getString(R.string.goods_property_color))) {
                    mColorId = options.get(index).getId();
                }


                TextView[] views = (TextView[]) v.getTag();
                TextView currentView = (TextView) v;
                // Views and options share indices, so the tapped label's option becomes "1" and
                // every other option in the row becomes "2", including ones that were "3".
                // Backgrounds are not touched here; labels are restyled only when getView next
                // runs for this row.
                for (int i = 0; i < views.length; i++) {
                    PropertyOption tem = options.get(i);
                    if (currentView.equals(views[i])) {
                        tem.setState("1");
                    } else {
                        tem.setState("2");
                    }
                }
                // The new entry replaces any earlier choice for this property before updateStatus
                // reports completeness.
                selectProMap.put(propertyName, options.get(index));
                updateStatus();
            }
        }
    }

    /**
     * 检查是否所有属性都已选择，并通知页面更新提示与可购买状态
     */
    public void updateStatus() {
        // Rows are checked in list order; the first with no entry in selectProMap sets the prompt
        // to the please-select text plus that row's name and stops. Example: rows version and
        // color with only version chosen gives a prompt naming color and canBuy false. isCanBuy
        // becomes true only once the last row passes, and with an empty mList neither field
        // changes.
        for (int i = 0; i < mList.size(); i++) {
            String type = (String) mList.get(i).get("type");
            if (selectProMap.get(type) == null) {
                showText = mContext.getString(R.string.goods_select_please) + type;
                isCanBuy = false;
                break;
            }
            if (i == mList.size() - 1) {
                isCanBuy = true;
            }
        }
        // When every row has a choice showText is not reassigned, so the bundle carries whatever
        // it last held, null before any prompt. The message uses what = 1 and the keys "value" and
        // "canBuy", which the Handler's owner must read by those names.
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("value", showText);
        bundle.putBoolean("canBuy", isCanBuy);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 更新颜色状态
     */
    private void updateAdapterStatesColor(List<SuitDetailInfo> mColorList2, PropertyOption tem) {
        // Scans for the first combination whose color name equals the option name: a match lifts
        // "3" to "2" and leaves "1" or "2" alone, while reaching the last entry without a match
        // sets "3", even on a selected option. A null or empty list leaves the state unchanged.
        // Example: colors [Red, Blue] with option Green gives "3"; option Blue in state "3" gives
        // "2".
        if (mColorList2 != null) {
            for (int i = 0; i < mColorList2.size(); i++) {
                String suitColor = mColorList2.get(i).getSuitColorName();
                if (suitColor.equals(tem.getName())) {
                    if (tem.getState().equals("3")) {
                        tem.setState("2");
                    }
                    break;
                } else {
                    if (i == mColorList2.size() - 1) {
                        tem.setState("3");
                    }
                }
            }
        }
    }

    /**
     * 更新版本状态
     */
    private void updateAdapterStatesVersion(List<SuitDetailInfo> mVersionList2, PropertyOption tem) {
        // Same rule as the color check, matching option names against getProductSuitName.
        if (mVersionList2 != null) {
            for (int i = 0; i < mVersionList2.size(); i++) {
                String productSuit = mVersionList2.get(i).getProductSuitName();
                if (productSuit.equals(tem.getName())) {
                    if (tem.getState().equals("3")) {
                        tem.setState("2");
                    }
                    break;
                } else {
                    if (i == mVersionList2.size() - 1) {
                        tem.setState("3");
                    }
                }
            }
        }
    }

    /**
     * 更新套装状态
     */
    private void updateAdapterStatesSuit(List<SuitDetailInfo> mSuitList2, PropertyOption tem) {
        // Same rule as the color check, matching option names against getSuitName.
        if (mSuitList2 != null) {
            for (int i = 0; i < mSuitList2.size(); i++) {
                String suitName = mSuitList2.get(i).getSuitName();
                if (suitName.equals(tem.getName())) {
                    if (tem.getState().equals("3")) {
                        tem.setState("2");
                    }
                    break;
                } else {
                    if (i == mSuitList2.size() - 1) {
                        tem.setState("3");
                    }
                }
            }
        }
    }

    /**
     * 更新销售方式状态
     */
    private void updateAdapterStatesSaleType(List<SuitDetailInfo> mSaleTypeList2, PropertyOption tem) {
        // Same rule as the color check, matching option names against getSaleTypeName.
        if (mSaleTypeList2 != null) {
            for (int i = 0; i < mSaleTypeList2.size(); i++) {
                String saleTypeName = mSaleTypeList2.get(i).getSaleTypeName();
                if (saleTypeName.equals(tem.getName())) {
                    if (tem.getState().equals("3")) {
                        tem.setState("2");
                    }
                    break;
                } else {
                    if (i == mSaleTypeList2.size() - 1) {
                        tem.setState("3");
                    }
                }
            }
        }
    }

    /**
     * 获得不同组合的list集合
     *
     * @param mParamsList 数据源list
     * @param type  要取的属性类型
     */
    private List<SuitDetailInfo> getListStatus(List<SuitDetailInfo> mParamsList, String type) {
        // Each case chains the filters for the three properties other than the requested one, so a
        // row's availability never depends on its own current choice. Since every filter returns
        // its input unchanged when its id is "0" or empty, or when the list is null or empty, the
        // result may be the caller's original list itself. An unrecognised type returns the empty
        // list created here.
        List<SuitDetailInfo> mSuitList = new ArrayList<>();
        List<String> typeNames = new ArrayList<>();
        switch (type) {
            case TYPE_SUIT:
                // ***套装状态
                mSuitList = getListByVersion(mParamsList);

                // 根据颜色
                mSuitList = getListByColor(mSuitList);
                // 根据销售类型
                mSuitList = getListBySaleType(mSuitList);

                for (SuitDetailInfo info : mSuitList) {
                    String name = info.getSuitSetId();
                    String typeName = info.getSuitName();
                    if (name.equals(mSuitSetId)) {
                        typeNames.add(typeName);
                    }
                }

                break;
            case TYPE_VERSION:
                // ***版本状态
                mSuitList = getListBySaleType(mParamsList);
                // 根据颜色
                mSuitList = getListByColor(mSuitList);
                /// 根据套装
                mSuitList = getListBySuit(mSuitList);

                for (SuitDetailInfo info : mSuitList) {
                    String name = info.getProductSuitId();
                    String typeName = info.getProductSuitName();
                    if (name.equals(mProductSuitId)) {
                        typeNames.add(typeName);
                    }
                }
                break;
            case TYPE_COLOR:
                // ***颜色状态
                mSuitList = getListBySaleType(mParamsList);
                // 根据版本
                mSuitList = getListByVersion(mSuitList);

                /// 根据套装
                mSuitList = getListBySuit(mSuitList);

                for (SuitDetailInfo info : mSuitList) {
                    String name = info.getSuitColorId();
                    String typeName = info.getSuitColorName();
                    if (name.equals(mColorId)) {
                        typeNames.add(typeName);
                    }
                }
                break;
            case TYPE_SALE_TYPE:
                // ***销售类型状态
                mSuitList = getListByVersion(mParamsList);
                // 根据颜色
                mSuitList = getListByColor(mSuitList);

                /// 根据套装
                mSuitList = getListBySuit(mSuitList);

                for (SuitDetailInfo info : mSuitList) {
                    String name = info.getSaleTypeId();
                    String typeName = info.getSaleTypeName();
                    if (name.equals(mSaleTypeId)) {
                        typeNames.add(typeName);
                    }
                }
                break;
        }

        return mSuitList;
    }

    /**
     * 根据版本选择的值筛选明细列表
     */
    private List<SuitDetailInfo> getListByVersion(List<SuitDetailInfo> mSuitDetailList) {
        List<SuitDetailInfo> mInfoList;
        // A null or empty list is returned as is, which is how an empty result from an earlier
        // filter in the chain passes through the later ones.
        if (mSuitDetailList == null || mSuitDetailList.size() == 0) {
            return mSuitDetailList;
        }
        // With a real choice, entries are kept only when the product-suit id matches and the
        // parsed count is above zero; a non-numeric getSuitNumber makes Integer.parseInt throw
        // NumberFormatException. With no choice the count is not checked at all.
        if (!TextUtils.isEmpty(mProductSuitId) && !mProductSuitId.equals("0")) {
            mInfoList = new ArrayList<>();
            for (SuitDetailInfo info : mSuitDetailList) {
                String productSuitId = info.getProductSuitId();
                int suitNumber = Integer.parseInt(info.getSuitNumber());
                if (productSuitId.equals(mProductSuitId) && suitNumber > 0) {
                    mInfoList.add(info);
                }
            }
        } else {
            mInfoList = mSuitDetailList;
        }

        return mInfoList;
    }

    /**
     * 根据颜色选择的值筛选明细列表
     */
    private List<SuitDetailInfo> getListByColor(List<SuitDetailInfo> mSuitDetailList) {
        List<SuitDetailInfo> mInfoList;
        if (mSuitDetailList == null || mSuitDetailList.size() == 0) {
            return mSuitDetailList;
        }
        // Same shape as getListByVersion, keyed on the color id; only a real choice filters, and
        // then count must exceed zero.
        if (!TextUtils.isEmpty(mColorId) && !mColorId.equals("0")) {
            mInfoList = new ArrayList<>();
            for (SuitDetailInfo info : mSuitDetailList) {
                String suitColorId = info.getSuitColorId();
                int suitNumber = Integer.parseInt(info.getSuitNumber());
                if (suitColorId.equals(mColorId) && suitNumber > 0) {
                    mInfoList.add(info);
                }
            }
        } else {
            mInfoList = mSuitDetailList;
        }

        return mInfoList;
    }

    /**
     * 根据销售类型选择的值筛选明细列表
     */
    private List<SuitDetailInfo> getListBySaleType(List<SuitDetailInfo> mSuitDetailList) {
        List<SuitDetailInfo> mInfoList;
        if (mSuitDetailList == null || mSuitDetailList.size() == 0) {
            return mSuitDetailList;
        }
        // Same shape as getListByVersion, keyed on the sale-type id.
        if (!TextUtils.isEmpty(mSaleTypeId) && !mSaleTypeId.equals("0")) {
            mInfoList = new ArrayList<>();
            for (SuitDetailInfo info : mSuitDetailList) {
                String saleTypeId = info.getSaleTypeId();
                int suitNumber = Integer.parseInt(info.getSuitNumber());
                if (saleTypeId.equals(mSaleTypeId) && suitNumber > 0) {
                    mInfoList.add(info);
                }
            }
        } else {
            mInfoList = mSuitDetailList;
        }

        return mInfoList;
    }

    /**
     * 根据套装选择的值筛选明细列表
     */
    private List<SuitDetailInfo> getListBySuit(List<SuitDetailInfo> mSuitDetailList) {
        List<SuitDetailInfo> mInfoList;
        if (mSuitDetailList == null || mSuitDetailList.size() == 0) {
            return mSuitDetailList;
        }
        // Same shape as getListByVersion, keyed on the suit-set id.
        if (!TextUtils.isEmpty(mSuitSetId) && !mSuitSetId.equals("0")) {
            mInfoList = new ArrayList<>();
            for (SuitDetailInfo info : mSuitDetailList) {
                String suitId = info.getSuitSetId();
                int suitNumber = Integer.parseInt(info.getSuitNumber());
                if (suitId.equals(mSuitSetId) && suitNumber > 0) {
                    mInfoList.add(info);
                }
            }
        } else {
            mInfoList = mSuitDetailList;
        }

        return mInfoList;
    }
}
