/*
 * Mutable holder for one selectable option of a property row: display name, id, and a state string
 * that SuitSetAdapter reads and rewrites ("1" selected, "2" selectable, "3" unavailable).
 */
package com.obtavel.shop.buy.adapter;

/**
 * 标签option
 */

public class PropertyOption {
    private String name;
    private String state;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
