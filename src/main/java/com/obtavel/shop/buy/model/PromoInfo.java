/*
 * Groups three promotion records, FullReturn, FullMinus and FullSend, behind plain getters and
 * setters. Each field stays null until it is set, so readers check for null before use.
 */
package com.obtavel.shop.buy.model;

public class PromoInfo {   //优惠信息
    private FullReturn fullReturn;
    private FullMinus fullMinus;
    private FullSend fullSend;

    public FullMinus getFullMinus() {
        return fullMinus;
    }

    public void setFullMinus(FullMinus fullMinus) {
        this.fullMinus = fullMinus;
    }

    public FullReturn getFullReturn() {
        return fullReturn;
    }

    public void setFullReturn(FullReturn fullReturn) {
        this.fullReturn = fullReturn;
    }

    public FullSend getFullSend() {
        return fullSend;
    }

    public void setFullSend(FullSend fullSend) {
        this.fullSend = fullSend;
    }
}
