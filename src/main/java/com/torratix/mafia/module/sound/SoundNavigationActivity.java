/*
 * Shows three category tabs in a pager, with a header text link and a publish button that open
 * other screens through JumpHelper. initView sets the layout, and initViewVisible fills in the
 * title and makes the right-hand text visible. onCreate then wires the three click listeners and
 * calls bindViewPager. The back icon and the hardware back key both stop audio through VoiceHelper
 * before finishing.
 */
package com.torratix.mafia.module.sound;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.BaseBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.common.view.PagerSlidingTabStrip;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.module.main.three.FragmentListPagerAdapter;
import com.torratix.mafia.module.main.three.ZCategoryBean;
import com.torratix.mafia.voice.VoiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音圈界面
 */
public class SoundNavigationActivity extends BaseActivity {


    @InjectView(R.id.ivLeft)
    ImageView ivLeft;

    @InjectView(R.id.tvCenter)
    TextView tvCenter;

    @InjectView(R.id.tvRight)
    TextView tvRight;

    @InjectView(R.id.tabsThree)
    PagerSlidingTabStrip tabsThree;

    @InjectView(R.id.pagerThree)
    ViewPager pagerThree;

    @InjectView(R.id.btnSoundPublish)
    Button btnSoundPublish;

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below use the injected views right after super.onCreate, so the layout and
        // view injection must be done by then.
        super.onCreate(savedInstanceState);

        // The back icon stops audio before finishing, in the same way as the hardware back key in
        // onKeyDown.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceHelper.stopAudioAsync(null);
                ((Activity) aContext).finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到我的配音
                JumpHelper.toMySoundNavigation(aContext);
            }
        });

        btnSoundPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到发布配音
                JumpHelper.toSoundPublish(aContext);
            }
        });
        //绑定到ViewPager
        bindViewPager();
    }

    // 捕捉返回事件按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key stops audio and finishes the activity. The method returns false for
        // every key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VoiceHelper.stopAudioAsync(null);
            ((Activity) aContext).finish();
        }

        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sound_navigation);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("配音圈");
        tvRight.setText("我的配音");
        // In the shown code, this screen's header is the only one that uses and shows the
        // right-hand text.
        tvRight.setVisibility(View.VISIBLE);
    }

    private void bindViewPager() {

        List<BaseBean> list = new ArrayList<>();
        // The three tabs get category ids 11, 12 and 13 in that order, each labelled from a string
        // resource, and are passed to the adapter as BaseBean entries.
        list.add(new ZCategoryBean(11, getResources().getString(R.string.sound_tab_hot)));
        list.add(new ZCategoryBean(12, getResources().getString(R.string.sound_tab_friend)));
        list.add(new ZCategoryBean(13, getResources().getString(R.string.sound_tab_family)));
        // The cast requires aContext to be a FragmentActivity, because the adapter needs its
        // support fragment manager.
        PagerAdapter mPagerAdapter = new FragmentListPagerAdapter(((FragmentActivity) aContext).getSupportFragmentManager(), list);

        pagerThree.setAdapter(mPagerAdapter);
        tabsThree.setViewPager(pagerThree);

    }


}
