/*
 * Carries one player's profile and game statistics as String fields, on top of whatever
 * BaseResultBean adds. BaseApplication reads the first stored row of this type through its
 * DaoSession as the logged-in user, and replaces it whole in setUserInfoBean, so a stored bean
 * stands for the single cached account. An instance can start empty, with only an id, or fully
 * filled through the positional constructor. Every getter returns exactly what was last set.
 */
package com.torratix.greendao;

public class PUserInfoBean extends BaseResultBean {

    /**
     * id is the only value the short constructor sets; every other field stays null until a setter
     * or the full constructor fills it.
     */
    private String id;
    private String username;
    /**
     * Kept exactly as given; because BaseApplication inserts the whole bean into the local
     * database, this value is stored along with the rest of the profile.
     */
    private String password;
    private String picurl;
    /**
     * Flags such as isonline and isvip are Strings rather than booleans, so any test on them must
     * compare text and decide how to treat null.
     */
    private String isonline;
    /**
     * Counters and totals such as killernum, winnum, gold and point are Strings too; callers that
     * compare or add them must parse them first, and Integer.parseInt on a null or non-numeric
     * value throws NumberFormatException.
     */
    private String killernum;
    private String nickname;
    private String meili;
    private String levelname;
    private String policewin;
    private String personwin;
    private String winnum;
    private String overtime;
    private String gold;
    private String isvip;
    private String playnum;
    private String killerwin;
    private String point;
    private String policenum;
    private String personnum;
    private String familyid;
    private String friendly;
    private String familyname;
    private String mvpnum;

    /**
     * Leaves every field null, for code that creates an instance first and fills it through
     * setters.
     */
    public PUserInfoBean() {

	}

	/**
	 * Sets only the id; all other fields remain null.
	 */
	public PUserInfoBean(String id) {
		this.id = id;
	}

	/**
	 * Arguments are assigned in the same order as the fields are declared; since all 24 are
	 * Strings, two arguments passed in swapped positions still compile and each value is silently
	 * stored in the other's field.
	 */
	public PUserInfoBean(String id, String username, String password, String picurl, String isonline, String killernum, String nickname, String meili, String levelname, String policewin, String personwin, String winnum, String overtime, String gold, String isvip, String playnum, String killerwin, String point, String policenum, String personnum, String familyid, String friendly, String familyname, String mvpnum) {
		this.id = id;
		this.username = username;
		this.password = password;
		this.picurl = picurl;
		this.isonline = isonline;
		this.killernum = killernum;
		this.nickname = nickname;
		this.meili = meili;
		this.levelname = levelname;
		this.policewin = policewin;
		this.personwin = personwin;
		this.winnum = winnum;
		this.overtime = overtime;
		this.gold = gold;
		this.isvip = isvip;
		this.playnum = playnum;
		this.killerwin = killerwin;
		this.point = point;
		this.policenum = policenum;
		this.personnum = personnum;
		this.familyid = familyid;
		this.friendly = friendly;
		this.familyname = familyname;
		this.mvpnum = mvpnum;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getIsonline() {
        return isonline;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }

    public String getKillernum() {
        return killernum;
    }

    public void setKillernum(String killernum) {
        this.killernum = killernum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMeili() {
        return meili;
    }

    public void setMeili(String meili) {
        this.meili = meili;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getPolicewin() {
        return policewin;
    }

    public void setPolicewin(String policewin) {
        this.policewin = policewin;
    }

    public String getPersonwin() {
        return personwin;
    }

    public void setPersonwin(String personwin) {
        this.personwin = personwin;
    }

    public String getWinnum() {
        return winnum;
    }

    public void setWinnum(String winnum) {
        this.winnum = winnum;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getKillerwin() {
        return killerwin;
    }

    public void setKillerwin(String killerwin) {
        this.killerwin = killerwin;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPolicenum() {
        return policenum;
    }

    public void setPolicenum(String policenum) {
        this.policenum = policenum;
    }

    public String getPersonnum() {
        return personnum;
    }

    public void setPersonnum(String personnum) {
        this.personnum = personnum;
    }

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public String getFriendly() {
        return friendly;
    }

    public void setFriendly(String friendly) {
        this.friendly = friendly;
    }

    public String getFamilyname() {
        return familyname;
    }

    public void setFamilyname(String familyname) {
        this.familyname = familyname;
    }

    public String getMvpnum() {
        return mvpnum;
    }

    public void setMvpnum(String mvpnum) {
        this.mvpnum = mvpnum;
    }
}
