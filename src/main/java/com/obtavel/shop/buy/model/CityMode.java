/*
 * Plain holder of a city's name, province and sort letter, filled from the parsed city list.
 */
package com.obtavel.shop.buy.model;

/**
 * A city row of the city picker, with its sort letter.
 */
public class CityMode {
    private String name;
    private String provinceName;
    /**
     * The key CityParser sorts and groups by, so it must not be null.
     */
    private String citySortLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCitySortLetter() {
        return citySortLetter;
    }

    public void setCitySortLetter(String citySortLetter) {
        this.citySortLetter = citySortLetter;
    }
}
