/*
 * Lets a dialog fragment describe its content through a builder instead of a layout. onCreateView
 * creates a Builder on the activity, passes it to the subclass's build and calls create. create
 * either returns the subclass's view unchanged or stacks an optional title, that view and a row of
 * up to two buttons in a vertical layout. Button listeners are attached exactly as given, so
 * closing the dialog after a tap is up to them.
 */
package com.torratix.mafia.common.view.dialogfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog fragment whose content a subclass describes in build(): a title, its own view and up to
 * two buttons. onCreateView turns that description into the dialog's view, so getView() holds
 * the view handed to setView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Fills the builder with the dialog's content and returns it.
     */
    public abstract Builder build(Builder builder);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // build runs every time the view is created, so it should set up the builder from scratch.
        return build(new Builder(getActivity())).create();
    }

    /**
     * Collects the dialog's parts. With only a view set, that view is the whole dialog; a title or
     * buttons are stacked above and below it.
     */
    public static class Builder {

        /**
         * Used for every view made in create and for dp conversion; onCreateView passes the
         * fragment's activity.
         */
        private final Context mContext;
        private CharSequence mTitle;
        private View mView;
        private CharSequence mPositiveText;
        private View.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private View.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        View create() {
            // A button counts as present when its text is non-null, even if empty, while the title
            // must be non-empty to get a row.
            boolean hasButtons = mPositiveText != null || mNegativeText != null;
            if (TextUtils.isEmpty(mTitle) && !hasButtons) {
                // No wrapper at all: the content is exactly mView, or null when nothing was set.
                return mView;
            }
            // Base spacing, e.g. 32 px at density 2; the title and the button row use half of it
            // on some sides.
            int padding = dp(16);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextColor(Color.parseColor("#333333"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // Half padding below keeps the title close to the content under it.
                title.setPadding(padding, padding, padding, padding / 2);
                root.addView(title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // With a title or buttons but no view, the dialog consists of just those rows.
            if (mView != null) {
                root.addView(mView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (hasButtons) {
                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setGravity(Gravity.END);
                buttons.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
                // Negative is added before positive, so it comes first in the row (left in a
                // left-to-right layout).
                if (mNegativeText != null) {
                    buttons.addView(button(mNegativeText, mNegativeListener), buttonParams());
                }
                if (mPositiveText != null) {
                    buttons.addView(button(mPositiveText, mPositiveListener), buttonParams());
                }
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return root;
        }

        private Button button(CharSequence text, View.OnClickListener listener) {
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(listener);
            return button;
        }

        private LinearLayout.LayoutParams buttonParams() {
            // Zero width with weight 1 makes the buttons share the row equally; a single button
            // takes all of it.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
