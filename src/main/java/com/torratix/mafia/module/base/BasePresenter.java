/*
 * Keeps a single reference to the current view. attachView overwrites any earlier view without
 * detaching it, and detachView clears it, so subclasses must check for null.
 */
package com.torratix.mafia.module.base;

/**
 * Holds the attached view between attachView and detachView. Subclasses reach it through
 * getMvpView(), which is null while no view is attached.
 */
public class BasePresenter<T extends MvpView> implements Presenter<T> {

    private T mMvpView;

    @Override
    public void attachView(T mvpView) {
        mMvpView = mvpView;
    }

    @Override
    public void detachView() {
        mMvpView = null;
    }

    public T getMvpView() {
        return mMvpView;
    }
}
