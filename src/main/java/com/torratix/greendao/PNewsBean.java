/*
 * Holds one news item and extends BaseResultBean: id, title, description, link, creation time,
 * picture name and a show flag, all Strings with plain accessors.
 */
package com.torratix.greendao;

public class PNewsBean extends BaseResultBean {

	private String id;// :2,

	private String newsdescription;// : "萨大撒旦撒旦撒旦撒啊",

	private String newsurl;// "http://www.baidu.com",

	/**
	 * Kept as a String. Integer.parseInt fails on 1469172494000 because it exceeds the int range,
	 * so use Long.parseLong.
	 */
	private String createtime;// 1469172494000,

	/**
	 * The sample holds a file name rather than a URL, and nothing here builds a full address from
	 * it.
	 */
	private String picurl;// p12460475191.jpg,

	private String isshow;

	private String newstitle;// 狼人
	

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setNewsdescription(String newsdescription) {
		this.newsdescription = newsdescription;
	}

	public String getNewsdescription() {
		return newsdescription;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}

	public String getNewsurl() {
		return newsurl;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public String getNewstitle() {
		return newstitle;
	}
}
