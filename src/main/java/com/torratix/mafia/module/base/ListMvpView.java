/*
 * View contract for paged lists: each result carries its page number and is delivered as a
 * refresh, load-more or empty outcome.
 */
package com.torratix.mafia.module.base;

import java.util.List;

public interface ListMvpView extends MvpView {

    void showRefreshResult(int page, List list);

    void showMoreResult(int page, List list);

    void showEmpty(int page);

    void showProgress();

    void hideProgress();

}
