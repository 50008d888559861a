/*
 * Base for the app's screens. It sets window behaviour, runs the subclass setup hooks in a fixed
 * order, and shows broadcast loudspeaker messages as a popup while the screen is in front. A
 * receiver registered in onCreate copies each broadcast's JSON into a Bundle and posts it to
 * loudspeakerHandler one second later; the handler shows the popup and schedules its own hide five
 * seconds after that. isForground, switched in onResume and onPause, decides at delivery time
 * whether anything is shown.
 */
package com.torratix.mafia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ActivityManager;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.common.utils.PopWindowsTools;
import com.torratix.mafia.openfire.CommonData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    public String TAG = getClass().getName();
    public Context aContext;

    /**
     * Read when the handler receives a message, not when the broadcast arrives, so a broadcast
     * received while resumed but delivered after onPause only hides the popup.
     */
    public boolean isForground = false;

    public BroadcastReceiver allBroadcastReceiver;

    public Handler loudspeakerHandler;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The keyboard starts hidden and the window resizes its content when the keyboard opens;
        // the next call keeps the screen on while this activity is visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        aContext = this;
        //设置状态栏颜色
        try {
            // setStatusBarColor exists only from API 21, hence the version check; any exception in
            // this block is printed and creation continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatuBar));
        }
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        // initData and initView run before ButterKnife.inject, so views bound by annotation are
        // still null inside them and can first be used in initViewVisible; the content view must
        // be set by the end of initView for injection to find those views.
        initData();
        initView();
        ButterKnife.inject(this);
        initViewVisible();
        // Created on the main thread, so it runs on the main looper and can touch the popup
        // directly. A message with what 999 means hide; any other message replaces the current
        // popup with one built from its Bundle and queues a 999 five seconds later. Example: a
        // broadcast at 0 s is shown at 1 s and hidden at 6 s.
        loudspeakerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (!isForground) {
                    PopWindowsTools.hidePopupWindow();
                    return false;
                }
                if (msg.what == 999) {
                    PopWindowsTools.hidePopupWindow();
                } else {
                    PopWindowsTools.hidePopupWindow();
                    PopWindowsTools.showPopupWindow(
                            aContext,
                            msg.getData().getString("nickname"),
                            msg.getData().getString("msg"),
                            msg.getData().getString("picurl"),
                            msg.getData().getString("color"),
                            msg.getData().getString("isvip")
                    );
                    Message tempMsg = new Message();
                    tempMsg.what = 999;
                    loudspeakerHandler.sendMessageDelayed(tempMsg, 5 * 1000);
                }
                return false;
            }
        });

        IntentFilter allFilter = new IntentFilter();
        allFilter.addAction(CommonData.loudspeaker);
        // If nickname, msg, picurl, color or isvip is missing from the JSON, JSONException is
        // raised and printed, and no popup is queued.
        allBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject msg = new JSONObject(intent.getStringExtra("msg"));

                    Message handlerMsg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("nickname", msg.getString("nickname"));
                    bundle.putString("msg", msg.getString("msg"));
                    bundle.putString("picurl", msg.getString("picurl"));
                    bundle.putString("color", msg.getString("color"));
                    bundle.putString("isvip", msg.getString("isvip"));
                    handlerMsg.setData(bundle);
                    loudspeakerHandler.sendMessageDelayed(handlerMsg, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered here and released in onDestroy, so every created instance, paused ones
        // included, receives each broadcast; only the resumed one passes the isForground check.
        aContext.registerReceiver(allBroadcastReceiver, allFilter);

        ActivityManager.getAppManager().addActivity(this);
    }


    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initViewVisible();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        aContext.unregisterReceiver(allBroadcastReceiver);

        ActivityManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        isForground = true;
        Logger.d("isForground : " + isForground);
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isForground = false;
        Logger.d("isForground : " + isForground);
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
