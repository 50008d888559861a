/*
 * Exposes the app's custom permission name as a single string constant.
 */
package com.ch.mafiaandroid;

public final class Manifest {

  public static final class permission {
    public static final String mafiaandroid="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ch.mafiaandroid";
  }
}
