/*
 * Holds one comment's four text fields behind plain getters and setters, with no parsing or
 * checks; every field stays null until it is set, so code that shows createtime or picurl must
 * handle null.
 */
package com.torratix.greendao;

/**
 * One comment on a moment or on a game report. createtime is the date text the
 * time-difference display starts from.
 */
public class PCommentBean extends BaseBean {

	private String nickname;
	private String picurl;
	private String content;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
