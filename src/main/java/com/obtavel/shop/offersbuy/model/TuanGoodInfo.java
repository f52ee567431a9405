/*
 * Carries one item's title, subtitle, end time, two prices, zhek, picture address and wap link.
 * All of them are strings behind plain accessors.
 */
package com.obtavel.shop.offersbuy.model;

public class TuanGoodInfo {
   private String  title;
   private String subtitle;
   /**
    * The end time is stored as text; a caller must parse it into a number before computing a
    * remaining time, and must handle null or non-numeric input.
    */
   private String endTimeUnix;
   /**
    * tuanPrice and priceMarket are strings too, so comparing or formatting them needs parsing, and
    * nothing here checks how they relate.
    */
   private String tuanPrice;
   private String priceMarket;
   private String zhek;
   private String picUrl;
   private String tuanWapUrl;
   public String getTitle(){
	   return this.title;
   }
   public void setTitle(String title){
	   this.title=title;
   }
   public String getSubtitle(){
	   return this.subtitle;
   }
   public void setSubtitle(String subtitle){
	   this.subtitle=subtitle;
   }
   public String getEndTimeUnix(){
	   return this.endTimeUnix;
   }
   public void setEndTimeUnix(String endTimeUnix){
	   this.endTimeUnix=endTimeUnix;
   }
   public String getTuanPrice(){
	   return this.tuanPrice;
   }
   public void setTuanPrice(String tuanPrice){
	   this.tuanPrice=tuanPrice;
   }
   public String getPriceMarket(){
	   return this.priceMarket;
   }
   public void setPriceMarket(String priceMarket){
	   this.priceMarket=priceMarket;
   }
   public String getZhek(){
	   return this.zhek;
   }
   public void setZhek(String zhek){
	   this.zhek=zhek;
   }
   public String getPicUrl(){
	   return this.picUrl;
   }
   public void setPicUrl(String picUrl){
	   this.picUrl=picUrl;
   }
   public String getTuanWapUrl(){
	   return this.tuanWapUrl;
   }
   public void setTuanWapUrl(String tuanWapUrl){
	   this.tuanWapUrl=tuanWapUrl;
   }
	
	
	
}
