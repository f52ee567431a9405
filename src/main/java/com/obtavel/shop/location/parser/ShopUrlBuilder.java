/*
 * Builds the home-page API URL by signing the key-value string for the index method and appending
 * the result, minus its first character, to a fixed query.
 */
package com.obtavel.shop.location.parser;

import com.obtavel.shop.util.ApiSigner;

public class ShopUrlBuilder {

	public static String buildUrl(String apiKVs, String jumpUrl) {
		String locationUrl = ApiSigner.buildSignedUrl(apiKVs, "ShopApp.Index.Index.getShopAppIndexInfo", jumpUrl); // 首页接口
		// 去掉首字符后拼接到接口地址
		return "http://shopapi.test.example/index.php?c=Api_Default&a=run&" + locationUrl.substring(1, locationUrl.length());
	}

}
