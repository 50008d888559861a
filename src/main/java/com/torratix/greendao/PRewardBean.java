/*
 * Plain holder of one reward's text fields, set and read through getters and setters with no
 * conversion or checks.
 */
package com.torratix.greendao;

/**
 * One reward (打赏) given to a moment: who gave it, how much gold and when.
 */
public class PRewardBean extends BaseBean {

	private String nickname;
	private String picurl;
	/**
	 * goldnum is text, so summing rewards means parsing each value, and an unset one is null.
	 */
	private String goldnum;
	private String createtime;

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

	public String getGoldnum() {
		return goldnum;
	}

	public void setGoldnum(String goldnum) {
		this.goldnum = goldnum;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
