/*
 * Presenter contract for one view type; attachView and detachView bracket the time the presenter
 * holds a view.
 */
package com.torratix.mafia.module.base;

public interface Presenter<V extends MvpView> {

    void attachView(V mvpView);

    void detachView();

}
