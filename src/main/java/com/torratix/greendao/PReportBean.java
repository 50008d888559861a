/*
 * Holds one game report record as plain String fields with get/set pairs and a readable toString.
 * It can pass through Java serialization because it implements Serializable alongside extending
 * BaseBean. Nothing here checks or converts values, so whatever strings a caller sets are returned
 * unchanged.
 */
package com.torratix.greendao;

import java.io.Serializable;

public class PReportBean extends BaseBean implements Serializable {

    /**
     * Fixed serialization version: while this number stays the same, data serialized by one build
     * of the class can be read by another; changing it makes such reads fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -111222L;

    /**
     * Every field, including times, counts and ids, is kept as text and starts as null, so callers
     * must parse any numeric or date meaning themselves.
     */
    private String createtime;
    private String gameresult;
    private String url;
    private String playerrole;
    private String seat;
    private String playnum;
    private String gameversion;
    private String gameid;
    private String reportid;
    private String reporttitle;
    

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getReporttitle() {
		return reporttitle;
	}

	public void setReporttitle(String reporttitle) {
		this.reporttitle = reporttitle;
	}

	public String getGameresult() {
        return gameresult;
    }

    public void setGameresult(String gameresult) {
        this.gameresult = gameresult;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayerrole() {
        return playerrole;
    }

    public void setPlayerrole(String playerrole) {
        this.playerrole = playerrole;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getGameversion() {
        return gameversion;
    }

    public void setGameversion(String gameversion) {
        this.gameversion = gameversion;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

	/**
	 * Builds a debug string with each value wrapped in single quotes; a null field prints as the
	 * word null between the quotes, for example url='null'.
	 */
	@Override
	public String toString() {
		return "PReportBean{" +
				"gameresult='" + gameresult + '\'' +
				", url='" + url + '\'' +
				", playerrole='" + playerrole + '\'' +
				", seat='" + seat + '\'' +
				", playnum='" + playnum + '\'' +
				", gameversion='" + gameversion + '\'' +
				", gameid='" + gameid + '\'' +
				", reportid='" + reportid + '\'' +
				", reporttitle='" + reporttitle + '\'' +
				'}';
	}
}
