package com.obtavel.shop.offersbuy.model;

/**
 * A hot or local-store row of MainInfo: the same row as AllGoodsInfo.
 */
public class HotGoodsInfo extends AllGoodsInfo {
}
