/*
 * One entry in FullSend's detail list, holding the activity conditions, gift value, gift picture
 * and gift number as raw strings. Getter and setter names keep the underscored field spelling, and
 * the class does no parsing, so numeric fields arrive as text.
 */
package com.obtavel.shop.buy.model;

public class SendGoodsInfo {
    private String activity_coditions;
    private String gift_value;
    private String gift_pic;
    private String gift_number;

    public String getActivity_coditions() {
        return activity_coditions;
    }

    public void setActivity_coditions(String activity_coditions) {
        this.activity_coditions = activity_coditions;
    }

    public String getGift_value() {
        return gift_value;
    }

    public void setGift_value(String gift_value) {
        this.gift_value = gift_value;
    }

    public String getGift_pic() {
        return gift_pic;
    }

    public void setGift_pic(String gift_pic) {
        this.gift_pic = gift_pic;
    }

    public String getGift_number() {
        return gift_number;
    }

    public void setGift_number(String gift_number) {
        this.gift_number = gift_number;
    }
}
