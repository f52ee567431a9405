/*
 * Holds one coupon of a goods item entirely as strings: price, range, condition text, validity
 * start and stop, and the user's claim status; nothing is parsed or checked here.
 */
package com.obtavel.shop.buy.model;

/**
 * One coupon of a goods item, with its claim status for the user ("1" claimed, "2" none left, "3" can claim).
 */
public class CouponInfo {
    private String coupon_id;
    /**
     * A string, so any sum or comparison needs the caller to parse it first.
     */
    private String coupon_price;
    private String coupon_range;
    private String conditions_detail;
    /**
     * Start and stop are kept as given and never compared here, so an expired coupon is not
     * flagged by this class.
     */
    private String start_time;
    private String stop_time;
    /**
     * Compared as text, so a status code must match exactly.
     */
    private String coupon_user_status;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_range() {
        return coupon_range;
    }

    public void setCoupon_range(String coupon_range) {
        this.coupon_range = coupon_range;
    }

    public String getConditions_detail() {
        return conditions_detail;
    }

    public void setConditions_detail(String conditions_detail) {
        this.conditions_detail = conditions_detail;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }

    public String getCoupon_user_status() {
        return coupon_user_status;
    }

    public void setCoupon_user_status(String coupon_user_status) {
        this.coupon_user_status = coupon_user_status;
    }
}
