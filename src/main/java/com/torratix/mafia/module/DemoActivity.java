/*
 * Screen with a back icon and a centered title. Tapping ivLeft finishes the activity, and
 * initViewVisible sets the title text.
 */
package com.torratix.mafia.module;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;

public class DemoActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)ImageView ivLeft;

    @InjectView(R.id.tvCenter)TextView tvCenter;

    @Override
    protected void initData() {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ivLeft must already be bound when super.onCreate returns, or this call throws
        // NullPointerException.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
    }

    @Override
    protected void initView() {
        // The content view is set in this hook rather than in onCreate, which never calls
        // setContentView itself.
        setContentView(R.layout.activity_family_create);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("创建家族");
    }
}
