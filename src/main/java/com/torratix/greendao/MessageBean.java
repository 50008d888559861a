package com.torratix.greendao;

/**
 * One private message, or in the friend list the last message of a conversation. userid is
 * the sender; createtime is a date text ("yyyy-MM-dd HH:mm:ss"); isread "0" means unread.
 */
public class MessageBean extends BaseBean {

	private String userid;// 发送人id
	private String toid;// 接收人id
	private String nickname;
	private String message;
	private String facepicurl;
	private String picurl;
	private String createtime;
	private String isread;// 0未读 1已读

	public String getUserId() {
		return userid;
	}

	public void setUserId(String userid) {
		this.userid = userid;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFacepicurl() {
		return facepicurl;
	}

	public void setFacepicurl(String facepicurl) {
		this.facepicurl = facepicurl;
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

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

}
