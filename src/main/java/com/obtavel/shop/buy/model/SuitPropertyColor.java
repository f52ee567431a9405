/*
 * Single color filter option, one per entry in SuitPropertyInfo's color list, pairing a color ID
 * with its display name. Both are plain strings with no validation.
 */
package com.obtavel.shop.buy.model;

public class SuitPropertyColor {
    private String suitColorId;
    private String suitColorName;

    public String getSuitColorId() {
        return suitColorId;
    }

    public void setSuitColorId(String suitColorId) {
        this.suitColorId = suitColorId;
    }

    public String getSuitColorName() {
        return suitColorName;
    }

    public void setSuitColorName(String suitColorName) {
        this.suitColorName = suitColorName;
    }
}
