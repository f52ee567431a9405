package com.obtavel.shop.offersbuy.model;

/**
 * A slot of the activity manual: the same activity picture and link as ShopTopInfo.
 */
public class ManualInfo extends ShopTopInfo {
}
