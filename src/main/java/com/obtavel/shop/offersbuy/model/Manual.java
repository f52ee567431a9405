/*
 * Groups up to four ManualInfo entries under the keys XL, L, M and S. Each slot is set and read on
 * its own and stays null until set.
 */
package com.obtavel.shop.offersbuy.model;

public class Manual {
	private ManualInfo XL;
	private ManualInfo L;
	private ManualInfo M;
	private ManualInfo S;
	
	public ManualInfo getXL(){
		return this.XL;
	}
	public void setXL(ManualInfo XL){
		this.XL=XL;
	}
	public ManualInfo getL(){
		return this.L;
	}
	public void setL(ManualInfo L){
		this.L=L;
	}
	public ManualInfo getM(){
		return this.M;
	}
	public void setM(ManualInfo M){
		this.M=M;
	}
	public ManualInfo getS(){
		return this.S;
	}
	public void setS(ManualInfo S){
		this.S=S;
	}
}
