/*
 * Shows image paths from the intent in a swipeable pager, one fragment per path, and lets the user
 * delete the page on screen. The path list from the intent is shared by the adapter and the delete
 * handler. positionCurrent follows the selected page through the page-change listener. The back
 * icon, the back key, or deleting the last image each return RESULT_OK with the possibly shortened
 * list under the same SHOW_PIC key.
 */
package com.torratix.mafia.module.moments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.common.Constant;

import java.util.ArrayList;
import java.util.List;

public class MomentShowPicActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.pager)
    ViewPager pager;
    ScreenSlidePagerAdapter adapter;
    /**
     * Every adapter is built on this same list object, so a removal here is what the rebuilt pager
     * shows.
     */
    ArrayList<String> list;
    /**
     * Index of the page on screen, taken from the POSITION extra and from page selection, and
     * reset to 0 after a delete.
     */
    int positionCurrent = 0;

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
        tvRight.setText("删除");
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                intent.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, list);
                finish();
            }
        });
        // The back-icon listener above reads this field only when clicked, so it returns the list
        // as loaded and later edited.
        list = getIntent().getStringArrayListExtra(Constant.IntentKey.SHOW_PIC);
        adapter =
                new ScreenSlidePagerAdapter(((FragmentActivity) aContext).getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // The opening page moves only when POSITION is passed; otherwise the pager starts at 0,
        // matching positionCurrent's default.
        if (getIntent().hasExtra(Constant.IntentKey.POSITION)) {
            int position = getIntent().getIntExtra(Constant.IntentKey.POSITION, 0);
            positionCurrent = position;
            pager.setCurrentItem(position);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                positionCurrent = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to delete when no list was passed or it is already empty.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Removes the image on screen; for example, with three paths and positionCurrent
                // 1, the middle path goes and two remain.
                list.remove(positionCurrent);
                // Removing the last image closes the screen and returns the empty list.
                if (list.size() == 0) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, list);
                    finish();
                } else {
                    // A fresh adapter over the shortened list makes the pager rebuild its pages.
                    // Setting an adapter shows page 0 again, so positionCurrent is reset to match.
                    adapter = new ScreenSlidePagerAdapter(((FragmentActivity) aContext)
                            .getSupportFragmentManager(), list);
                    pager.setAdapter(adapter);
                    positionCurrent = 0;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends back the current list just as the back icon does; false is returned
        // for every key, so none is reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            intent.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, list);
            finish();
        }
        return false;
    }

    /**
     * Builds one FragmentMomentPic per path when the pager asks for it, and its count follows the
     * live list size.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        List<String> list;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            FragmentMomentPic frag = new FragmentMomentPic();
            frag.setAsset(list.get(position));
            return frag;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
