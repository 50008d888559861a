/*
 * Shows a full-screen, focusable PopupWindow centred over a given view. It holds a title and a
 * grid of players built by ListPlayerAdapter from a JSONArray. Touching outside the popup or
 * tapping its content dismisses it.
 */
package com.torratix.mafia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ch.mafiaandroid.R;

import org.json.JSONArray;

public class PopupWindowHelper {

    public static void showPlayerPopupWindow(final Context context,View view,String title,JSONArray playerList){
        // The cast means context must be an Activity, or this throws ClassCastException.
        final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        final View viewPopUpWindow = inflater.inflate( R.layout.popupwindow_palyer_list, null );
        TextView tvTitle=(TextView)viewPopUpWindow.findViewById(R.id.tvTitle);
        GridView gvPlayer=(GridView)viewPopUpWindow.findViewById(R.id.lvPlayer);

        // The last argument makes the popup focusable, so it takes input away from the activity
        // while it is shown.
        final PopupWindow popupWindow = new PopupWindow( viewPopUpWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Setting a background drawable is what lets the popup react to touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives only because setOutsideTouchable is true; other touches
                // are passed on to the popup's own views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        tvTitle.setText(title);
        ListPlayerAdapter adapter=new ListPlayerAdapter(context,playerList);
        gvPlayer.setAdapter(adapter);

        // Closes the popup window when its content is clicked.
        viewPopUpWindow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 显示PopupWindow
        popupWindow.showAtLocation( view, Gravity.CENTER, 0, 0 );
        popupWindow.update();
    }







}
