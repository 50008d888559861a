/*
 * Adds equal vertical gaps between list items and at the top and bottom of the list.
 */
package com.torratix.mafia.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical-only spacing: space pixels below every item and above the first one. Items keep the
 * full width of the list.
 */
public class SpacesItemTopBottomDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemTopBottomDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // With space 8, each item's bottom 8 is the only gap before the next item, and the first
        // item adds 8 above, so the edges and the gaps are all 8.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
