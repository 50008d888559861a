/*
 * Base view contract: showing and hiding progress, plus displaying a failure message.
 */
package com.torratix.mafia.module.base;

public interface MvpView {

    void showProgress();

    void hideProgress();

    void showFailed(String message);

}
