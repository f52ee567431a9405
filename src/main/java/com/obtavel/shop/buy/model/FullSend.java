/*
 * Holds one promotion's title and subtitle plus its list of SendGoodsInfo gift entries. The setter
 * stores the list reference as given and the getter returns that same reference, so edits made
 * through either side are shared.
 */
package com.obtavel.shop.buy.model;

import java.util.List;

public class FullSend {
    private String activity_title;
    private String activity_sub_title;
    private List<SendGoodsInfo> detail;  //详细优惠表

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public List<SendGoodsInfo> getDetail() {
        return detail;
    }

    public void setDetail(List<SendGoodsInfo> detail) {
        this.detail = detail;
    }

    public String getActivity_sub_title() {
        return activity_sub_title;
    }

    public void setActivity_sub_title(String activity_sub_title) {
        this.activity_sub_title = activity_sub_title;
    }
}
