/*
 * Single-result callback returning one BaseBean, with onFailed inherited for errors.
 */
package com.torratix.mafia.module.base;

import com.torratix.greendao.BaseBean;

public interface OnSingleFinishListener extends BaseListener {

	void onSuccess(BaseBean bean);
	
}
