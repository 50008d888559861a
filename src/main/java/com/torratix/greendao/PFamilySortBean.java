/*
 * Carries one family's listing: level, logo, name, member count, description and three further
 * type or name fields, all Strings with plain accessors.
 */
package com.torratix.greendao;

public class PFamilySortBean extends BaseBean {
	/**
	 * :家族等级（数值）
	 */
	private String familylevel;
	/**
	 * :家族LOGO
	 */
	private String familylogo;
	/**
	 * :家族名字
	 */
	private String familyname;
	/**
	 * 成员数量
	 */
	private String familynum;

	/**
	 * hongbaotype, jointype and levelname are stored and returned as given; nothing here checks or
	 * converts them.
	 */
	private String hongbaotype;

	private String jointype;

	private String levelname;

	private String familydescription;
	
	public void setFamilydescription(String familydescription) {
		this.familydescription = familydescription;
	}
	
	public String getFamilydescription() {
		return familydescription;
	}
	public void setJointype(String jointype) {
		this.jointype = jointype;
	}
	
	public String getJointype() {
		return jointype;
	}
	public void setHongbaotype(String hongbaotype) {
		this.hongbaotype = hongbaotype;
	}
	
	public String getHongbaotype() {
		return hongbaotype;
	}
	/**
	 * familynum is a String, so ordering by it as text misplaces values: "10" sorts before "9"
	 * unless both are parsed first.
	 */
	public void setFamilynum(String familynum) {
		this.familynum = familynum;
	}
	
	public String getFamilynum() {
		return familynum;
	}
	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}
	
	public String getFamilyname() {
		return familyname;
	}
	public void setFamilylogo(String familylogo) {
		this.familylogo = familylogo;
	}
	
	public String getFamilylogo() {
		return familylogo;
	}
	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
	
	public String getLevelname() {
		return levelname;
	}
	/**
	 * familylevel is numeric text too, so parse it before comparing levels.
	 */
	public void setFamilylevel(String familylevel) {
		this.familylevel = familylevel;
	}
	
	public String getFamilylevel() {
		return familylevel;
	}
	
    
}
