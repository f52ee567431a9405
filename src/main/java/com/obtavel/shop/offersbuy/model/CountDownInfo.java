/*
 * Plain holder for a countdown: the time still to run and the tick interval, both as public long
 * fields.
 */
package com.obtavel.shop.offersbuy.model;

public class CountDownInfo {
	/**
	 * 倒计时剩余的毫秒数
	 */
	public long millis;
	
	/**
	 * 倒计时的时间间隔，单位毫秒
	 */
	public long countDownInterval;

}
