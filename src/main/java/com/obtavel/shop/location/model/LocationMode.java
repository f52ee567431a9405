/*
 * Holds one nearby-list row as flat fields: three int codes for layout and look, a name, three
 * link-and-picture pairs and four text lines. Nothing is validated here, so whatever reads a row
 * decides what each code means and which slots it uses.
 */
package com.obtavel.shop.location.model;

/**
 * One row of the nearby list. viewType picks the layout, oneStyle/twoStyle the header, middle or footer look; one/two/three are the row's image slots.
 */
public class LocationMode {
	/**
	 * Ints default to 0 when never set, so 0 is what an unset row reports for all three codes.
	 */
	private int viewType;
	private int oneStyle;
	private int twoStyle;
	private String modeName;
	/**
	 * Each slot pairs a link (oneUrl) with a picture (onePicUrl); the two and three slots follow
	 * the same pattern, and unused slots stay null.
	 */
	private String oneUrl;
	private String onePicUrl;
	private String twoUrl;
	private String twoPicUrl;
	private String threeUrl;
	private String threePicUrl;
	/**
	 * The up and down texts come in pairs, one and two, with no link to the image slots in this
	 * class.
	 */
	private String upOneText;
	private String upTwoText;
	private String downOneText;
	private String downTwoText;

	public int getViewType(){
		return this.viewType;
	}
	public void setViewType(int viewType){
		this.viewType=viewType;
	}
	public int getOneStyle(){
		return this.oneStyle;
	}
	public void setOneStyle(int oneStyle){
		this.oneStyle=oneStyle;
	}
	public int getTwoStyle(){
		return this.twoStyle;
	}
	public void setTwoStyle(int twoStyle){
		this.twoStyle=twoStyle;
	}
	public String getModeName(){
		return this.modeName;
	}
	public void setModeName(String modeName){
		this.modeName=modeName;
	}
	public String getOneUrl(){
		return this.oneUrl;
	}
	public void setOneUrl(String oneUrl){
		this.oneUrl=oneUrl;
	}
	public String getOnePicUrl(){
		return this.onePicUrl;
	}
	public void setOnePicUrl(String onePicUrl){
		this.onePicUrl=onePicUrl;
	}
	public String getTwoUrl(){
		return this.twoUrl;
	}
	public void setTwoUrl(String twoUrl){
		this.twoUrl=twoUrl;
	}
	public String getTwoPicUrl(){
		return this.twoPicUrl;
	}
	public void setTwoPicUrl(String twoPicUrl){
		this.twoPicUrl=twoPicUrl;
	}
	public String getThreeUrl(){
		return this.threeUrl;
	}
	public void setThreeUrl(String threeUrl){
		this.threeUrl=threeUrl;
	}
	public String getThreePicUrl(){
		return this.threePicUrl;
	}
	public void setThreePicUrl(String threePicUrl){
		this.threePicUrl=threePicUrl;
	}
	public String getUpOneText(){
		return this.upOneText;
	}
	public void setUpOneText(String upOneText){
		this.upOneText=upOneText;
	}
	public String getUpTwoText(){
		return this.upTwoText;
	}
	public void setUpTwoText(String upTwoText){
		this.upTwoText=upTwoText;
	}
	public String getDownOneText(){
		return this.downOneText;
	}
	public void setDownOneText(String downOneText){
		this.downOneText=downOneText;
	}
	public String getDownTwoText(){
		return this.downTwoText;
	}
	public void setDownTwoText(String downTwoText){
		this.downTwoText=downTwoText;
	}
}
