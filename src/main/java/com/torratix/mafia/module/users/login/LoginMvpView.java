/*
 * View contract for login: a success callback with a response bean and navigation to home.
 */
package com.torratix.mafia.module.users.login;

import com.torratix.greendao.BaseBean;
import com.torratix.mafia.module.base.MvpView;

public interface LoginMvpView extends MvpView {

    void showSuccess(BaseBean response);

    void navigateToHome();
}
