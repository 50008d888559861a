/*
 * Shared location constants: a five-entry float weight table and the coordinate-type identifier
 * strings gcj02, bd09ll and bd09.
 */
package com.torratix.mafia.location;

public class Utils {
	
	/**
	 * 地球权重
	 */
	public static float[] EARTH_WEIGHT = new float[]{ 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };

	public static final String CoorType_GCJ02 = "gcj02";
	public static final String CoorType_BD09LL = "bd09ll";
	public static final String CoorType_BD09MC = "bd09";
}
