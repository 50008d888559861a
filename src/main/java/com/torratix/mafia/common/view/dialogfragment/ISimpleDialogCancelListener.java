/*
 * Callback reporting that a dialog was cancelled, identified by requestCode.
 */
package com.torratix.mafia.common.view.dialogfragment;

/**
 * 对话框关闭回调
 */
public interface ISimpleDialogCancelListener {
	public void onCancelled(int requestCode);
}
