package com.obtavel.shop.offersbuy.model;

/**
 * An entrance item of MainInfo; nothing reads its fields.
 */
public class Entrance {
}
