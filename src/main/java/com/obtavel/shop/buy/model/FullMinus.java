/*
 * Holds just the title text of a full-minus promotion, with no amounts or rules.
 */
package com.obtavel.shop.buy.model;

/**
 * Full-minus promotion; only its title is shown.
 */
public class FullMinus {
    private String activity_title;

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }
}
