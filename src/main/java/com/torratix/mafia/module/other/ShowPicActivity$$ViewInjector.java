/*
 * Binds ShowPicActivity's back icon, title text and picture pager to their layout views with
 * ButterKnife's finder, and reset clears those three fields again.
 */
package com.torratix.mafia.module.other;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class ShowPicActivity$$ViewInjector {
    /**
     * Each lookup is required, so a layout missing any of the three ids stops injection with an
     * error naming the field. The casts assume each view has the declared type.
     */
    public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.other.ShowPicActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (TextView) view;
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager) view;
    }

    public static void reset(com.torratix.mafia.module.other.ShowPicActivity target) {
        target.ivLeft = null;
        target.tvCenter = null;
        target.pager = null;
    }
}
