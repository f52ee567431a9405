/*
 * Holds name, price, picture URL, two promo flags and a SuitInfo for one goods line; every value
 * stays as a string, and the class does no pricing.
 */
package com.obtavel.shop.buy.model;

/**
 * One goods line of an order being confirmed.
 */
public class GoodsInfo {
    private String goodsName;
    private String goodsPrice;
    /**
     * The flags are strings, so callers test their text rather than a boolean; both stay null
     * until set.
     */
    private String isPromo;
    private String isWapPromo;
    private String picUrl;
    /**
     * Null until set, so readers must check it before use.
     */
    private SuitInfo suitInfo;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getIsPromo() {
        return isPromo;
    }

    public void setIsPromo(String isPromo) {
        this.isPromo = isPromo;
    }

    public String getIsWapPromo() {
        return isWapPromo;
    }

    public void setIsWapPromo(String isWapPromo) {
        this.isWapPromo = isWapPromo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public SuitInfo getSuitInfo() {
        return suitInfo;
    }

    public void setSuitInfo(SuitInfo suitInfo) {
        this.suitInfo = suitInfo;
    }
}
