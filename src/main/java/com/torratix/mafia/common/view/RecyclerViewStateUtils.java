/*
 * Helpers that treat a LoadingFooter inside a HeaderAndFooterRecyclerViewAdapter as the list's
 * paging footer. setFooterViewState finds or adds that footer, applies the state and wires the
 * retry listener. getFooterViewState reads the state back, with Normal as the fallback. Both look
 * the footer up through the adapter on every call, so nothing is stored here.
 */
package com.torratix.mafia.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.torratix.mafia.common.view.weight.LoadingFooter;

/**
 * Reads and sets the LoadingFooter state of a list whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter. Lists with any other adapter are left alone.
 */
public class RecyclerViewStateUtils {

    /**
     * Sets the footer state, adding a LoadingFooter first when the list has no footer. The click
     * listener is attached only for NetWorkError, so only the error footer reacts to taps.
     */
    public static void setFooterViewState(Context context, RecyclerView recyclerView,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;

        LoadingFooter footer;
        View footerView = adapter.getFooterView();
        // A footer of any other type is left untouched by the return below.
        if (footerView instanceof LoadingFooter) {
            footer = (LoadingFooter) footerView;
        } else if (footerView == null) {
            footer = new LoadingFooter(context);
            // The first call on a list without a footer creates and attaches one, so later calls
            // find it in the branch above.
            RecyclerViewUtils.setFooterView(recyclerView, footer);
        } else {
            return;
        }

        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError) {
            footer.setOnClickListener(errorListener);
        } else {
            // Clearing the listener does not clear the clickable flag an earlier listener set, so
            // it is turned off too; otherwise the footer would keep consuming taps.
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }

    /** Same as the four-argument form, with the list's own context and no click listener. */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        // A null listener means a NetWorkError footer set through this form does not react to
        // taps.
        setFooterViewState(recyclerView.getContext(), recyclerView, state, null);
    }

    /** The footer's state, or Normal when the list has no LoadingFooter. */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footerView = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footerView instanceof LoadingFooter) {
                return ((LoadingFooter) footerView).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
