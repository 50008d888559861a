/*
 * Sets the title text and both icons when the view becomes visible. onActivityCreated attaches the
 * click navigation through JumpHelper and places FragmentJusha into contentJusha through the child
 * fragment manager.
 */
package com.torratix.mafia.module.main.two;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseFragment;
import com.torratix.mafia.module.JumpHelper;

/**
 * Host screen with a title bar whose right plus icon opens family creation, whose left icon opens
 * the meet-up list, and a child FragmentJusha shown inside contentJusha.
 */
public class FragmentTwo extends BaseFragment {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.ivRight)
    ImageView ivRight;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;

    @Override
    protected void initData() {


    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);
        return view;
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("聚杀");
        // The right icon is made visible here, so the layout may otherwise hide it.
        ivRight.setVisibility(View.VISIBLE);
        // The left icon opens the meet-up list (聚杀).
        ivLeft.setImageResource(android.R.drawable.ic_menu_mylocation);
        ivRight.setImageResource(R.mipmap.jusha_plus);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpHelper.toCreateFamily(aContext);
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpHelper.toMianshaList(aContext);
            }
        });


        // The child manager ties FragmentJusha's lifecycle to this fragment, not to the activity.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        FragmentJusha fragment = new FragmentJusha();
        Bundle bundle = new Bundle();
        // The arguments bundle is empty; FragmentJusha reads nothing from it here.
        fragment.setArguments(bundle);
        // replace swaps out whatever contentJusha already holds, so running this again does not
        // stack copies.
        ft.replace(R.id.contentJusha, fragment);
        ft.commit();
    }
}
