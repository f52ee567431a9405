/*
 * Holds one banner entry as five plain strings: a picture address, a wap link, an isYuanSheng flag
 * and goods and merchant ids. Each field has a getter and a setter that store and return the value
 * unchecked, with no defaults beyond null.
 */
package com.obtavel.shop.offersbuy.model;

public class Banner{
	private String picUrl;
	private String isYuanSheng;
	private String wapLink;
	private String merchantId;
	private String goodsId;
	
	public String getWapLink(){
		return this.wapLink;
	}
	public void setWapLink(String wapLink){
		this.wapLink=wapLink;
	}
	public String getPicUrl(){
		return this.picUrl;
	}
	public void setPicUrl(String picUrl){
		this.picUrl=picUrl;
	}
	public String getIsYuanSheng(){
		return this.isYuanSheng;
	}
	public void setIsYuanSheng(String isYuanSheng){
		this.isYuanSheng=isYuanSheng;
	}
	public String getMerchantId(){
		return this.merchantId;
	}
	public void setMerchantId(String merchantId){
		this.merchantId=merchantId;
	}
	public String getGoodsId(){
		return this.goodsId;
	}
	public void setGoodsId(String goodsId){
		this.goodsId=goodsId;
	}
	

}
