/*
 * Builds a form for creating a hongbao, with a gold amount, a packet count, a description, and a
 * switch that picks the isfamily value sent with the request. build inflates the form and wires
 * both buttons. The positive button runs validate, posts the hongbao behind a hint dialog, closes
 * the fragment and then notifies any ISimpleDialogListener. The negative button notifies the
 * listener and closes. Replies arrive on the main thread and are shown as a toast or as a message
 * against mActivity.
 */
package com.torratix.mafia.module.family;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.AutoSwitchButton;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.ISimpleDialogListener;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;
import com.torratix.mafia.openfire.FamilyHelper;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HongBaoDialogFragment extends SimpleDialogFragment {
    /**
     * Used as the fragment tag when the dialog is shown through show(FragmentActivity).
     */
    public static String TAG = "拆红包";
    private FragmentActivity mActivity;
    String hongbaoid;
    EditText etHongBaoNum;
    EditText etGoldNum;
    EditText etHongBaoTitle;
    AutoSwitchButton rbUser;
    Button negativeButton;
    Button positiveButton;

    /**
     * Stores the activity so build can inflate with it, then shows the dialog through that
     * activity's support fragment manager.
     */
    public void show(FragmentActivity activity) {
        mActivity = activity;
        show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These window settings are applied before super builds the content: no title bar, a
        // transparent background, and no cancelling on an outside touch.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // mActivity is null when the fragment was shown without show(FragmentActivity), such as
        // after recreation by the system, so the host activity is used instead.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_createhongbao, null);
        etHongBaoNum = (EditText) view.findViewById(R.id.etHongBaoNum);
        etGoldNum = (EditText) view.findViewById(R.id.etGoldNum);
        etHongBaoTitle = (EditText) view.findViewById(R.id.etHongBaoTitle);
        rbUser = (AutoSwitchButton) view.findViewById(R.id.rbUser);
        negativeButton = (Button) view.findViewById(R.id.negativeButton);
        positiveButton = (Button) view.findViewById(R.id.positiveButton);
        builder.setView(view);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (validate()) {
                        MapParamsProxy paramsProxy = MapParamsProxy.Builder()
                                .addParam("familyid", FamilyHelper.getFamily().getFamilyId())
                                .addParam("hongbaoid", hongbaoid)
                                .addParam("hongbaonum", etHongBaoNum.getText().toString())
                                .addParam("description", etHongBaoTitle.getText().toString())
                                .addParam("goldnum", etGoldNum.getText().toString());
                        // A checked switch sends isfamily "0" and an unchecked one sends "1".
                        if (rbUser.isChecked()) {
                            paramsProxy.addParam("isfamily", "0");
                        } else {
                            paramsProxy.addParam("isfamily", "1");
                        }
                        Map<String, Object> params = paramsProxy.builder();
                        final Dialog loadDialog = ViewTools.showHintDialog(mActivity, "发红包中...");
                        ModelApiUtil.getInstance().getShiyuApi().postAddHongBaoService(params).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        loadDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loadDialog.dismiss();
                                        ToastUtils.showShortMessage(e.getMessage());
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        try {
                                            JSONObject result = new JSONObject(response);
                                            // A result of "1" shows a toast, "2" and "3" open a
                                            // message through ViewTools.showMessage, and any other
                                            // value shows nothing.
                                            if ("1".equals(result.getString("result"))) {
                                                ToastUtils.showShortMessage("发包成功");
                                            } else if ("2".equals(result.getString("result"))) {
                                                ViewTools.showMessage(mActivity, (result.getString("message")));
                                            } else if ("3".equals(result.getString("result"))) {
                                                ViewTools.showMessage(mActivity, ("服务器错误"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // The fragment is dismissed right after subscribing, without waiting for
                        // the reply. That is why the callbacks use mActivity and not this
                        // fragment.
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //监听Dialog内部的“ok”按钮点击事件
                //获取监听器，该监听器由接口ISimpleDialogListener定义
                ISimpleDialogListener listener = getDialogListener();
                // This runs on every press of the positive button, whether validation passed,
                // failed or threw. The listener is therefore told of the press even when nothing
                // was sent.
                if (listener != null) {
                    //点击事件回调
                    listener.onPositiveButtonClicked(0);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told of the press before the dialog closes.
                ISimpleDialogListener listener = getDialogListener();
                if (listener != null) {
                    listener.onNegativeButtonClicked(0);
                }
                dismiss();
            }
        });
        return builder;
    }

    /**
     * Checks run in order and only the first failure is shown: empty gold, then empty count, then
     * a count under 3, then a description over 30 characters. For example, a count of "2" is
     * rejected and "3" passes. A non-numeric count makes parseInt throw NumberFormatException,
     * which the click handler catches and logs.
     */
    private boolean validate() {
        boolean result = true;
        String goldnum = etGoldNum.getText().toString();
        String hongbaonum = etHongBaoNum.getText().toString();
        String hongbaotitle = etHongBaoTitle.getText().toString();
        if ("".equals(goldnum)) {
            result = false;
            ToastUtils.showShortMessage("请输入金币数量");
        } else if ("".equals(hongbaonum)) {
            result = false;
            ToastUtils.showShortMessage("请输入红包数量");
        } else if (Integer.parseInt(hongbaonum) < 3) {
            result = false;
            ToastUtils.showShortMessage("红包数量不能少于3个");
        } else if (hongbaotitle.length() > 30) {
            result = false;
            ToastUtils.showShortMessage("红包介绍不能多于30个字符");
        }
        return result;
    }
}
