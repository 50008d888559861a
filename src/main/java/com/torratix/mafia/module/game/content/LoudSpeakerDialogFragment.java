/*
 * Shows a dialog with one text field and two buttons, and sends the typed text to the server as a
 * loudspeaker message. The positive button checks the field with validate(), builds a request with
 * a "message" parameter, and subscribes to it. A loading dialog stays up until the request ends.
 * The result is reported in a toast. This dialog closes as soon as the request starts, and the
 * request keeps running after it closes. Both buttons pass index 0 to the dialog listener if one
 * is set, and build() must run before any click because it assigns etLoudspeaker.
 */
package com.torratix.mafia.module.game.content;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.ISimpleDialogListener;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  小喇叭对话框
 */
public class LoudSpeakerDialogFragment extends SimpleDialogFragment {
    /**
     * Tag that show() passes to the fragment manager when it adds this dialog.
     */
    public static String TAG = "发送小喇叭";
    private FragmentActivity mActivity;
    /**
     * Assigned in build() from the inflated layout, then read by validate() and by the positive
     * button's handler.
     */
    EditText etLoudspeaker;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * show() stores the activity that build() inflates with; when the system re-creates the
     * dialog without show(), build() takes the host activity.
     */
    public void show(FragmentActivity mActivity) {
        this.mActivity = mActivity;
        this.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated with no parent; builder.setView() is what puts the view into the dialog.
        View view = inflater.inflate(R.layout.dialog_loudspeaker, null);
        etLoudspeaker = (EditText) view.findViewById(R.id.etLoudspeaker);
        view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (validate()) {
                        // The text is sent exactly as typed, with no trimming, because validate()
                        // rejects only the exact empty string.
                        Map<String, Object> params = MapParamsProxy.Builder()
                                .addParam("message", etLoudspeaker.getText().toString())
                                .builder();
                        // The loading dialog belongs to mActivity rather than to this fragment, so
                        // it can outlive dismiss() below; it is closed in onCompleted or onError.
                        final Dialog loadDialog = ViewTools.showHintDialog(mActivity, "发送消息中...");
                        // The request runs on an IO thread, and its callbacks come back on the
                        // main thread, so dismissing dialogs and showing toasts there touches the
                        // UI safely.
                        ModelApiUtil.getInstance().getShiyuApi().postAddLoudspeakerService(params)
                                .subscribeOn(Schedulers.io())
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
                                    public void onNext(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            // A result of "1" shows a fixed success toast, and "2"
                                            // shows the server's own message; any other result
                                            // shows nothing. A body that fails to parse is printed
                                            // and then ignored.
                                            if ("1".equals(jsonObject.getString("result"))) {
                                                ToastUtils.showShortMessage("发送小喇叭成功");
                                            } else if ("2".equals(jsonObject.getString("result"))) {
                                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // Runs right after subscribing, so the dialog closes while the request is
                        // still in flight.
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every positive click, even when validation failed and no request was
                // sent.
                ISimpleDialogListener listener = getDialogListener();
                if (listener != null) {
                    listener.onPositiveButtonClicked(0);
                }
            }
        });
        view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISimpleDialogListener listener = getDialogListener();
                if (listener != null) {
                    listener.onNegativeButtonClicked(0);
                }
                // The listener is told first, then the dialog closes.
                dismiss();
            }
        });

        builder.setView(view);
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this runs ahead of
        // super.onCreateView(). The transparent background lets the layout draw its own frame, and
        // touches outside the dialog do not close it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //输入检验
    private boolean validate() {
        boolean ret = true;
        String message = etLoudspeaker.getText().toString();
        // Only a completely empty field is rejected; a field holding only spaces passes, e.g. "  "
        // is sent.
        if ("".equals(message)) {
            ret = false;
            ToastUtils.showShortMessage("请输入小喇叭的内容");
        }
        return ret;
    }
}
