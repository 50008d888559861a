package com.torratix.greendao;

/**
 * One fixed entry of the jusha type list: its title, its id (1 to 4) and the drawable id of its
 * icon. Built in code, never filled from the server.
 */
public class JSTypeBean extends BaseBean {

	private String name;

	private int type;

	private int resId;

	public JSTypeBean(String name, int type, int resId) {
		this.name = name;
		this.type = type;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getResId() {
		return resId;
	}

}
