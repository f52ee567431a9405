/*
 * Carries one entry's picture, name, duoBaoId, duoBaoQiHao, the needNumber, joinNumber and
 * shengYuNum counts, a rate and a wap detail link. Every value is a String behind a plain getter
 * and setter pair. The class implements Serializable so an instance can go through Java
 * serialization as a whole.
 */
package com.obtavel.shop.offersbuy.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and data serialized before the change no longer reads back.
 */
public class DuoBaoInfo implements Serializable{
	private String picUrl;
	private String duoBaoName;
	private String duoBaoId;
	private String duoBaoQiHao;
	/**
	 * The three counts are strings, so any sum or comparison between them needs parsing by the
	 * caller, and nothing here keeps them consistent with each other.
	 */
	private String needNumber;
	private String joinNumber;
	private String shengYuNum;
	private String rate;
	
	private String wapDetailUrl;
	
	public String getDuoBaoQiHao(){
		return this.duoBaoQiHao;
	}
	public void setDuoBaoQiHao(String duoBaoQiHao){
		this.duoBaoQiHao=duoBaoQiHao;
	}
	public String getDuoBaoId(){
		return this.duoBaoId;
	}
	public void setDuoBaoId(String duoBaoId){
		this.duoBaoId=duoBaoId;
	}
	public String getDuoBaoName(){
		return this.duoBaoName;
	}
	public void setDuoBaoName(String duoBaoName){
		this.duoBaoName=duoBaoName;
	}
	public String getPicUrl(){
		return this.picUrl;
	}
	public void setPicUrl(String picUrl){
		this.picUrl=picUrl;
	}
	public String getNeedNumber(){
		return this.needNumber;
	}
	public void setNeedNumber(String needNumber){
		this.needNumber=needNumber;
	}
	public String getJoinNumber(){
		return this.joinNumber;
	}
	public void setJoinNumber(String joinNumber){
		this.joinNumber=joinNumber;
	}
	public String getWapDetailUrl(){
		return this.wapDetailUrl;
	}
	public void setWapDetailUrl(String wapDetailUrl){
		this.wapDetailUrl=wapDetailUrl;
	}
	public String getShengYuNum(){
		return this.shengYuNum;
	}
	public void setShengYuNum(String shengYuNum){
		this.shengYuNum=shengYuNum;
	}
	public String getRate(){
		return this.rate;
	}
	public void setRate(String rate){
		this.rate=rate;
	}
	
}
