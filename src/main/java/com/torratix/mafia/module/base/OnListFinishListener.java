/*
 * Paged-load callback: a page either returns a list, or is reported empty with its page number.
 */
package com.torratix.mafia.module.base;

import java.util.List;

public interface OnListFinishListener extends BaseListener {

	void onSuccess(int page, List list);
	
	void onEmpty(int page);

}
