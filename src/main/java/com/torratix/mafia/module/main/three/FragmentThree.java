/*
 * Builds a tabbed ranking screen with a title bar. A ViewPager is filled with five categories,
 * with ids 0, 1, 2, 3 and 5, and the tab strip is attached to that pager. The title bar hides the
 * left icon, shows a centre title and a right icon that opens MyFriendsActivity.
 */
package com.torratix.mafia.module.main.three;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.greendao.BaseBean;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.common.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FragmentThree extends BaseFragment {

    @InjectView(R.id.tabsThree)
    PagerSlidingTabStrip tabsThree;
    @InjectView(R.id.pagerThree)
    ViewPager pagerThree;

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.ivRight)
    ImageView ivRight;

    @Override
    protected void initData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);

        return view;
    }



    @Override
    protected void initViewVisible() {
        // Hides the left icon and sets the right one to the friends image, whose click listener is
        // added in onActivityCreated.
        tvCenter.setText("杀友");
        ivLeft.setVisibility(View.GONE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.shayou_friend);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses aContext, so the friends screen is started from the fragment's stored context.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFriendsActivity.startActivity(aContext);
            }
        });

        bindViewPager();
    }


    private void bindViewPager() {
        // The ids are 0, 1, 2, 3 and 5, with no 4, and each tab title comes from a string
        // resource.
        List<BaseBean> list = new ArrayList<>();
        list.add(new ZCategoryBean(0, getResources().getString(R.string.main_tab_jiazhu)));
        list.add(new ZCategoryBean(1, getResources().getString(R.string.main_tab_meili)));
        list.add(new ZCategoryBean(2, getResources().getString(R.string.main_tab_jifeng)));
        list.add(new ZCategoryBean(3, getResources().getString(R.string.main_tab_fuhao)));// 富豪
        list.add(new ZCategoryBean(5, getResources().getString(R.string.main_tab_tuhao)));// 土豪

        // The cast requires aContext to be a FragmentActivity. The pager's fragments are managed
        // by the activity's fragment manager, not this fragment's child manager.
        PagerAdapter mPagerAdapter = new FragmentListPagerAdapter(((FragmentActivity) aContext).getSupportFragmentManager(), list);
        pagerThree.setAdapter(mPagerAdapter);
        // The strip is attached only after the pager has its adapter.
        tabsThree.setViewPager(pagerThree);

    }

}
