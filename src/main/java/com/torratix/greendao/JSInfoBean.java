/*
 * Describes one game room listing and extends BaseResultBean rather than BaseBean. It carries
 * time, cost, place, capacity, host and contact fields plus the current headcount and an isin
 * flag. Most values are Strings, nownum and isin are ints, and toString prints each field except
 * picurl.
 */
package com.torratix.greendao;

public class JSInfoBean extends BaseResultBean  {
	private String cratetime;// : "2016-06-02 14:48:37",

	/**
	 * The sample value is a decimal, so parse it with Double rather than Integer:
	 * Integer.parseInt("10.0") throws NumberFormatException.
	 */
	private String percost;// :10.0,

	private String address;

	private String city;// : "北京",

	private String description;

	private String playtime;// :1471601958000,

	private String title;

	/**
	 * maxnum is a String while nownum is an int, so a capacity check needs
	 * Integer.parseInt(maxnum) first. For example, nownum 10 and maxnum "10" compare equal only
	 * after parsing.
	 */
	private String maxnum;// : 10,

	private String userid;// : 2,

	private String contactnum;

	/**
	 * paygold and backgold are Strings like the other amounts; parse both before working out a
	 * difference.
	 */
	private String paygold;// : 10,

	private String backgold;// : 5//

	private String marktype;//:0表示1.5倍余额 1表示1.8倍红包余额
	
	/**
	 * An int, so it reads 0 until set, which cannot be told apart from a room that is really
	 * empty.
	 */
	private int nownum;//当前房间人数
	
	private String id;
	
	private String contacts;//当前房间联系人
	
	/**
	 * Also an int, defaulting to 0 when the source never sets it.
	 */
	private int isin;
	
	private String picurl;
	
	public void setCratetime(String cratetime) {
	this.cratetime = cratetime;
	}
	
	public String getCratetime() {
	return cratetime;
	}
	
	public void setPercost(String percost) {
	this.percost = percost;
	}
	
	public String getPercost() {
	return percost;
	}
	
	public void setAddress(String address) {
	this.address = address;
	}
	
	public String getAddress() {
	return address;
	}
	
	public void setCity(String city) {
	this.city = city;
	}
	
	public String getCity() {
	return city;
	}
	
	public void setDescription(String description) {
	this.description = description;
	}
	
	public String getDescription() {
	return description;
	}
	
	public void setPlaytime(String playtime) {
	this.playtime = playtime;
	}
	
	public String getPlaytime() {
	return playtime;
	}
	
	public void setTitle(String title) {
	this.title = title;
	}
	
	public String getTitle() {
	return title;
	}
	
	public void setMaxnum(String maxnum) {
	this.maxnum = maxnum;
	}
	
	public String getMaxnum() {
	return maxnum;
	}
	
	public void setUserid(String userid) {
	this.userid = userid;
	}
	
	public String getUserid() {
	return userid;
	}
	
	public void setContactnum(String contactnum) {
	this.contactnum = contactnum;
	}
	
	public String getContactnum() {
	return contactnum;
	}
	
	public void setPaygold(String paygold) {
	this.paygold = paygold;
	}
	
	public String getPaygold() {
	return paygold;
	}
	
	public void setBackgold(String backgold) {
	this.backgold = backgold;
	}
	
	public String getBackgold() {
	return backgold;
	}

	public void setMarktype(String marktype) {
		this.marktype = marktype;
	}

	public String getMarktype() {
		return marktype;
	}

	public void setNownum(int nownum) {
		this.nownum = nownum;
	}

	public int getNownum() {
		return nownum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContacts() {
		return contacts;
	}

	public void setIsin(int isin) {
		this.isin = isin;
	}

	public int getIsin() {
		return isin;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	/**
	 * Leaves out picurl, so logs never show the image URL; null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "JSInfoBean [cratetime=" + cratetime + ", percost=" + percost
				+ ", address=" + address + ", city=" + city + ", description="
				+ description + ", playtime=" + playtime + ", title=" + title
				+ ", maxnum=" + maxnum + ", userid=" + userid
				+ ", contactnum=" + contactnum + ", paygold=" + paygold
				+ ", backgold=" + backgold + ", marktype=" + marktype
				+ ", nownum=" + nownum + ", id=" + id + ", contacts="
				+ contacts + ", isin=" + isin + "]";
	}

}
