/*
 * Binds SoundNavigationActivity's six views with ButterKnife's finder: back icon, title,
 * right-hand text, tab strip, category pager and publish button. reset sets each of them back to
 * null.
 */
package com.torratix.mafia.module.sound;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.view.PagerSlidingTabStrip;

public class SoundNavigationActivity$$ViewInjector {
    /**
     * Lookups run in field order and each one is required. The first missing id, for example
     * btnSoundPublish, stops injection with an error naming that field. The casts assume each view
     * has the declared type.
     */
    public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.sound.SoundNavigationActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
        target.tvRight = (TextView) view;
        view = finder.findRequiredView(source, R.id.tabsThree, "field 'tabsThree'");
        target.tabsThree = (PagerSlidingTabStrip) view;
        view = finder.findRequiredView(source, R.id.pagerThree, "field 'pagerThree'");
        target.pagerThree = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.btnSoundPublish, "field 'btnSoundPublish'");
        target.btnSoundPublish = (Button) view;
    }

    /**
     * Clearing these fields drops the activity's references to its views.
     */
    public static void reset(com.torratix.mafia.module.sound.SoundNavigationActivity target) {
        target.ivLeft = null;
        target.tvCenter = null;
        target.tvRight = null;
        target.tabsThree = null;
        target.pagerThree = null;
        target.btnSoundPublish = null;
    }
}
