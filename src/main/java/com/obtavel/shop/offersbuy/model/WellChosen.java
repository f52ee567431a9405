/*
 * Holds one well-chosen grid item: the ids of the goods and its merchant, its name, picture and
 * price, and a tags string, all kept as text.
 */
package com.obtavel.shop.offersbuy.model;

/**
 * One goods item of the well-chosen grid; tags picks the icon in front of the name.
 */
public class WellChosen {
	private String goodsId;
	private String merchantId;
	private String goodsName;
	private String goodsPic;
	/**
	 * The price stays as text; nothing here formats or parses it.
	 */
	private String goodsPrice;
	/**
	 * A string code, so callers compare its text; an unset value is null, not an empty string.
	 */
	private String tags;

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
	public String getGoodsName(){
		return this.goodsName;
	}
	public void setGoodsName(String goodsName){
		this.goodsName=goodsName;
	}
	public String getGoodsPic(){
		return this.goodsPic;
	}
	public void setGoodsPic(String goodsPic){
		this.goodsPic=goodsPic;
	}
	public String getGoodsPrice(){
		return this.goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice){
		this.goodsPrice=goodsPrice;
	}
	public String getTags(){
		return this.tags;
	}
	public void setTags(String tags){
		this.tags=tags;
	}
}
