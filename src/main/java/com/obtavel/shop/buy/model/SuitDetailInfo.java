/*
 * Mutable bean describing one suit row. It holds IDs for the suit, goods, product, sale type, suit
 * set, product suit and color, with their display names, two prices, isTuanSuit and start and end
 * times. Every field is a String with a plain getter and setter, so prices and times need parsing
 * by the caller, and nothing checks them for null or format. Several ID fields share their names
 * with the filter beans in SuitPropertyInfo: suitSetId with SuitPropertySuit, productSuitId with
 * SuitPropertyVersion, and suitColorId with SuitPropertyColor.
 */
package com.obtavel.shop.buy.model;

public class SuitDetailInfo {
    private String suitId;
    private String goodsId;
    private String productId;
    private String suitName;
    private String mergeName;    //统一套装名
    private String suitNumber;  //套装数量
    private String saleTypeId;
    private String suitSetId;
    private String productSuitId;
    private String suitColorId;
    private String suitColorName;
    private String productSuitName; //套装版本名称
    private String saleTypeName;
    /**
     * Stored as text, as is costSuitPrice, so comparing or summing prices needs a numeric parse
     * first.
     */
    private String suitPrice; //套装价格
    /**
     * Kept as a String rather than a boolean, so callers compare its text, and the class gives it
     * no default.
     */
    private String isTuanSuit;
    /**
     * start_time and end_time keep underscored names, unlike the camel-case fields around them,
     * and their accessors follow that spelling.
     */
    private String start_time;
    private String end_time;
    /**
     * Held beside suitPrice; nothing in this class ties the two values together or checks one
     * against the other.
     */
    private String costSuitPrice;

    public String getSuitPrice() {
        return suitPrice;
    }

    public void setSuitPrice(String suitPrice) {
        this.suitPrice = suitPrice;
    }

    public String getSuitId() {
        return suitId;
    }

    public void setSuitId(String suitId) {
        this.suitId = suitId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMergeName() {
        return mergeName;
    }

    public void setMergeName(String mergeName) {
        this.mergeName = mergeName;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public String getSuitNumber() {
        return suitNumber;
    }

    public void setSuitNumber(String suitNumber) {
        this.suitNumber = suitNumber;
    }

    public String getSaleTypeId() {
        return saleTypeId;
    }

    public void setSaleTypeId(String saleTypeId) {
        this.saleTypeId = saleTypeId;
    }

    public String getSuitSetId() {
        return suitSetId;
    }

    public void setSuitSetId(String suitSetId) {
        this.suitSetId = suitSetId;
    }

    public String getProductSuitId() {
        return productSuitId;
    }

    public void setProductSuitId(String productSuitId) {
        this.productSuitId = productSuitId;
    }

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

    public String getProductSuitName() {
        return productSuitName;
    }

    public void setProductSuitName(String productSuitName) {
        this.productSuitName = productSuitName;
    }

    public String getSaleTypeName() {
        return saleTypeName;
    }

    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }

    public String getIsTuanSuit() {
        return isTuanSuit;
    }

    public void setIsTuanSuit(String isTuanSuit) {
        this.isTuanSuit = isTuanSuit;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCostSuitPrice() {
        return costSuitPrice;
    }

    public void setCostSuitPrice(String costSuitPrice) {
        this.costSuitPrice = costSuitPrice;
    }
}
