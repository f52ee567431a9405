/*
 * Collects suit filter options in four lists (versions, colors, sale types and suits) plus a
 * defaultSuitId. Each list is stored and returned by reference and stays null until set.
 */
package com.obtavel.shop.buy.model;

import java.util.List;

public class SuitPropertyInfo {   //套装属性筛选信息

    /**
     * Each version entry pairs a productSuitId with its display name.
     */
    private List<SuitPropertyVersion> version;
    private List<SuitPropertyColor> color;			//颜色筛选条件
    private List<SuitPropertySaleType> saleType;	//销售类型筛选条件
    private List<SuitPropertySuit> suit;			//套装筛选条件

    /**
     * Kept as a string; nothing here checks that it matches any suit in the lists.
     */
    private String defaultSuitId;

    public List<SuitPropertyVersion> getVersion() {
        return version;
    }

    public void setVersion(List<SuitPropertyVersion> version) {
        this.version = version;
    }

    public List<SuitPropertyColor> getColor() {
        return color;
    }

    public void setColor(List<SuitPropertyColor> color) {
        this.color = color;
    }

    public List<SuitPropertySaleType> getSaleType() {
        return saleType;
    }

    public void setSaleType(List<SuitPropertySaleType> saleType) {
        this.saleType = saleType;
    }

    public List<SuitPropertySuit> getSuit() {
        return suit;
    }

    public void setSuit(List<SuitPropertySuit> suit) {
        this.suit = suit;
    }

    public String getDefaultSuitId() {
        return defaultSuitId;
    }

    public void setDefaultSuitId(String defaultSuitId) {
        this.defaultSuitId = defaultSuitId;
    }
}
