package com.torratix.commonutils;

import android.os.Environment;

public class ExternalStorageUtil {

    /**
     * @return true when external storage is mounted and writable
     */
    public static boolean isExistSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
