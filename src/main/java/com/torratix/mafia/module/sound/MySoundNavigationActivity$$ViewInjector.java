/*
 * Binds MySoundNavigationActivity's back icon, title, tab strip and category pager to their layout
 * views with ButterKnife's finder, and reset sets all four fields back to null.
 */
package com.torratix.mafia.module.sound;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.PagerSlidingTabStrip;

public class MySoundNavigationActivity$$ViewInjector {
    /**
     * Every view is looked up as required, so a missing id stops injection with an error naming
     * the field, for example field 'tabsThree'. Each cast assumes the view in the layout has that
     * type.
     */
    public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.sound.MySoundNavigationActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (TextView) view;
        view = finder.findRequiredView(source, R.id.tabsThree, "field 'tabsThree'");
        target.tabsThree = (PagerSlidingTabStrip) view;
        view = finder.findRequiredView(source, R.id.pagerThree, "field 'pagerThree'");
        target.pagerThree = (ViewPager) view;
    }

    public static void reset(com.torratix.mafia.module.sound.MySoundNavigationActivity target) {
        target.ivLeft = null;
        target.tvCenter = null;
        target.tabsThree = null;
        target.pagerThree = null;
    }
}
