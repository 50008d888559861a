/*
 * Small replacement for the open-source com.cundong.recyclerview header/footer helper library
 * (not served by any registry), written from its callers in this tree: static helpers that add
 * header and footer views through the RecyclerView's HeaderAndFooterRecyclerViewAdapter.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {

    /**
     * Adds the header when the list has none yet. The RecyclerView's adapter must already be a
     * HeaderAndFooterRecyclerViewAdapter, otherwise nothing happens.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(view);
        }
    }

    /** Same as setHeaderView, for the footer. */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        if (adapter.getFooterViewsCount() == 0) {
            adapter.addFooterView(view);
        }
    }
}
