/*
 * Opens the ShareSDK one-key share panel for a game report, with an extra in-app entry that
 * publishes the report to the app's own feed. External shares go through the callback into
 * shareReportCallback with a platform type code. The in-app entry goes through showDialogEdit into
 * publishZhanbao. Both server calls build parameters with MapParamsProxy, send them on the io
 * scheduler and show toasts on the main thread based on the reply's "result" field.
 */
package com.torratix.mafia.common.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.logger.Logger;
import com.torratix.greendao.PReportBean;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ApiService;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ==============================================
 * 分享工具类
 * ==============================================
 */
public class ShareSDKHelper {

    public static void showShare(final Context context, final PReportBean bean) {

        // The SDK is initialised with the caller's context before the OnekeyShare panel is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(bean.getReporttitle());
        // The report URL serves as the title link, the content link and the site link, so all
        // three open the same page. The image comes from the URL ApiService.SHARE_LOGO.
        oks.setTitleUrl(bean.getUrl());
        oks.setText("手机玩杀人游戏，就在手杀app");
        oks.setImageUrl(ApiService.SHARE_LOGO);
        oks.setUrl(bean.getUrl());
        oks.setSite(context.getResources().getString(R.string.app_name));
        oks.setSiteUrl(bean.getUrl());
        oks.setSilent(false);

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
        String label = "杀友圈";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                ShareSDKHelper.showDialogEdit(context, "分享到杀友圈", null, "分享", "取消", bean);
            }
        };
        // The custom entry uses the share_logo drawable and a Chinese label. Tapping it opens the
        // in-app edit dialog instead of an external platform.
        oks.setCustomerLogo(enableLogo, label, listener);

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.d("onComplete");
                ToastUtils.showShortMessage("分享成功");
                // Platform mapping: the three Wechat variants give "1", SinaWeibo gives "2" and QQ
                // gives "3". Any other platform name keeps the starting "1", so it is reported
                // like Wechat.
                String type = "1";
                String name = platform.getName();
                if (WechatMoments.NAME.equals(name) || Wechat.NAME.equals(name) || WechatFavorite.NAME.equals(name)) {
                    type = "1";
                } else if (SinaWeibo.NAME.equals(name)) {
                    type = "2";
                } else if (QQ.NAME.equals(name)) {
                    type = "3";
                }
                // Only a completed share reaches the server. Errors and cancels produce a toast
                // and nothing more.
                shareReportCallback(context, bean.getGameid(), type);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Called with a null throwable, this string concatenation would still build rather
                // than throw.
                Logger.d("onError" + throwable.getMessage());
                ToastUtils.showShortMessage("分享失败");

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.d("onCancel");
                ToastUtils.showShortMessage("取消分享");
            }
        });

        oks.show(context);


    }


    /**
     * showShare passes a null message, so the dialog shows only the title and the edit box. Cancel
     * just closes the dialog.
     */
    public static void showDialogEdit(final Context context, String title, String message, String btnText, String
            cancelText, final PReportBean bean) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edit, null);
        final EditText etContent = (EditText) view.findViewById(R.id.etContent);
        etContent.setHint("说点什么吧");
        etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when the button is tapped, and an empty entry is still
                        // sent, as an empty title. The gameid, reportid and url come from the bean
                        // captured when the dialog was built.
                        publishZhanbao(context, etContent.getText().toString(), bean.getGameid(), bean.getReportid(), bean.getUrl());
                     }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }


    public static void publishZhanbao(Context context, String title, String gameid, String reportid, String url) {

        MapParamsProxy paramsProxy = MapParamsProxy.Builder()
                .addParam("gameid", gameid)
                .addParam("reportid", reportid)
                .addParam("title", title);

        // Calling builder() on the kept proxy gives the same encoded map that a chained call
        // would.
        Map<String, Object> params = paramsProxy.builder();

        ModelApiUtil.getInstance().getShiyuApi()
                .postAddActionService(params)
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
                                ToastUtils.showShortMessage("分享成功");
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
     * 分享战报回调
     */
    public static void shareReportCallback(Context context, String gameid, String shareType) {

        // Sends gameid and sharetype on top of the default fields. Result "1" and result "2" both
        // show the server's own message, and "3" shows a fixed server-error text.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("gameid", gameid)
                .addParam("sharetype", shareType)
                .builder();

        ModelApiUtil.getInstance().getShiyuApi()
                .postShareReportCallBackService(params)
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
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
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
}
