/*
 * Holds one known role entry: seat number, first-death flag and role name, with plain accessors.
 */
package com.torratix.greendao;

public class PKnowrolesBean  extends BaseBean{

	private int seat;// :4,
	/**
	 * An int, so it is 0 until set.
	 */
	private int isfirstdead;// :0,
	private String playerrole;// :狼人2,

	public int getSeat() {
		return seat;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}

	public int getIsfirstdead() {
		return isfirstdead;
	}

	public void setIsfirstdead(int isfirstdead) {
		this.isfirstdead = isfirstdead;
	}

	public String getPlayerrole() {
		return playerrole;
	}

	public void setPlayerrole(String playerrole) {
		this.playerrole = playerrole;
	}

	
}
