/*
 * Adds equal spacing around list or grid items through RecyclerView item offsets.
 */
package com.torratix.mafia.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space pixels left, right and below every item, and above the first one, so the gap
 * between two neighbours is the same as the gap at the edges.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Only adapter position 0 gets a top gap. With space 10, the item above contributes its
        // bottom 10 and the item below adds nothing on top, so every vertical gap is 10, matching
        // the edges.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
