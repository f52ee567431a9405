/*
 * Gathers what an order confirmation shows into one object, with nested DeliverType, PayType and
 * StoreInfo. Every amount and flag is a string kept exactly as received, and the class computes
 * nothing, so payPrice is never rebuilt from the goods price and freight here. Lists and nested
 * objects stay null until set, so screens must check them before use.
 */
package com.obtavel.shop.buy.model;

import java.util.List;

/**
 * Order confirmation data: address, goods, shipping, coupon or full-minus, prices, the delivery and
 * pay types offered (a non-empty flag means offered) and the default pick-up store.
 */
public class OrderInfo {
    /**
     * The only int field, so when never set it reads 0 rather than null.
     */
    private int isCorrdinate;
    /**
     * Each element is the buy package's GoodsInfo, not the offersbuy class of the same name.
     */
    private List<GoodsInfo> goodsInfo;
    /**
     * An address-list entry type, so it carries the same Serializable fields as ShipAddressMode.
     */
    private UserAddressInfo userAddressInfo;
    /**
     * May be null or empty; nothing here picks a default option.
     */
    private List<ShippingInfo> shippingInfo;
    private OrderCouponInfo couponInfo;
    private FullMinusInfo fullMinusInfo;
    private String allGoodsPrice;
    private String freightPrice;
    /**
     * Set separately from allGoodsPrice and freightPrice, so changing either of those does not
     * update it.
     */
    private String payPrice;
    private String couponFlag;
    private DeliverType deliverType;
    private PayType payType;
    private StoreInfo storeInfo;

    public int getIsCorrdinate() {
        return isCorrdinate;
    }

    public void setIsCorrdinate(int isCorrdinate) {
        this.isCorrdinate = isCorrdinate;
    }

    public List<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public UserAddressInfo getUserAddressInfo() {
        return userAddressInfo;
    }

    public void setUserAddressInfo(UserAddressInfo userAddressInfo) {
        this.userAddressInfo = userAddressInfo;
    }

    public List<ShippingInfo> getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(List<ShippingInfo> shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public OrderCouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(OrderCouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public FullMinusInfo getFullMinusInfo() {
        return fullMinusInfo;
    }

    public void setFullMinusInfo(FullMinusInfo fullMinusInfo) {
        this.fullMinusInfo = fullMinusInfo;
    }

    public String getAllGoodsPrice() {
        return allGoodsPrice;
    }

    public void setAllGoodsPrice(String allGoodsPrice) {
        this.allGoodsPrice = allGoodsPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getCouponFlag() {
        return couponFlag;
    }

    public void setCouponFlag(String couponFlag) {
        this.couponFlag = couponFlag;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(DeliverType deliverType) {
        this.deliverType = deliverType;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    /**
     * Static nested, so it can be built without an OrderInfo instance, as reflective JSON mappers
     * need.
     */
    public static class DeliverType {
        /**
         * Each flag is tested for emptiness, not for a particular value, so null and an empty
         * string both mean not offered.
         */
        private String express;
        private String pickup;

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public String getPickup() {
            return pickup;
        }

        public void setPickup(String pickup) {
            this.pickup = pickup;
        }
    }

    /**
     * Same static form as DeliverType; online and offline are independent, so both, either or
     * neither may be offered.
     */
    public static class PayType {
        private String online;
        private String offline;

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getOffline() {
            return offline;
        }

        public void setOffline(String offline) {
            this.offline = offline;
        }
    }

    /**
     * Describes one store with id, name, picture, address, length and url, all as strings; it is
     * static for the same reason as DeliverType.
     */
    public static class StoreInfo {
        private String storeId;
        private String storeName;
        private String storePic;
        private String address;
        /**
         * Kept as the given text; nothing here converts it to a number or unit.
         */
        private String length;
        private String url;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStorePic() {
            return storePic;
        }

        public void setStorePic(String storePic) {
            this.storePic = storePic;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
