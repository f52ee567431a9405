/*
 * Pairs a group-buy tab title with its list of TuanGoodInfo items; the list is null until set.
 */
package com.obtavel.shop.offersbuy.model;

import java.util.List;

/**
 * One group-buy tab: its title and its goods.
 */
public class TuanInfo {
	private String title;
	private List<TuanGoodInfo> list;

	public String getTitle(){
		return this.title;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public List<TuanGoodInfo> getList(){
		return this.list;
	}
	public void setList(List<TuanGoodInfo> list){
		this.list=list;
	}
}
