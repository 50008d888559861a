/*
 * Load-more footer states, mapped to visibility by ViewHelper.getMoreFooterView.
 */
package com.torratix.mafia.common.view;

public enum MoreStatus {
	STATUS_NO,
	STATUS_LOADING,
	STATUS_NORMAL,
	STATUS_NO_MORE,
	STATUS_NO_DATA
}
