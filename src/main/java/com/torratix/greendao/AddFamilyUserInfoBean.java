package com.torratix.greendao;

/**
 * One request to join the family (GetFamilyShenQingService). shenqingstate is text:
 * "0" waiting, "1" accepted, "2" refused.
 */
public class AddFamilyUserInfoBean extends BaseBean {

	private String userid;// 申请人用户id
	private String nickname;
	private String picurl;
	private String shenqingstate;// 0未验证 1通过 2拒绝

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

	public String getShenqingstate() {
		return shenqingstate;
	}

	public void setShenqingstate(String shenqingstate) {
		this.shenqingstate = shenqingstate;
	}

}
