/*
 * Shows the welcome layout and at once asks JumpHelper to open the login screen, all within
 * onCreate, so the screen is only passed through.
 */
package com.torratix.mafia.module.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.module.JumpHelper;

/**
 * Welcome screen that GuideActivity opens: it leads on to the login screen and finishes itself.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Called after setContentView, so the layout is in place before the jump starts.
        JumpHelper.toUserLogin(this);
    }
}
