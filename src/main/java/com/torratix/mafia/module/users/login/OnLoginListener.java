/*
 * Callbacks a login request reports to: progress start, success, failure and field errors.
 */
package com.torratix.mafia.module.users.login;

import com.torratix.mafia.module.base.BaseListener;

public interface OnLoginListener extends BaseListener {
    void onUsernameError();

    void onPasswordError();

    void onSuccess();
    void onLoading();
}
