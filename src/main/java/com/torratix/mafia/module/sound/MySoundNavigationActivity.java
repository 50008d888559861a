/*
 * Shows two category tabs in a pager, with each page built by FragmentListPagerAdapter from a
 * ZCategoryBean. onCreate wires the back icon and then calls bindViewPager, which needs the
 * injected pager and tab strip. The back icon and the hardware back key both call
 * VoiceHelper.stopAudioAsync(null) before finishing the activity.
 */
package com.torratix.mafia.module.sound;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.BaseBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.common.view.PagerSlidingTabStrip;
import com.torratix.mafia.module.main.three.FragmentListPagerAdapter;
import com.torratix.mafia.module.main.three.ZCategoryBean;
import com.torratix.mafia.voice.VoiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的配音界面
 */
public class MySoundNavigationActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;

    @InjectView(R.id.tvCenter)
    TextView tvCenter;

    @InjectView(R.id.tabsThree)
    PagerSlidingTabStrip tabsThree;
    @InjectView(R.id.pagerThree)
    ViewPager pagerThree;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mysound_navigation);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("我的配音");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The click listener below uses ivLeft right after super.onCreate, so the layout and view
        // injection must be done by then.
        super.onCreate(savedInstanceState);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceHelper.stopAudioAsync(null);
                ((Activity) aContext).finish();
            }
        });

        bindViewPager();
    }


    // 捕捉返回事件按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on. The method returns false for every key code, including
        // the back key after finish() has been called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VoiceHelper.stopAudioAsync(null);
            ((Activity) aContext).finish();
        }

        return false;
    }

    private void bindViewPager() {

        List<BaseBean> list = new ArrayList<>();

        // The first tab gets category id 20 and the second gets 21, each labelled from a string
        // resource. The order of this list is the order of the pages.
        list.add(new ZCategoryBean(20, getResources().getString(R.string.sound_tab_bug)));
        list.add(new ZCategoryBean(21, getResources().getString(R.string.sound_tab_sell)));
        // The cast requires aContext to be a FragmentActivity, because its support fragment
        // manager holds the tab page fragments.
        PagerAdapter mPagerAdapter = new FragmentListPagerAdapter(((FragmentActivity) aContext).getSupportFragmentManager(), list);

        pagerThree.setAdapter(mPagerAdapter);
        tabsThree.setViewPager(pagerThree);


    }
}
