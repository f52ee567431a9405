/*
 * Describes one shop activity slot: a picture address, a link, an isYuanSheng flag and goods and
 * merchant ids. GoodsView reads wap_pic_url for the slot image. On a click it opens wap_link when
 * the flag is "0", or a goods detail screen built from goodsId and merchantId when it is "1".
 */
package com.obtavel.shop.offersbuy.model;

public class ShopTopInfo {
	private String wap_pic_url;
	private String wap_link;
	private String isYuanSheng;
	private String merchantId;
	private String goodsId;
	
	public String getWap_pic_url() {
		return wap_pic_url;
	}

	public void setWap_pic_url(String wap_pic_url) {
		this.wap_pic_url = wap_pic_url;
	}

	public String getWap_link() {
		return wap_link;
	}

	public void setWap_link(String wap_link) {
		this.wap_link = wap_link;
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
