/*
 * Mutable bean carrying couponNum, couponMaxPrice and userCouponId for an order, all as strings.
 * No field is validated or converted, so empty or non-numeric values pass through unchanged.
 */
package com.obtavel.shop.buy.model;

public class OrderCouponInfo {
    private String couponNum;
    private String couponMaxPrice;
    private String userCouponId;

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getCouponMaxPrice() {
        return couponMaxPrice;
    }

    public void setCouponMaxPrice(String couponMaxPrice) {
        this.couponMaxPrice = couponMaxPrice;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }
}
