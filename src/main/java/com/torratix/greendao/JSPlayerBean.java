/*
 * Holds one player's entry in a room: avatar URL, friend flag, nickname, phone number, state word
 * and user id, with plain accessors and no checks on the values.
 */
package com.torratix.greendao;

public class JSPlayerBean extends BaseBean {
	/**
	 * 玩家头像URL
	 */
	private String picurl;
	/**
	 * 是否已添加对方为好友
	 */
	private int isfriend;
	/**
	 * 玩家昵称
	 */
	private String nickname;
	/**
	 *玩家手机号 
	 */
	private String phonenum;
	/**
	 * 玩家状态：ready 准备 inroom 进入 leave 离开房间
	 */
	private String state;
	/**
	 * 玩家id
	 */
	private String userid;
	
	
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	
	public String getPicurl() {
		return picurl;
	}
	
	/**
	 * An int that reads 0 until set.
	 */
	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}
	
	public int getIsfriend() {
		return isfriend;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	
	public String getPhonenum() {
		return phonenum;
	}
	
	/**
	 * The state is a String, so match it with equals; == compares references.
	 */
	public void setState(String state) {
		this.state = state;
	}
	
	public String getState() {
		return state;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getUserid() {
		return userid;
	}
	
	
	

}
