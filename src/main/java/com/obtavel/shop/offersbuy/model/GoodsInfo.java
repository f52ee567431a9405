/*
 * Holds one strip item with two sets of fields for the same ideas: snake-case id, name, picture
 * and merchant ids for one kind of row, and camel-case name, picture, price and link for the
 * other. Whichever set a source does not fill stays null, so readers must use the getters that
 * match the row kind.
 */
package com.obtavel.shop.offersbuy.model;

/**
 * One goods item of a horizontal strip; hot rows use the snake-case fields, shop rows the others.
 */
public class GoodsInfo {
	private String goods_id;
	private String goods_name;
	private String goods_picture;
	/**
	 * merchant_id and mer_id are separate fields with nothing here tying them together.
	 */
	private String merchant_id;
	private String mer_id;
	private String goodsName;
	private String picUrl;
	private String goodsPrice;
	/**
	 * A string flag, compared by its text.
	 */
	private String isYuanSheng;
	private String wapLink;

	public String getGoods_id(){
		return this.goods_id;
	}
	public void setGoods_id(String goods_id){
		this.goods_id=goods_id;
	}
	public String getGoods_name(){
		return this.goods_name;
	}
	public void setGoods_name(String goods_name){
		this.goods_name=goods_name;
	}
	public String getGoods_picture(){
		return this.goods_picture;
	}
	public void setGoods_picture(String goods_picture){
		this.goods_picture=goods_picture;
	}
	public String getMerchant_id(){
		return this.merchant_id;
	}
	public void setMerchant_id(String merchant_id){
		this.merchant_id=merchant_id;
	}
	public String getMer_id(){
		return this.mer_id;
	}
	public void setMer_id(String mer_id){
		this.mer_id=mer_id;
	}
	public String getGoodsName(){
		return this.goodsName;
	}
	public void setGoodsName(String goodsName){
		this.goodsName=goodsName;
	}
	public String getPicUrl(){
		return this.picUrl;
	}
	public void setPicUrl(String picUrl){
		this.picUrl=picUrl;
	}
	public String getGoodsPrice(){
		return this.goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice){
		this.goodsPrice=goodsPrice;
	}
	public String getIsYuanSheng(){
		return this.isYuanSheng;
	}
	public void setIsYuanSheng(String isYuanSheng){
		this.isYuanSheng=isYuanSheng;
	}
	public String getWapLink(){
		return this.wapLink;
	}
	public void setWapLink(String wapLink){
		this.wapLink=wapLink;
	}
}
