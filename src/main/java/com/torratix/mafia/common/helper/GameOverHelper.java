/*
 * Builds a post-game popup with three buttons: bad rating, good rating and MVP vote. Each button
 * posts one request through the shared API and then closes the popup. Requests use MapParamsProxy
 * parameters, run on the io scheduler, and turn their JSON replies into short toasts on the main
 * thread. However the popup closes, whether by a button or a touch outside, its dismiss listener
 * reports finish(1) to the caller.
 */
package com.torratix.mafia.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.DensityUtil;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GameOverHelper {
    /**
     * context is cast to Activity, so passing any other Context throws ClassCastException. The
     * width wraps its content, and the height is fixed at 90 dp converted to pixels.
     */
    public static PopupWindow getPopupWindow(final Context context, final String gameid, final String userid, final String touserid, final String seat, final ClickFinishListener clickFinishListener) {
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        final View viewPopUpWindow = layoutInflater.inflate(R.layout.popupwindow_pingxuan, null);
        final PopupWindow popupWindow = new PopupWindow(viewPopUpWindow, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 90), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The background is set together with outside-touchable; on older Android versions a
        // PopupWindow needs a background to react to outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Only ACTION_OUTSIDE is consumed, after the popup is dismissed. Every other event returns
        // false so it still reaches the buttons.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handle = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    handle = true;
                }
                return handle;
            }
        });
        viewPopUpWindow.findViewById(R.id.btnChaPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnChaPin sends type "0" and btnHaoPin sends type "1", both aimed at touserid.
                updateFriendly(context, gameid, touserid, "0");
                popupWindow.dismiss();

            }
        });
        viewPopUpWindow.findViewById(R.id.btnHaoPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFriendly(context, gameid, touserid, "1");
                popupWindow.dismiss();
            }
        });
        viewPopUpWindow.findViewById(R.id.btnMVP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // seat is used only here, as part of the MVP vote.
                addMvpVoteService(context, gameid, touserid, seat);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including right after a button press, so finish(1) is
                // reported once per close. A null listener throws here.
                clickFinishListener.finish(1);
            }
        });
        return popupWindow;
    }


    /**
     * Sends gameid, seat and toid on top of MapParamsProxy's default fields. Result "1" shows a
     * fixed success text, "2" shows the server's message, and "3" shows a fixed server-error text.
     * Any other result shows nothing.
     */
    public static void addMvpVoteService(final Context context, String gameid,String toid,String seat) {

        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("gameid", gameid)
                .addParam("seat", seat)
                .addParam("toid", toid)                .builder();

        ModelApiUtil.getInstance().getShiyuApi()
                .postAddMvpVoteService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString coerces a numeric 1 to "1", so the comparison works
                            // whether the server sends the result as a number or as a string.
                            if ("1".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("评价MVP成功");
                            } else if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            } else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON, or has no "result" key, is only printed.
                            // The user sees no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * fromid comes from the logged-in user's info, so this needs getUserInfoBean() to return a
     * user. Reply handling matches addMvpVoteService apart from the success text.
     */
    public static void updateFriendly(final Context context, String gameid,String toid,String type) {

        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("gameid", gameid)
                .addParam("fromid", BaseApplication.getInstance().getUserInfoBean().getId())
                .addParam("toid", toid)
                .addParam("type", type)
                .builder();

        ModelApiUtil.getInstance().getShiyuApi()
                .postUpdateFriendlyService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("1".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("评价成功");
                            } else if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            } else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Callback for when the popup closes. getPopupWindow only ever passes flag 1.
     */
    public interface ClickFinishListener {
        void finish(int flag);
    }
}
