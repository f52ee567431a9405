/*
 * Mutable bean pairing a discount price with the fullMinusId it applies to. Both are kept as
 * strings, so callers parse any numbers themselves.
 */
package com.obtavel.shop.buy.model;

public class FullMinusInfo {
    private String discountPrice;
    private String fullMinusId;     //符合满减的ID

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getFullMinusId() {
        return fullMinusId;
    }

    public void setFullMinusId(String fullMinusId) {
        this.fullMinusId = fullMinusId;
    }
}
