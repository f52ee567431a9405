/*
 * Pairs a sale-type id with the name shown for it; both are strings, and the class holds only the
 * filter option, not the suits themselves.
 */
package com.obtavel.shop.buy.model;

/**
 * One sale-type filter option of a goods item's suits.
 */
public class SuitPropertySaleType {
    private String saleTypeId;
    private String saleTypeName;

    public String getSaleTypeId() {
        return saleTypeId;
    }

    public void setSaleTypeId(String saleTypeId) {
        this.saleTypeId = saleTypeId;
    }

    public String getSaleTypeName() {
        return saleTypeName;
    }

    public void setSaleTypeName(String saleTypeName) {
        this.saleTypeName = saleTypeName;
    }
}
