/*
 * Builds a centred row with a small spinner and a hint text in code, and switches what is shown by
 * state. setState records the state for getState and sets visibility and text. Loading shows
 * spinner and text, TheEnd and NetWorkError show the text alone, and Normal hides the whole row.
 * RecyclerViewStateUtils attaches it as a list footer and reads the state back.
 */
package com.torratix.mafia.common.view.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Footer row of a paged list. Normal shows nothing (the footer has no height), Loading a spinner
 * with a hint, TheEnd the end-of-list text and NetWorkError a retry hint.
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        /** Idle: the next scroll to the end may load more. */
        Normal,
        /** No more pages. */
        TheEnd,
        /** A page is being loaded. */
        Loading,
        /** The last load failed; tapping the footer may retry. */
        NetWorkError
    }

    /**
     * Starts as Normal, matching the setState call at the end of the constructor.
     */
    private State mState = State.Normal;
    private LinearLayout mContent;
    private ProgressBar mProgress;
    private TextView mText;

    public LoadingFooter(Context context) {
        super(context);
        // 12 dp in pixels, e.g. 24 px at density 2; the text gets half of it as its gap from the
        // spinner.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());

        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(padding, padding, padding, padding);

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContent.addView(mProgress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setPadding(padding / 2, 0, 0, 0);
        mContent.addView(mText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the row centred when the footer is given more height than the row needs.
        params.addRule(CENTER_IN_PARENT);
        addView(mContent, params);

        // The child views start visible, so Normal must be applied once to hide them.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        // No change check: setting the same state again just reapplies the same visibility and
        // text.
        mState = state;
        switch (state) {
            case Loading:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mText.setText("加载中...");
                break;
            case TheEnd:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mText.setText("没有更多了");
                break;
            case NetWorkError:
                mContent.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mText.setText("网络不给力，点击重试");
                break;
            default:
                // Hides the row but leaves the spinner's own visibility as it was; Loading sets it
                // visible again.
                mContent.setVisibility(View.GONE);
                break;
        }
    }
}
