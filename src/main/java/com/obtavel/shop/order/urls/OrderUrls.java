/*
 * Holds the fixed web addresses of the order management, logistics and DuoBao pages as static
 * fields read elsewhere.
 */
package com.obtavel.shop.order.urls;

/**
 * 订单URL
 *
 */
public class OrderUrls {
	public static String orderManageUrl = "http://m.shopsite.example/index.php?c=Shop_OrderManage";
	public static String myLogisticsUrl = "http://m.shopsite.example/index.php?c=Tuan_MyLogistics";
	public static String duoBaoUrl = "http://m.shopsite.example/index.php?c=My_DuoBao_Default&a=Default";
}
