/*
 * View contract for screens that show one BaseBean result, on top of MvpView's progress and
 * failure methods.
 */
package com.torratix.mafia.module.base;

import com.torratix.greendao.BaseBean;

public interface SingleMvpView extends MvpView {

	void showSuccess(BaseBean t);
	
}
