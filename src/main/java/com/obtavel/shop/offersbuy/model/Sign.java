/*
 * Holds the title text of one sign label.
 */
package com.obtavel.shop.offersbuy.model;

/**
 * One sign label of a shop row.
 */
public class Sign {
	private String title;

	public String getTitle(){
		return this.title;
	}
	public void setTitle(String title){
		this.title=title;
	}
}
