/*
 * Queues an APK download through the system DownloadManager and saves the returned download id
 * under "apkid" in shared preferences, or opens the store listing for this app's package. A static
 * flag lets only one download be queued, and this class never clears it.
 */
package com.torratix.mafia.common.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.SharedPreUtils;
import com.torratix.commonutils.logger.Logger;

public class APKHelper {
    public static boolean isDownloading=false;
    /** 下载更新文件
     * @param url*/
    public static void downloadApk(Context context, String url) {
        // Once a download has been queued, later calls do nothing.
        if(!isDownloading){
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUrl = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(downloadUrl);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle(context.getResources().getString(R.string.app_name) + "新版本下载");
            request.setVisibleInDownloadsUi(false);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setMimeType("application/cn.wou.download.file");
            // enqueue returns the download id as a long, which is stored as a string.
            SharedPreUtils.setString(context, "apkid", Long.toString(manager.enqueue(request)));
            isDownloading=true;
        }
    }

    public static void toMarket(Context context) {
        Intent market = new Intent(Intent.ACTION_VIEW);
        // The market scheme points at this package's own listing.
        market.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        Logger.d(context.getPackageName());
        context.startActivity(market);
    }

}
