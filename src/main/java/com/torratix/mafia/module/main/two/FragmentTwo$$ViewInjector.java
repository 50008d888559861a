/*
 * Binds FragmentTwo's title text and its left and right icons to their fields. inject does this by
 * id lookup and a cast for each view, and reset nulls the fields again.
 */
package com.torratix.mafia.module.main.two;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

/**
 * View bindings for FragmentTwo.
 */
@SuppressWarnings("ALL")
public class FragmentTwo$$ViewInjector {

    /**
     * findRequiredView throws if any of the three ids is missing from the source, so a broken
     * layout fails here and not later.
     */
    public static void inject(ButterKnife.Finder finder, final FragmentTwo target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (TextView) view;

        view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
        target.ivRight = (ImageView) view;

        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (ImageView) view;
    }

    /**
     * Nulls all three view fields so the fragment no longer holds the views.
     */
    public static void reset(FragmentTwo target) {

        target.tvCenter = null;

        target.ivRight = null;

        target.ivLeft = null;

    }

}
