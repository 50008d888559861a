package com.torratix.greendao;

/**
 * One entry of the user's game black list (GetGameBlackListService). createtime is a date text
 * such as "2016-08-01 12:30:45"; blackid identifies the entry when it is removed.
 */
public class BlackListBean extends BaseBean {

	private String blackid;
	private String nickname;
	private String picurl;
	private String createtime;

	public String getBlackid() {
		return blackid;
	}

	public void setBlackid(String blackid) {
		this.blackid = blackid;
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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
