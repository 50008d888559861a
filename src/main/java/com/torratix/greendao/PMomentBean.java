/*
 * Carries one feed moment as plain text fields behind getters and setters that convert nothing.
 * Every consumer parses or splits the values itself and must cope with null for any field that was
 * never set.
 */
package com.torratix.greendao;

/**
 * One moment of the feed. actionpicurl holds the picture urls joined by "{$}"; a moment that
 * shares a game report carries its gameid, url and urltitle. Counts are kept as text.
 */
public class PMomentBean extends BaseBean {

	private String actionid;
	private String userid;
	private String nickname;
	private String picurl;
	private String title;
	/**
	 * With two pictures the value reads "u1{$}u2", a single picture has no separator, and an unset
	 * value is null rather than empty.
	 */
	private String actionpicurl;// 多图以{$}分隔
	/**
	 * Both counts are text, so adding one after a like means parsing, adding and writing back a
	 * string; null or non-digit text fails to parse.
	 */
	private String commentnum;
	private String supportnum;
	private String createtime;
	/**
	 * The three report fields are separate strings, and nothing here keeps them set together.
	 */
	private String gameid;
	private String url;
	private String urltitle;

	public String getActionid() {
		return actionid;
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActionpicurl() {
		return actionpicurl;
	}

	public void setActionpicurl(String actionpicurl) {
		this.actionpicurl = actionpicurl;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getSupportnum() {
		return supportnum;
	}

	public void setSupportnum(String supportnum) {
		this.supportnum = supportnum;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrltitle() {
		return urltitle;
	}

	public void setUrltitle(String urltitle) {
		this.urltitle = urltitle;
	}

}
