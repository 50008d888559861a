/*
 * Shared failure callback carrying a message, extended by the list and single-result listeners.
 */
package com.torratix.mafia.module.base;

public interface BaseListener {
	void onFailed(String message);
}
