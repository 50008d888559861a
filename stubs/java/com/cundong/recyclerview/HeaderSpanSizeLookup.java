/*
 * Small replacement for the open-source com.cundong.recyclerview header/footer helper library
 * (not served by any registry), written from its callers in this tree: gives header and footer
 * rows of a HeaderAndFooterRecyclerViewAdapter the full span of a GridLayoutManager.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) || adapter.isFooter(position) ? mSpanSize : 1;
    }
}
