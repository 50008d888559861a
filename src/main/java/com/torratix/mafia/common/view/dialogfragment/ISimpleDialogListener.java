package com.torratix.mafia.common.view.dialogfragment;

/**
 * 对话框选项回调
 */
public interface ISimpleDialogListener {
	/**
	 * 第一个按钮
	 * @param requestCode
	 */
	public void onPositiveButtonClicked(int requestCode);
	/**
	 * 第二个按钮
	 * @param requestCode
	 */
	public void onNegativeButtonClicked(int requestCode);
	/**
	 * 第三个按钮
	 * @param requestCode
	 */
	public void onNeutralButtonClicked(int requestCode);
}
