/*
 * Shows toasts using the application context from BaseApplication, so callers need no Context.
 * showShortMessage skips null or empty text and replaces network and HTTP error messages with
 * short Chinese text. The other methods show the string as given, with the long duration.
 */
package com.torratix.mafia.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.torratix.mafia.base.BaseApplication;

public class ToastUtils {
	private ToastUtils() {
		/* cannot be instantiated */
	}

	/**
	 * There is no empty check here, and this always uses the long duration.
	 */
	public static void showError(String s) {
		ToastUtils.getToast(s, BaseApplication.getContext()).show();
	}

	public static void showShortMessage(String toastHint) {
		if (toastHint == null || "".equals(toastHint)) {
			return;
		}
		// For example, "Unable to resolve host x" becomes "请检查网络".
		if (toastHint.contains("Unable to resolve host")||toastHint.contains("fail to")) {
			toastHint = "请检查网络";
		}
		// This check runs after the one above, so text containing both matches ends up as "服务器错误".
		if (toastHint.contains("HTTP")) {
			toastHint = "服务器错误";
		}
		// Duration 0 is Toast.LENGTH_SHORT and 1 is Toast.LENGTH_LONG.
		ToastUtils.getToast(toastHint, BaseApplication.getContext(), 0).show();
	}

	public static void showLongMessage(String toastHint) {
		ToastUtils.getToast(toastHint, BaseApplication.getContext(), 1).show();
	}

	private static Toast getToast(String toastHint, Context context) {
		return getToast(toastHint, context, 1);
	}

	private static Toast getToast(String toastHint, Context context, int duration) {
		return Toast.makeText(context, toastHint, duration);
	}
}
