/*
 * Single version filter option pairing productSuitId with productSuitName, the same two fields
 * SuitDetailInfo holds. It has plain accessors and no validation.
 */
package com.obtavel.shop.buy.model;

public class SuitPropertyVersion {
    private String productSuitId;
    private String productSuitName;

    public String getProductSuitId() {
        return productSuitId;
    }

    public void setProductSuitId(String productSuitId) {
        this.productSuitId = productSuitId;
    }

    public String getProductSuitName() {
        return productSuitName;
    }

    public void setProductSuitName(String productSuitName) {
        this.productSuitName = productSuitName;
    }
}
