/*
 * Holds one purchasable item: gold and money price, product name and count, id and a purchase type
 * code, all kept as Strings behind plain getters and setters.
 */
package com.torratix.greendao;

import java.io.Serializable;

public class BuyInfoBean extends BaseBean implements Serializable{

	/**
	 * The fixed version id keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String needgold;// :7800,
	private String productname;// :6支大雪碧,
	private String productnum;// :6,
	private String id;// :10,
	private String needmoney;// : 20
	/**
	 * Every field is a String, so numeric values must be parsed before any arithmetic or numeric
	 * comparison.
	 */
	private String type;// : 5 //1 金币购买 2 红包购买 
	
	public void setNeedgold(String needgold) {
		this.needgold = needgold;
	}
	
	public String getNeedgold() {
		return needgold;
	}
	
	public void setProductname(String productname) {
		this.productname = productname;
	}
	
	public String getProductname() {
		return productname;
	}
	
	public void setProductnum(String productnum) {
		this.productnum = productnum;
	}
	
	public String getProductnum() {
		return productnum;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}

	public String getNeedmoney() {
		return needmoney;
	}

	public void setNeedmoney(String needmoney) {
		this.needmoney = needmoney;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
}
