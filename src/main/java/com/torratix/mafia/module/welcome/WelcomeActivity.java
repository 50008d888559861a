package com.torratix.mafia.module.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.module.JumpHelper;

/**
 * Welcome screen shown after the guide. It stays for a moment, then opens the login screen and
 * finishes itself.
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final long DELAY_MILLIS = 1500;

    private final Handler handler = new Handler();

    private final Runnable toLogin = new Runnable() {
        @Override
        public void run() {
            JumpHelper.toUserLogin(WelcomeActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        handler.postDelayed(toLogin, DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Leaving early (back key) must not open the login screen afterwards.
        handler.removeCallbacks(toLogin);
        super.onDestroy();
    }
}
