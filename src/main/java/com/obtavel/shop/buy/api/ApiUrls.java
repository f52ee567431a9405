/*
 * Builds full request URLs for the shop backend, one static method per server operation. Each
 * method joins the same base address with the string ApiSigner produces from the caller's
 * key-value data, the method's fixed operation name and the jump URL. The methods hold no state
 * and can be called in any order; only the operation name changes between them.
 */
package com.obtavel.shop.buy.api;

import com.obtavel.shop.util.ApiSigner;

/**
 * 接口URL
 */
public class ApiUrls {

    /** 套装商品接口 */
	public static String getGoodsSuitUrl(String apiKVs,String jumpUrl) {
		// Every builder in this class has the same shape: this base, plus whatever ApiSigner
		// returns for the apiKVs, a fixed method name and the jumpUrl. The base ends with "/", so
		// the signed part is appended with no separator.
		String baseUrl = "https://api.shop.example/shop_api/";
		String appMethod = "ShopApp.Detail.GoodsSuit.getGoodsSuitInfo";
		// apiKVs and jumpUrl are handed to ApiSigner unchanged; nothing here checks them for
		// null or empty.
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 订单确认页接口 */
	public static String getOrderInfoUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		String appMethod = "ShopApp.Order.ConfirmOrderV3.getConfirmOrderInfo";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		// Each call builds a new string and calls ApiSigner again; nothing is cached between
		// calls.
		return baseUrl + signedUrl;
	}
	
	/** 生成订单接口 */
	public static String getSaveOrderUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		// Saving an order uses its own operation name, separate from the confirmation call above,
		// so the two requests reach different server methods.
		String appMethod = "ShopApp.Order.SaveOrderV2.saveOrderInfo";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 地址列表接口 */
	public static String getAddressListUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		// The address list, delete and set-default builders differ only in the last segment after
		// AddressManage.
		String appMethod = "ShopApp.My.AddressManage.getAddressList";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 删除收货地址 */
	public static String getDeleteAddressUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		String appMethod = "ShopApp.My.AddressManage.deleteAddress";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 地区信息接口 */
	public static String getCityListUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		// Region data is requested through an Index operation rather than one of the address
		// operations.
		String appMethod = "ShopApp.Index.V110.Index.getLocation";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 优惠券的信息接口 */
	public static String getGoodsCouponUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		// getGoodsCouponUrl, buildPromoUrl and getReceiveCouponUrl all address CouponV1 and differ
		// only in the final method segment.
		String appMethod = "ShopApp.Promo.CouponV1.getCouponInfo";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 促销信息接口 */
	public static String buildPromoUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		String appMethod = "ShopApp.Promo.CouponV1.getPromoInfo";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 领取优惠券 */
	public static String getReceiveCouponUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		String appMethod = "ShopApp.Promo.CouponV1.getCoupon";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
	
	/** 设置默认地址接口 */
	public static String getSetDefaultAddressUrl(String apiKVs,String jumpUrl) {
		String baseUrl = "https://api.shop.example/shop_api/";
		String appMethod = "ShopApp.My.AddressManage.setDefaultAddress";
		String signedUrl = ApiSigner.buildSignedUrl(apiKVs, appMethod, jumpUrl);
		return baseUrl + signedUrl;
	}
}
