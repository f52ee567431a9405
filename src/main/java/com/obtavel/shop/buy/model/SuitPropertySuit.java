/*
 * Single suit filter option pairing a display name with a suitSetId, the same ID that
 * SuitDetailInfo carries; both are plain strings.
 */
package com.obtavel.shop.buy.model;

public class SuitPropertySuit {
    private String suitName;
    private String suitSetId;

    public String getSuitSetId() {
        return suitSetId;
    }

    public void setSuitSetId(String suitSetId) {
        this.suitSetId = suitSetId;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }
}
