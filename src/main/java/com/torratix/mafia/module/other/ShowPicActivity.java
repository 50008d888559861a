/*
 * Shows a swipeable set of pictures, one page for each string in the launching intent's SHOW_PIC
 * list, and can start at the intent's POSITION. initView supplies the layout and initViewVisible
 * sets the title. onCreate wires the back icon and builds the pager, using views that are already
 * filled in. ScreenSlidePagerAdapter turns each list entry into a FragmentPic and gives it that
 * string as its asset.
 */
package com.torratix.mafia.module.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.common.Constant;

import java.util.List;

public class ShowPicActivity extends BaseActivity {

    @InjectView(R.id.pager)
    ViewPager pager;

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;

    @InjectView(R.id.tvCenter)
    TextView tvCenter;

    @Override
    protected void initData() {
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_other_showpic);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("查看图片");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden, and pans the window instead of resizing it if input
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });

        // Callers must put a string list under SHOW_PIC, because the adapter reads the list's size
        // and entries directly.
        List<String> list = getIntent().getStringArrayListExtra(Constant.IntentKey.SHOW_PIC);

        ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(((FragmentActivity) aContext).getSupportFragmentManager(), list);
        pager.setAdapter(adapter);

        // Without a POSITION extra the pager stays on page 0. With one, for example 2, the third
        // picture in the list is shown first.
        if (getIntent().hasExtra(Constant.IntentKey.POSITION)) {
            int position = getIntent().getIntExtra(Constant.IntentKey.POSITION, 0);
            pager.setCurrentItem(position);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * FragmentStatePagerAdapter may destroy page fragments that are out of view, so getItem builds
     * a new FragmentPic each time a page has to be created again.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        List<String> list;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            FragmentPic fragment = new FragmentPic();
            fragment.setAsset(list.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


}
