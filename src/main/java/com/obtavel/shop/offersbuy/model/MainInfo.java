/*
 * Aggregates the sections of one page response: a Banner, a Manual, the hot, news, entrance,
 * localStore and wellChosen lists, a Tuan block and a pageTotal string. Each setter assigns the
 * reference it is given, and each getter returns that same reference, which is null until set.
 */
package com.obtavel.shop.offersbuy.model;

import java.util.List;

public class MainInfo {
	private Banner banner;
	private Manual activityManual;
	/**
	 * hot and localStore share the element type HotGoodsInfo, so code that renders one list can
	 * take the other.
	 */
	private List<HotGoodsInfo> hot;
	private List<News> news;
	private List<Entrance> entrance; 
	private List<HotGoodsInfo> localStore;
	private List<WellChosen>wellChosen;
	private Tuan tuan;
	/**
	 * Kept as text; a caller comparing it with a page index must parse it and must handle null
	 * when the field was never set.
	 */
	private String pageTotal;
	
	public Banner getBanner(){
		return this.banner;
	}
	public void setBanner(Banner banner){
		this.banner=banner;
	}
	public Manual getActivityManual(){
		return this.activityManual;
	}
	public void setActivityManual(Manual activityManual){
		this.activityManual=activityManual;
	}
	public List<HotGoodsInfo> getHot(){
		return this.hot;
	}
	/**
	 * The list is stored as passed, not copied, so later changes to the caller's list show through
	 * getHot; every list setter here behaves the same way.
	 */
	public void setHot(List<HotGoodsInfo> hot){
		this.hot=hot;
	}
	public List<News> getNews(){
		return this.news;
	}
	public void setNews(List<News> news){
		this.news=news;
	}
	public List<Entrance> getEntrance(){
		return this.entrance;
	}
	public void setEntrance(List<Entrance> entrance){
		this.entrance=entrance;
	}
	public List<HotGoodsInfo> getLocalStore(){
		return this.localStore;
	}
	public void setLocalStore(List<HotGoodsInfo> localStore){
		this.localStore=localStore;
	}
	public List<WellChosen> getWellChosen(){
		return this.wellChosen;
	}
	public void setWellChosen(List<WellChosen> wellChosen){
		this.wellChosen=wellChosen;
	}
	public Tuan getTuan(){
		return this.tuan;
	}
	public void setTuan(Tuan tuan){
		this.tuan=tuan;
	}
	public String getPageTotal(){
		return this.pageTotal;
	}
	public void setPageTotal(String pageTotal){
		this.pageTotal=pageTotal;
	}
	

}
