/*
 * Downloads a file over HTTP on a background thread into a "mafia" folder on external storage. It
 * reports percent progress to a Handler, which updates the dialog's bar and label and, at 100,
 * dismisses the dialog and opens the file with the package installer. Progress counters and the
 * buffer are static and shared by every call, and each call resets them. The Handler is created on
 * the calling thread, so downloadFile must be called from a thread with a Looper, normally the
 * main thread, for its view updates to be legal.
 */
package com.torratix.mafia.common.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateTools {
    private static int len = 0;
    private static int index=0;
    private static int hasRead=0;
    private static Handler handler;
    /**
     * The read buffer is reused for each 4096-byte chunk.
     */
    private static byte[] buffer = new byte[4096];
    private static int size=0;

    /**
     * @param progressBar 下载时显示进度的ProgressBar对象
     * @param urlStr      文件下载URL的字符串对象
     * @param filename    下载文件的名称
     */
    public static void downloadFile(final UpdateInfoDialogFragment updateInfoDialogFragment,final ProgressBar progressBar, final String urlStr, final String filename) {
        // These counters are cleared so that progress from an earlier call does not carry into
        // this one.
        index=0;
        hasRead=0;
        buffer = new byte[4096];
        len = 0;
        size=0;
        File file = new File(Environment.getExternalStorageDirectory() + "/mafia/", filename);
        //如果文件目录不存在，创建它
        if (!file.exists()) {
            // Only the parent folder is created; FileOutputStream below creates the file itself.
            file.getParentFile().mkdirs();
        }
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.what carries the percent from 0 to 100.
                progressBar.setProgress(msg.what);
                // The label reads the static index, which the download thread may already have
                // moved past msg.what.
                updateInfoDialogFragment.tvDownloading.setText("正在下载（"+index+"%）");
                // Reaching 100 ends the flow: hide the bar, close the dialog and hand the file to
                // the installer.
                if(msg.what==100){
                    progressBar.setVisibility(View.GONE);
                    updateInfoDialogFragment.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    //data设置为下载好的安装包文件路径
                    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/mafia/", filename)),
                            "application/vnd.android.package-archive");
                    updateInfoDialogFragment.getActivity().startActivity(intent);
                }
                return false;
            }
        });
        //启动线程开始执行下载任务
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    //打开URL连接
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // getContentLength returns -1 when the server sends no length, and the code
                    // handles that case below.
                    size = connection.getContentLength();
                    InputStream inputStream = connection.getInputStream();
                    OutputStream outputStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/mafia/" + filename);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        hasRead=hasRead+len;
                        // The long cast keeps hasRead*100 from overflowing past about 21 MB; e.g.
                        // 500,000 of 2,000,000 bytes gives 25.
                        index=size>0?(int)(((long)hasRead*100)/size):0;
                        // One message is sent per chunk, so the same percent usually arrives many
                        // times.
                        handler.sendEmptyMessage(index);
                    }
                    // With no known length, every message above carried 0, so 100 is sent once at
                    // the end to trigger the install.
                    if(size<=0){
                        index=100;
                        handler.sendEmptyMessage(index);
                    }
                    inputStream.close();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partial file is removed after any failure.
                    new File(Environment.getExternalStorageDirectory() + "/mafia/", filename).delete();
                    // The view is touched only on the Handler's thread, never from this worker
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateInfoDialogFragment.tvDownloading.setText("下载失败");
                        }
                    });
                }
            }
        }).start();
    }

}
