/*
 * Keeps the four tab fragments in one container and tracks the shown one in currentTab. Each
 * fragment is found again by a tag built from its index. selectTab is the only place that adds,
 * shows or hides fragments and recolours the bar. The selected index is saved on re-creation and
 * applied again in onCreate.
 */
package com.torratix.mafia.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.module.main.four.FragmentUerInfo;
import com.torratix.mafia.module.main.one.FragmentOne;
import com.torratix.mafia.module.main.three.FragmentThree;
import com.torratix.mafia.module.main.two.FragmentTwo;

/**
 * Main screen after login: four tabs (rooms, 聚杀, 杀友, 我的) in one container, switched by the
 * bottom bar. Each tab's fragment is added on first selection and afterwards only shown or
 * hidden, so it keeps its state.
 */
public class MainTabActivity extends BaseActivity {

    /**
     * The tab index is appended, giving "main_tab_0" to "main_tab_3", the tags under which the
     * fragment manager finds each tab again, also after re-creation.
     */
    private static final String TAB_TAG = "main_tab_";
    private static final String STATE_TAB = "current_tab";

    /**
     * Opaque ARGB text colours for the selected and the other tab labels.
     */
    private static final int COLOR_SELECTED = 0xFFE84C3D;
    private static final int COLOR_NORMAL = 0xFF888888;

    private TextView[] tabButtons;
    /**
     * Starts at -1 so the first selectTab call in onCreate never returns early.
     */
    private int currentTab = -1;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main_tab);
        tabButtons = new TextView[]{
                (TextView) findViewById(R.id.tvMainTabOne),
                (TextView) findViewById(R.id.tvMainTabTwo),
                (TextView) findViewById(R.id.tvMainTabThree),
                (TextView) findViewById(R.id.tvMainTabFour)
        };
    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < tabButtons.length; i++) {
            // A copy of the loop index is needed, because the click listener can only capture a
            // final value.
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // After a re-creation the fragment manager has restored the added tabs; only the
        // selection has to be applied again.
        int tab = savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_TAB, 0);
        // Also runs on re-creation, when currentTab is back at -1, so the restored fragments are
        // shown or hidden to match the saved tab.
        selectTab(tab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index, which onCreate reads back with 0 as the default.
        outState.putInt(STATE_TAB, currentTab);
    }

    private void selectTab(int index) {
        // Tapping the current tab again does nothing, so no empty transaction is committed.
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabButtons.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAG + i);
            if (i == index) {
                if (fragment == null) {
                    // A tab's fragment is created only on its first selection; later selections
                    // reuse it by tag.
                    ft.add(R.id.mainTabContent, newTabFragment(i), TAB_TAG + i);
                } else {
                    ft.show(fragment);
                }
                tabButtons[i].setTextColor(COLOR_SELECTED);
            } else {
                if (fragment != null) {
                    // Hidden, not removed, so the fragment keeps its views and state until it is
                    // shown again.
                    ft.hide(fragment);
                }
                tabButtons[i].setTextColor(COLOR_NORMAL);
            }
        }
        // The transaction is committed asynchronously, but currentTab is updated right away, so a
        // repeated tap is ignored at once.
        ft.commit();
        currentTab = index;
    }

    /**
     * Maps index 1 to 3 to their fragments. Index 0, and any other value, gives FragmentOne.
     */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case 1:
                return new FragmentTwo();
            case 2:
                return new FragmentThree();
            case 3:
                return new FragmentUerInfo();
            default:
                return new FragmentOne();
        }
    }
}
