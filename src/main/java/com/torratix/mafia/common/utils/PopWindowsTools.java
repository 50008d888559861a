/*
 * Shows one loudspeaker banner at the top of the screen. It adds a TYPE_TOAST window straight to
 * the WindowManager and keeps the view and manager in static fields so hidePopupWindow can remove
 * it later. While isShown is true, showPopupWindow does nothing, so a second message is dropped
 * rather than queued. Tapping the banner hides it.
 */
package com.torratix.mafia.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torratix.mafia.common.view.CircleImageView;

public class PopWindowsTools {
	private static View mView = null;
	private static WindowManager mWindowManager = null;
	private static Context mContext = null;
	public static Boolean isShown = false;

	public static void showPopupWindow(Context context, String nickname, String msg, String picurl, String color, String isvip) {
		Log.d("TEST", "showPopupWindow.isShown == " + isShown);
		// This guard keeps a second banner from being added over the first.
		if (!isShown) {
			isShown = true;
			// The application context is stored in the static field rather than the caller's
			// context.
			mContext = context.getApplicationContext();
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mView = setUpView(context,nickname,msg, picurl, color,isvip);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// A toast-type window can appear above other windows without an activity window to
			// host it.
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			// Not focusable, so key input keeps going to the window underneath.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			// The height comes from a dimension resource, while the width spans the screen.
			params.height = (int) mContext.getResources().getDimension(R.dimen.loudspeakerheight);
			params.gravity = Gravity.TOP;

			mWindowManager.addView(mView, params);
		}
	}

	public static void hidePopupWindow() {
		// Removing a view that was never added would throw, so both the flag and the view are
		// checked first.
		if (isShown && null != mView) {
			mWindowManager.removeView(mView);
			isShown = false;
		}
	}

	private static View setUpView(Context context,String nickname,final String msg,String picurl, String color,String isvip) {
		View view = LayoutInflater.from(context).inflate( R.layout.layout_loudspeaker_content,null);
		// Color.parseColor throws IllegalArgumentException for a string it can't parse, such as an
		// empty one.
		view.setBackgroundColor(Color.parseColor(color));
		final TextView tvloudspeakermsg = (TextView)view.findViewById(R.id.tvloudspeakermsg);
		tvloudspeakermsg.setText(msg);
		TextView tvNickname = (TextView) view.findViewById(R.id.tvNickname);
		tvNickname.setText(nickname);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			 	hidePopupWindow();
			}
		});

		tvloudspeakermsg.setText(msg);
		CircleImageView ivFacePic = (CircleImageView) view.findViewById(R.id.ivFacePic);
		ImageLoader.getInstance().displayImage(picurl, ivFacePic);

		ImageView ivIsVIP = (ImageView)view.findViewById(R.id.ivIsVIP);
		// Only the exact string "1" shows the VIP badge; null or any other value hides it.
		if("1".equals(isvip)){
			ivIsVIP.setVisibility(View.VISIBLE);
		} else{
			ivIsVIP.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(picurl, ivFacePic);
		return view;
	}


}
