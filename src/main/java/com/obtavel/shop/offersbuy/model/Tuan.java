/*
 * Pairs a moreLink string with a list of TuanInfo entries; the setter keeps the caller's list
 * reference rather than a copy.
 */
package com.obtavel.shop.offersbuy.model;

import java.util.List;

public class Tuan {
	private String moreLink;
	private List<TuanInfo> list;
	
	public String getMoreLink(){
		return this.moreLink;
	}
	public void setMoreLink(String moreLink){
		this.moreLink=moreLink;
	}
	public List<TuanInfo> getList(){
		return this.list;
	}
	public void setList(List<TuanInfo> list){
		this.list=list;
	}

}
