/*
 * Holds one avatar picture offer: id, gold price, image URL and purchase status, each a String
 * with a plain getter and setter.
 */
package com.torratix.greendao;

public class HeaderPicBean extends BaseBean  {

	private String id;// :5,

	/**
	 * Kept as a String, so compare prices after parsing, not as text.
	 */
	private String needgold;// :2000,

	private String picurl;// :2000

	private String isbuy;//1可购买 0待购买 2已购买 PHeaderHome使用
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNeedgold() {
		return needgold;
	}

	public void setNeedgold(String needgold) {
		this.needgold = needgold;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(String isbuy) {
		this.isbuy = isbuy;
	}

}
