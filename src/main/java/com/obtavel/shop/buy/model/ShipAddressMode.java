/*
 * Holds one address-list entry as strings: id, recipient name, mobile, several address parts,
 * zipcode, province, city, coordinates and a default flag. It is Serializable, so a whole entry
 * can travel in an Intent extra between screens, and UserAddressInfo reuses it for order
 * confirmation.
 */
package com.obtavel.shop.buy.model;

import java.io.Serializable;

/**
 * One shipping address from the address list; passed between screens under the "mode" extra.
 */
public class ShipAddressMode implements Serializable {
    /**
     * With no serialVersionUID declared, Java derives one from the class shape, so adding or
     * removing fields here or in UserAddressInfo changes it, and copies serialized earlier stop
     * loading.
     */
    private String addressId;
    private String truename;
    private String mobile;
    private String userAddress;
    private String address;
    private String doorplate;
    private String zipcode;
    private String provinceName;
    private String cityName;
    /**
     * Latitude and longitude stay as text; a caller building a map point must parse both and
     * handle null.
     */
    private String coordinate_lat;
    private String coordinate_lng;
    /**
     * A string flag, so callers compare its text; it is null until set.
     */
    private String isDefault;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDoorplate() {
        return doorplate;
    }

    public void setDoorplate(String doorplate) {
        this.doorplate = doorplate;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCoordinate_lat() {
        return coordinate_lat;
    }

    public void setCoordinate_lat(String coordinate_lat) {
        this.coordinate_lat = coordinate_lat;
    }

    public String getCoordinate_lng() {
        return coordinate_lng;
    }

    public void setCoordinate_lng(String coordinate_lng) {
        this.coordinate_lng = coordinate_lng;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
