/*
 * Holds a banner's picture URL and its link URL; BannerView shows the picture and opens the link
 * only when it is non-empty.
 */
package com.obtavel.shop.location.model;

/**
 * One banner of the nearby tab's head: its picture and the page it opens.
 */
public class BannerMode {
	private String picUrl;
	private String wapUrl;

	public String getPicUrl(){
		return this.picUrl;
	}
	public void setPicUrl(String picUrl){
		this.picUrl=picUrl;
	}
	public String getWapUrl(){
		return this.wapUrl;
	}
	public void setWapUrl(String wapUrl){
		this.wapUrl=wapUrl;
	}
}
