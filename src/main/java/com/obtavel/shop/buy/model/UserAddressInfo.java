package com.obtavel.shop.buy.model;

/**
 * The shipping address an order is confirmed with: an address-list entry under the name the
 * order confirmation gives it.
 */
public class UserAddressInfo extends ShipAddressMode {
}
