/*
 * Holds one ranking entry as text fields behind plain getters and setters. Nothing here orders,
 * parses or checks them, so a sort or comparison by score must parse the text first and decide
 * what to do with null or non-digit values.
 */
package com.torratix.greendao;

/**
 * One user of a ranking list (GetUserSortService). The ranked values are kept as text.
 */
public class PUserSortBean extends BaseBean {

	private String userid;
	private String nickname;
	private String picurl;
	private String city;
	private String meili;// 魅力值
	private String point;// 积分值
	private String gold;// 金币数
	private String supportgoldnum;// 打赏数
	/**
	 * supportnum is a separate field from supportgoldnum; both are text, and either stays null
	 * when never set.
	 */
	private String supportnum;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMeili() {
		return meili;
	}

	public void setMeili(String meili) {
		this.meili = meili;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getSupportgoldnum() {
		return supportgoldnum;
	}

	public void setSupportgoldnum(String supportgoldnum) {
		this.supportgoldnum = supportgoldnum;
	}

	public String getSupportnum() {
		return supportnum;
	}

	public void setSupportnum(String supportnum) {
		this.supportnum = supportnum;
	}

}
