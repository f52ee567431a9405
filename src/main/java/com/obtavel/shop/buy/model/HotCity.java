/*
 * Holds a hot city's display name with its province, as CityParser reads them from the "hotCity"
 * array.
 */
package com.obtavel.shop.buy.model;

/**
 * A hot city shown in the city picker's grid.
 */
public class HotCity {
    private String cityName;
    private String provinceName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
