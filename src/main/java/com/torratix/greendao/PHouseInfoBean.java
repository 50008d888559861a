/*
 * Holds a snapshot of one game room's play state: version code, speaking seat and time, room
 * state, capacity and headcount, result, names, action and day counter. Counts and codes are ints,
 * text values are Strings, and toString prints all twelve fields.
 */
package com.torratix.greendao;

public class PHouseInfoBean extends BaseBean {

	/**
	 * Int fields read 0 until set, so an unset gameversion or speakseat looks like 0 rather than
	 * missing.
	 */
	private int gameversion; //游戏版本：1平民 2狼人出现 3强神出现 4预言家出现
	private int speakseat;
	private String subject;
	private int speaktime;
	/**
	 * roomstate and action are free Strings; compare them with equals.
	 */
	private String roomstate;
	/**
	 * maxnum and nownum are both ints, so a comparison such as nownum >= maxnum needs no parsing.
	 */
	private int maxnum;
	private String result;
	private String roomname;
	private String action;
	private int nownum;
	private int roomday;
	private String roomtitle;
	
	public void setGameversion(int gameversion) {
		this.gameversion = gameversion;
	}
	
	public int getGameversion() {
		return gameversion;
	}
	
	public void setSpeakseat(int speakseat) {
		this.speakseat = speakseat;
	}
	
	public int getSpeakseat() {
		return speakseat;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSpeaktime(int speaktime) {
		this.speaktime = speaktime;
	}
	
	public int getSpeaktime() {
		return speaktime;
	}
	
	public void setRoomstate(String roomstate) {
		this.roomstate = roomstate;
	}
	
	public String getRoomstate() {
		return roomstate;
	}
	
	public void setMaxnum(int maxnum) {
		this.maxnum = maxnum;
	}
	
	public int getMaxnum() {
		return maxnum;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getResult() {
		return result;
	}
	
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
	
	public String getRoomname() {
		return roomname;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public String getAction() {
		return action;
	}
	
	public void setNownum(int nownum) {
		this.nownum = nownum;
	}
	
	public int getNownum() {
		return nownum;
	}
	
	public void setRoomday(int roomday) {
		this.roomday = roomday;
	}
	
	public int getRoomday() {
		return roomday;
	}
	
	public void setRoomtitle(String roomtitle) {
		this.roomtitle = roomtitle;
	}
	
	public String getRoomtitle() {
		return roomtitle;
	}

	/**
	 * String fields are wrapped in single quotes and ints are not, so an empty roomname prints as
	 * '' and a null one as 'null'.
	 */
	@Override
	public String toString() {
		return "PHouseInfoBean{" +
				"gameversion=" + gameversion +
				", speakseat=" + speakseat +
				", subject='" + subject + '\'' +
				", speaktime=" + speaktime +
				", roomstate='" + roomstate + '\'' +
				", maxnum=" + maxnum +
				", result='" + result + '\'' +
				", roomname='" + roomname + '\'' +
				", action='" + action + '\'' +
				", nownum=" + nownum +
				", roomday=" + roomday +
				", roomtitle='" + roomtitle + '\'' +
				'}';
	}
}
