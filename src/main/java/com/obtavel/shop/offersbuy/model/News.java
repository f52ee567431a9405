/*
 * Holds a marquee notice's short title text and an image source URL, both as strings.
 */
package com.obtavel.shop.offersbuy.model;

/**
 * One notice of the marquee.
 */
public class News {
	private String stitle;
	private String imgsrc;

	public String getStitle(){
		return this.stitle;
	}
	public void setStitle(String stitle){
		this.stitle=stitle;
	}
	public String getImgsrc(){
		return this.imgsrc;
	}
	public void setImgsrc(String imgsrc){
		this.imgsrc=imgsrc;
	}
}
