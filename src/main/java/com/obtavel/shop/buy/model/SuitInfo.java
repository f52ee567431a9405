/*
 * Smaller suit summary than SuitDetailInfo, holding an ID, color name, suit name, product suit
 * name, description and price, all as strings. Of these fields only suitId is an identifier; the
 * rest are display text or a price kept as text. The getters and setters do no checks.
 */
package com.obtavel.shop.buy.model;

public class SuitInfo {   //套装信息
    private String suitId;
    private String suitColorName;
    private String suitName;
    private String productSuitName;
    private String suitDesc;
    private String suitPrice;

    public String getSuitId() {
        return suitId;
    }

    public void setSuitId(String suitId) {
        this.suitId = suitId;
    }

    public String getSuitColorName() {
        return suitColorName;
    }

    public void setSuitColorName(String suitColorName) {
        this.suitColorName = suitColorName;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public String getProductSuitName() {
        return productSuitName;
    }

    public void setProductSuitName(String productSuitName) {
        this.productSuitName = productSuitName;
    }

    public String getSuitDesc() {
        return suitDesc;
    }

    public void setSuitDesc(String suitDesc) {
        this.suitDesc = suitDesc;
    }

    public String getSuitPrice() {
        return suitPrice;
    }

    public void setSuitPrice(String suitPrice) {
        this.suitPrice = suitPrice;
    }
}
