/*
 * Holds one offers-list row in a single shape for both kinds of row. The hot flag tells a
 * hot-goods block from a shop row, and nothing here enforces which other fields each kind fills,
 * so readers branch on hot first. The booleans default to false, so a row that never sets them
 * reads as a shop row that is not first. HotGoodsInfo reuses the same fields.
 */
package com.obtavel.shop.offersbuy.model;

import java.util.List;

/**
 * One row of the offers list: a hot-goods block (hot) or a nearby shop; first marks the top row.
 */
public class AllGoodsInfo {
	private boolean hot;
	private boolean first;
	/**
	 * Elements are the offersbuy GoodsInfo, not the buy package's class of the same name.
	 */
	private List<GoodsInfo> list;
	private String picture_url;
	/**
	 * Kept as a string flag and compared by its text; null until set.
	 */
	private String isYuanSheng;
	private String wap_url;
	private String goodsId;
	private String merchantId;
	private String merchantName;
	private String shopIcon;
	private String storeLink;
	/**
	 * The ShopTopInfo and Sign lists stay null until set, so readers check them before looping.
	 */
	private List<ShopTopInfo> activity;
	private List<Sign> sign;

	public boolean isHot(){
		return this.hot;
	}
	public void setHot(boolean hot){
		this.hot=hot;
	}
	public boolean isFirst(){
		return this.first;
	}
	public void setFirst(boolean first){
		this.first=first;
	}
	public List<GoodsInfo> getList(){
		return this.list;
	}
	public void setList(List<GoodsInfo> list){
		this.list=list;
	}
	public String getPicture_url(){
		return this.picture_url;
	}
	public void setPicture_url(String picture_url){
		this.picture_url=picture_url;
	}
	public String getIsYuanSheng(){
		return this.isYuanSheng;
	}
	public void setIsYuanSheng(String isYuanSheng){
		this.isYuanSheng=isYuanSheng;
	}
	public String getWap_url(){
		return this.wap_url;
	}
	public void setWap_url(String wap_url){
		this.wap_url=wap_url;
	}
	public String getGoodsId(){
		return this.goodsId;
	}
	public void setGoodsId(String goodsId){
		this.goodsId=goodsId;
	}
	public String getMerchantId(){
		return this.merchantId;
	}
	public void setMerchantId(String merchantId){
		this.merchantId=merchantId;
	}
	public String getMerchantName(){
		return this.merchantName;
	}
	public void setMerchantName(String merchantName){
		this.merchantName=merchantName;
	}
	public String getShopIcon(){
		return this.shopIcon;
	}
	public void setShopIcon(String shopIcon){
		this.shopIcon=shopIcon;
	}
	public String getStoreLink(){
		return this.storeLink;
	}
	public void setStoreLink(String storeLink){
		this.storeLink=storeLink;
	}
	public List<ShopTopInfo> getActivity(){
		return this.activity;
	}
	public void setActivity(List<ShopTopInfo> activity){
		this.activity=activity;
	}
	public List<Sign> getSign(){
		return this.sign;
	}
	public void setSign(List<Sign> sign){
		this.sign=sign;
	}
}
