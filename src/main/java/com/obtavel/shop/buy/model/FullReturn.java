/*
 * Holds just the coupon title text of a full-return promotion, nothing else.
 */
package com.obtavel.shop.buy.model;

/**
 * Full-return promotion; only its coupon title is shown.
 */
public class FullReturn {
    private String coupon_title;

    public String getCoupon_title() {
        return coupon_title;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }
}
