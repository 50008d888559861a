/*
 * Shows an app update dialog with a message and an APK size, and lets the user start the download.
 * The values come from the constructor, which also copies them into the fragment arguments. build
 * reads them back from the arguments whenever show(FragmentActivity) was not used, such as after
 * the system re-creates the fragment through the no-argument constructor. The positive button
 * hands the download to UpdateTools at most once per instance. The negative button exists only
 * when ismust is not 1.
 */
package com.torratix.mafia.common.update;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.ISimpleDialogListener;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;

public class UpdateInfoDialogFragment extends SimpleDialogFragment {
    public static String TAG = "软件更新";
    public Activity activity;
    private FragmentActivity mActivity;
    private TextView tvUpdateInfo,tvSize;
    public  TextView tvDownloading;
    private ProgressBar progressBar;
    //下载路径
    private String downloadurl;
    //apk大小
    private String size;
    //消息提示
    private String message;
    //强制更新
    private int ismust;
    //下载状态
    private boolean isdownloading=false;
    
    public UpdateInfoDialogFragment() {
    }

    /**
     * Sets the fields for immediate use and mirrors them into the arguments Bundle under the same
     * keys that build reads back.
     */
    public UpdateInfoDialogFragment(Activity activity, String downloadurl,String message, String size, int ismust) {
        this.activity=activity;
        this.downloadurl=downloadurl;
        this.size=size;
        this.ismust=ismust;
        this.message=message;
        // kept in the arguments, so that a dialog the system re-creates still has them
        Bundle arguments = new Bundle();
        arguments.putString("downloadurl", downloadurl);
        arguments.putString("message", message);
        arguments.putString("size", size);
        arguments.putInt("ismust", ismust);
        setArguments(arguments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saving mActivity here makes build trust the fields already set instead of reloading them
     * from the arguments; the fragment is added under TAG.
     */
    public void show(FragmentActivity mActivity) {
        this.mActivity=mActivity;
        show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // A null mActivity means the fields may be empty, so they are restored from the arguments;
        // a missing ismust reads back as 0, which still shows the cancel button.
        if (mActivity == null) {
            mActivity = getActivity();
            downloadurl = getArguments().getString("downloadurl");
            message = getArguments().getString("message");
            size = getArguments().getString("size");
            ismust = getArguments().getInt("ismust");
        }
        builder.setTitle("版本更新");
        View view= LayoutInflater.from(mActivity).inflate(R.layout.dialog_updateinfo,null);
        // The progress bar id comes from a different library's R class than the other views.
        progressBar=(ProgressBar) view.findViewById(com.zshu.emptyview.R.id.progress_horizontal);
        tvUpdateInfo=(TextView) view.findViewById(R.id.tvUpdateInfo);
        tvDownloading=(TextView) view.findViewById(R.id.tvDownloading);
        tvSize=(TextView) view.findViewById(R.id.tvSize);
        tvUpdateInfo.setText(message);
        tvSize.setText("大小："+size);
        builder.setView(view);

        // positive button
        builder.setPositiveButton("更新",new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    // isdownloading is private and nothing in this class resets it, so only the
                    // first tap starts a download and later taps only show a toast.
                    if(!isdownloading){
                        isdownloading=true;
                        progressBar.setVisibility(View.VISIBLE);
                        tvDownloading.setVisibility(View.VISIBLE);
                        UpdateTools.downloadFile(UpdateInfoDialogFragment.this,progressBar,downloadurl,"mafia.apk");
                    }else{
                        ToastUtils.showShortMessage("正在下载中，请耐心等候");
                    }
                } catch (Exception e) {
                   // A failed download start is only printed, and the listener below is still
                   // notified.
                   e.printStackTrace();
                }
                // This runs on every tap, including taps made while a download is already running,
                // and always passes request code 0.
                ISimpleDialogListener listener = getDialogListener();
                if (listener != null) {
                    listener.onPositiveButtonClicked(0);
                }
            }
        });

        // When ismust is 1, the update is forced: no cancel button is added, and the update button
        // never dismisses the dialog.
        if (ismust != 1) {
            // negative button
            builder.setNegativeButton("取消", new View.OnClickListener() {
                public void onClick(View v) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(0);
                    }
                    // The listener is notified before the dialog is dismissed.
                    UpdateInfoDialogFragment.this.dismiss();
                }
            });
        }
        return builder;
    }


}
