/*
 * Base for interactors. Every instance takes the application Context from BaseApplication and
 * shares the string result codes "1" for success and "2" for failure.
 */
package com.torratix.mafia.module.base;

import android.content.Context;

import com.torratix.mafia.base.BaseApplication;

public class BaseInteractor {

	public static final String SUCCESS = "1";// 返回成功
	public static final String FAILED = "2";// 返回失败

	public Context context;

	public BaseInteractor() {
		context = BaseApplication.getInstance().getApplicationContext();
	}

}
