/*
 * Turns the home-page JSON into the flat row list that LocationMainAdapter shows. Sections are
 * added in display order, and each one sets viewType plus a first/middle/last style that the
 * adapter reads. A missing section object stops parseAll at that point and keeps the rows already
 * added. Errors inside a section are caught by that section's parser, which returns whatever rows
 * it built.
 */
package com.obtavel.shop.location.parser;

import android.content.Context;

import com.obtavel.shop.R;
import com.obtavel.shop.location.model.BannerMode;
import com.obtavel.shop.location.model.LocationMode;
import com.obtavel.shop.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser {

	public static List<LocationMode> parseAll(Context context, JSONObject jsonObject) {
		List<LocationMode> modes = new ArrayList<LocationMode>();
		try {
			// Order of these calls is the order of sections on screen.
			modes.addAll(parseAssuredStores(context, jsonObject.getJSONObject("fangxinInfo")));// 放心门店
			// Activity goods get a header and a footer; hot goods (below) get a header and no
			// footer.
			modes.addAll(parseGoodsList(context, jsonObject.getJSONObject("activityInfo"), true, true));// 活动商品
			modes.addAll(parseGoodMachines(context, jsonObject.getJSONObject("specialInfo")));// 硬核好机
			modes.addAll(parseGeekStores(context, jsonObject.getJSONObject("geekInfo")));// 极客门店
			modes.addAll(parseGoodsList(context, jsonObject.getJSONObject("hotGoodsInfo"), false, true));// 热销商品
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modes;
	}

	/**
	 * 解析放心门店
	 */
	public static List<LocationMode> parseAssuredStores(Context context, JSONObject jsonObject) {
		List<LocationMode> modes = new ArrayList<LocationMode>();
		try {
			JSONArray array = jsonObject.getJSONArray("dataInfo");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LocationMode mode = new LocationMode();
				// i == 0 wins, so a one-item array yields only style 1 and no footer row; two
				// items yield styles 1 and 3.
				if (i == 0) {
					mode.setOneStyle(1);
				} else if (i == array.length() - 1) {
					mode.setOneStyle(3);
				} else {
					mode.setOneStyle(2);
				}
				mode.setViewType(1);
				mode.setModeName(context.getString(R.string.location_assured_store));// 放心门店
				if (object.has("marketUrl")) {
					mode.setOneUrl(object.getString("marketUrl"));// 链接
				}
				if (object.has("picUrl")) {
					mode.setOnePicUrl(object.getString("picUrl"));// 图片
				}
				if (object.has("marketName")) {
					mode.setUpOneText(object.getString("marketName"));// 门店名称
				}
				if (object.has("distance")) {
					mode.setUpTwoText(object.getString("distance"));// 距离
				}
				modes.add(mode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modes;
	}

	/**
	 * 解析活动商品和热销商品，每两个商品合并为一项
	 * 
	 * @param isActivity
	 *            true 表示活动商品（标题为合约机，末项使用底部样式），false 表示热销商品
	 * @param isTopModule
	 *            true 表示首项显示头部，false 表示首项使用普通样式
	 */
	public static List<LocationMode> parseGoodsList(Context context, JSONObject jsonObject, boolean isActivity,
			boolean isTopModule) {
		List<LocationMode> modes = new ArrayList<LocationMode>();
		try {
			JSONArray array = jsonObject.getJSONArray("dataInfo");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LocationMode mode;
				// Pairs products into one row: even indexes start a new row and fill slot one, odd
				// indexes fill slot two of the last row. For example, 5 products give 3 rows, and
				// the last row has only slot one filled.
				if (i % 2 == 0) {
					mode = new LocationMode();
					if (object.has("goodsUrl")) {
						mode.setOneUrl(object.getString("goodsUrl"));// 链接
					}
					if (object.has("goodsPic")) {
						mode.setOnePicUrl(object.getString("goodsPic"));// 图片
					}
					if (object.has("goodsName")) {
						mode.setUpOneText(object.getString("goodsName"));// 商品名称
					}
					if (object.has("goodsPrice")) {
						mode.setUpTwoText(object.getString("goodsPrice"));// 价格
					}
					modes.add(mode);
				} else {
					mode = modes.get(modes.size() - 1);
					if (object.has("goodsUrl")) {
						mode.setTwoUrl(object.getString("goodsUrl"));// 链接
					}
					if (object.has("goodsPic")) {
						mode.setTwoPicUrl(object.getString("goodsPic"));// 图片
					}
					if (object.has("goodsName")) {
						mode.setDownOneText(object.getString("goodsName"));// 商品名称
					}
					if (object.has("goodsPrice")) {
						mode.setDownTwoText(object.getString("goodsPrice"));// 价格
					}
				}
				mode.setViewType(2);
				if (isActivity) {
					mode.setModeName(context.getString(R.string.location_contract_phone));// 合约机
				} else {
					mode.setModeName(context.getString(R.string.location_hot_product));// 热销商品
				}
			}
			// Styles are assigned in a second pass because the last row index is known only after
			// pairing. For example, 3 rows give 1, 2, 3 for activity goods and 1, 2, 2 for hot
			// goods.
			for (int i = 0; i < modes.size(); i++) {
				LocationMode mode = modes.get(i);
				if (i == 0) {
					if (isTopModule) {
						mode.setTwoStyle(1);// 显示头部
					} else {
						mode.setTwoStyle(2);
					}
				} else if (i == modes.size() - 1) {
					if (isActivity) {
						mode.setTwoStyle(3);// 末项样式
					} else {
						mode.setTwoStyle(2);
					}
				} else {
					mode.setTwoStyle(2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modes;
	}

	/**
	 * 解析硬核好机
	 */
	public static List<LocationMode> parseGoodMachines(Context context, JSONObject jsonObject) {
		List<LocationMode> modes = new ArrayList<LocationMode>();
		try {
			JSONArray array = jsonObject.getJSONArray("dataInfo");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LocationMode mode = new LocationMode();
				// Same first/middle/last rule as the stores, using styles 4, 5 and 6.
				if (i == 0) {
					mode.setOneStyle(4);
				} else if (i == array.length() - 1) {
					mode.setOneStyle(6);
				} else {
					mode.setOneStyle(5);
				}
				mode.setViewType(1);
				mode.setModeName(context.getString(R.string.location_good_machine));// 硬核好机
				if (object.has("wapUrl")) {
					mode.setOneUrl(object.getString("wapUrl"));// 链接
				}
				if (object.has("picUrl")) {
					mode.setOnePicUrl(object.getString("picUrl"));// 图片
				}
				if (object.has("title")) {
					mode.setDownOneText(object.getString("title"));// 标题
				}
				modes.add(mode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modes;
	}

	/**
	 * 极客门店
	 */
	public static List<LocationMode> parseGeekStores(Context context, JSONObject jsonObject) {
		List<LocationMode> modes = new ArrayList<LocationMode>();
		try {
			// The whole section is a single three-image row.
			LocationMode mode = new LocationMode();
			mode.setViewType(3);
			mode.setModeName(context.getString(R.string.location_geek_store));// 极客门店
			// Without bigData or smallData the exception skips the add, and an empty list is
			// returned.
			JSONObject bigData = jsonObject.getJSONObject("bigData");
			if (bigData.has("wapUrl")) {
				mode.setOneUrl(bigData.getString("wapUrl"));// 大图链接
			}
			if (bigData.has("picUrl")) {
				mode.setOnePicUrl(bigData.getString("picUrl"));// 大图图片
			}
			JSONArray smallData = jsonObject.getJSONArray("smallData");
			// Index 0 fills slot two, and every later index writes slot three, so the last one
			// wins. With 3 entries, slot three shows index 2.
			for (int i = 0; i < smallData.length(); i++) {
				JSONObject object = smallData.getJSONObject(i);
				if (i == 0) {
					if (object.has("wapUrl")) {
						mode.setTwoUrl(object.getString("wapUrl"));// 链接
					}
					if (object.has("picUrl")) {
						mode.setTwoPicUrl(object.getString("picUrl"));// 图片
					}
				} else {
					if (object.has("wapUrl")) {
						mode.setThreeUrl(object.getString("wapUrl"));// 链接
					}
					if (object.has("picUrl")) {
						mode.setThreePicUrl(object.getString("picUrl"));// 图片
					}
				}
			}
			modes.add(mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modes;
	}

	/**
	 * 解析顶部的banner
	 */
	public static List<BannerMode> parseBanners(String content) {
		// Banner JSON is mapped directly onto BannerMode objects.
		return JsonUtils.parseArray(content, BannerMode.class);
	}
}
