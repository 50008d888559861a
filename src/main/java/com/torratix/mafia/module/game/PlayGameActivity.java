/*
 * Hosts a game room screen, with a chat fragment in the main frame, a player fragment in a left
 * drawer and a family fragment in a right drawer. onCreate builds all three through initViews and
 * then attaches the drawer listener in initEvent, which needs drawerLayout to be assigned first.
 * The back key asks for confirmation before leaving the room, stopping night speech and finishing.
 * onResume finishes the screen when RoomHelper holds no room. The static isForeground flag is true
 * only between onResume and onPause.
 */
package com.torratix.mafia.module.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.module.family.FragmentFamily;
import com.torratix.mafia.module.game.content.ChatFragment;
import com.torratix.mafia.module.game.left.PlayerFragment;
import com.torratix.mafia.module.game.left.RtmpTool;
import com.torratix.mafia.openfire.RoomHelper;

/**
 * 游戏的主界面
 */
public class PlayGameActivity extends BaseActivity {
	public DrawerLayout drawerLayout;

	private RelativeLayout left_menu_layout;
	private RelativeLayout right_xiaoxi_layout;
	private ActionBarDrawerToggle drawerbar;
	/**
	 * Static, so it can be read without an instance; set true in onResume and false in onPause.
	 */
	public static boolean isForeground = false;

	/**
	 * Left empty, like the next two hooks; all setup runs from onCreate through initViews and
	 * initEvent.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViewVisible() {
	}
	
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Only the back key gets handling here; every key returns false without a call to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewTools.showConfirm(aContext, "房间提示", "是否确认要离开房间？", "确认", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Order on confirm: leave the room, clear the stored room object if
                            // one remains, stop night speech, then finish.
                            RoomHelper.leaveRoom();
                            if(RoomHelper.getMuc() != null){
                            	RoomHelper.setMuc(null, true);
                            }
                            RtmpTool.stopNightSpeak();
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        return false;
    }
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initViews();
		initEvent();
	}
	
	public void initViews(){
		setContentView(R.layout.activity_play_game);
		
		ChatFragment cf = new ChatFragment();
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction f_transaction = fManager.beginTransaction();
		// commitAllowingStateLoss commits without throwing even after the activity state has been
		// saved, at the cost that the change may be missing on restore.
		f_transaction.replace(R.id.main_content_frame_parent, cf);
		f_transaction.commitAllowingStateLoss();
		
		initLeftLayout();
		initRightLayout();
	}
	
	public void initLeftLayout(){
		
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		// An ARGB colour whose 0x7f alpha lays a half-transparent grey over the content while a
		// drawer is open.
		drawerLayout.setScrimColor(0x7f404040);
		left_menu_layout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
		PlayerFragment pf = new PlayerFragment();
		
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction f_transaction = fManager.beginTransaction();
		f_transaction.replace(R.id.main_left_drawer_layout, pf);
		f_transaction.commitAllowingStateLoss();
	}
	
	public void initRightLayout(){
		
		right_xiaoxi_layout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);
		
		FragmentFamily infoFragment = new FragmentFamily();
		Bundle arguments = new Bundle();
		// The fragment reads SHOWBAR from its arguments, so it is set before the fragment is
		// attached.
		arguments.putBoolean(FragmentFamily.SHOWBAR, true);
		infoFragment.setArguments(arguments);
		
		
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction f_transaction = fManager.beginTransaction();
		f_transaction.replace(R.id.main_right_drawer_layout, infoFragment);
		f_transaction.commitAllowingStateLoss();
	}
	
	private void initEvent(){
		// Both overrides only call super; the open and close strings are the toggle's
		// accessibility descriptions, and the toggle serves as the drawer listener.
		drawerbar = new ActionBarDrawerToggle(PlayGameActivity.this, drawerLayout, R.mipmap.ic_launcher, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }

            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);

            }
        };
        drawerLayout.setDrawerListener(drawerbar);
	}
	
	public void openLeftLayout(){
		// Closes the left drawer if it is open and opens it otherwise; openRightLayout does the
		// same for the right drawer.
		if(drawerLayout.isDrawerOpen(left_menu_layout)){
			drawerLayout.closeDrawer(left_menu_layout);
		}else{
			drawerLayout.openDrawer(left_menu_layout);
		}
	}
	public void openRightLayout(){
		if(drawerLayout.isDrawerOpen(right_xiaoxi_layout)){
			drawerLayout.closeDrawer(right_xiaoxi_layout);
		}else{
			drawerLayout.openDrawer(right_xiaoxi_layout);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no room object held, for example after leaving the room, the screen finishes,
		// though isForeground is still set true below during this call.
		if(RoomHelper.getMuc() == null){
			finish();
		}
		isForeground = true;
		Logger.d("isForeground " + isForeground);
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
		Logger.d("isForeground " + isForeground);
	}
}
