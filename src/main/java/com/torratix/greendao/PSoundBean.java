/*
 * Holds one dubbing's details for listing, trying and buying, as fields behind getters and setters
 * that convert nothing. The flags have mixed types, so isbuy and isuse are compared with the int
 * 1, while istry and isshow are compared with the text "1".
 */
package com.torratix.greendao;

/**
 * One dubbing (配音). isbuy and isuse are int flags (1 bought / in use), while istry and
 * isshow are text flags ("1" may be tried / shown). createtime is "yyyy-MM-dd HH:mm:ss".
 */
public class PSoundBean extends BaseBean {

	private String soundid;
	private String title;
	private String soundurl;
	private String nickname;
	private String picurl;
	/**
	 * price and soldnum are text and have to be parsed before any arithmetic.
	 */
	private String price;
	private String soldnum;
	private String createtime;
	/**
	 * An int flag that is never set reads 0, so an absent value counts as not bought or not in
	 * use.
	 */
	private int isbuy;// 1已购买
	/**
	 * A text flag that is never set is null, so test it as "1".equals(istry) rather than calling
	 * equals on the field.
	 */
	private String istry;// 1可试听
	private int isuse;// 1使用中
	private String isshow;// 1展示

	public String getSoundid() {
		return soundid;
	}

	public void setSoundid(String soundid) {
		this.soundid = soundid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSoundurl() {
		return soundurl;
	}

	public void setSoundurl(String soundurl) {
		this.soundurl = soundurl;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSoldnum() {
		return soldnum;
	}

	public void setSoldnum(String soldnum) {
		this.soldnum = soldnum;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(int isbuy) {
		this.isbuy = isbuy;
	}

	public String getIstry() {
		return istry;
	}

	public void setIstry(String istry) {
		this.istry = istry;
	}

	public int getIsuse() {
		return isuse;
	}

	public void setIsuse(int isuse) {
		this.isuse = isuse;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

}
