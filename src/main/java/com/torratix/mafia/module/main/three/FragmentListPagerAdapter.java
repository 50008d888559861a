/*
 * Supplies ViewPager pages from a list of category beans, each cast to ZCategoryBean. The bean's
 * type picks a fragment class and its arguments, and the bean's name is used as the tab title.
 * Family, user and friend rankings and the sound lists share this one pager, so the type code
 * alone decides which screen each page shows. Every getItem call builds a new fragment.
 */
package com.torratix.mafia.module.main.three;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torratix.greendao.BaseBean;
import com.torratix.mafia.module.sound.fragment.FragmentMySoundList;
import com.torratix.mafia.module.sound.fragment.FragmentSoundList;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Every element is cast to ZCategoryBean in getItem and getPageTitle, so any other BaseBean
     * subtype throws ClassCastException.
     */
    List<BaseBean> list;


    public FragmentListPagerAdapter(FragmentManager fm, List<BaseBean> list) {
        super(fm);

        this.list = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }


    @Override
    public Fragment getItem(int position) {


        Fragment fragment = null;
        Bundle args = null;

        // Type 0 gives the family ranking, with no arguments.
        if (((ZCategoryBean) list.get(position)).getType() == 0) {//家族排行
            fragment = new FragmentSortJiazu();
        } else if (((ZCategoryBean) list.get(position)).getType() == 1) {
            fragment = new FragmentSortUser();
            args = new Bundle();
            args.putString("TYPE", "1");
            fragment.setArguments(args);

        } else if (((ZCategoryBean) list.get(position)).getType() == 2) {
            fragment = new FragmentSortUser();
            args = new Bundle();

            args.putString("TYPE", "0");
            fragment.setArguments(args);

        } else if (((ZCategoryBean) list.get(position)).getType() == 3) {
            fragment = new FragmentSortUser();
            args = new Bundle();
            args.putString("TYPE", "2");
            fragment.setArguments(args);

        }else if (((ZCategoryBean) list.get(position)).getType() == 5) {
            fragment = new FragmentSortUser();
            args = new Bundle();
            args.putString("TYPE", "3");
            fragment.setArguments(args);

        } else if (((ZCategoryBean) list.get(position)).getType() == 4) {//朋友排行榜
            fragment = new FragmentSortFriend();
        } else if (((ZCategoryBean) list.get(position)).getType() == 11
                || ((ZCategoryBean) list.get(position)).getType() == 12
                || ((ZCategoryBean) list.get(position)).getType() == 13
                ) {//语音
            fragment = new FragmentSoundList();
            args = new Bundle();


            switch (((ZCategoryBean) list.get(position)).getType()) {

                case 11:
                    args.putString("TYPE", "1");
                    break;
                case 12:
                    args.putString("TYPE", "2");
                    break;
                case 13:
                    args.putString("TYPE", "3");
                    break;

            }
            fragment.setArguments(args);

        }

        // Checked apart from the chain above, but types 20 and 21 match none of its branches, so
        // no earlier choice is replaced. Type 20 sets ISBUY to "1", while type 21 gets an empty
        // Bundle.
        if (((ZCategoryBean) list.get(position)).getType() == 21
                ||((ZCategoryBean) list.get(position)).getType() == 20) {//我的语音
            fragment = new FragmentMySoundList();
            args = new Bundle();


            switch (((ZCategoryBean) list.get(position)).getType()) {

                case 20:
                    args.putString("ISBUY", "1");
                    break;

            }
            fragment.setArguments(args);

        }
        // Any type not handled above returns null.
        return fragment;

    }

    @Override
    public int getCount() {
        // The page count is the list size, so the list must not be null.
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((ZCategoryBean) list.get(position)).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }
}
