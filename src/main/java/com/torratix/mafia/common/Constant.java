/*
 * Global constants: storage paths built from the external storage root when the class loads, and
 * Intent extra key strings grouped by screen in nested classes. Every field is static but not
 * final, so any code can reassign it at runtime.
 */
package com.torratix.mafia.common;

import android.os.Environment;

/**
 * 全局常量类
 */
public class Constant {

    public static String SDPATH = Environment.getExternalStorageDirectory() + java.io.File.separator + "Mafia" + java.io.File.separator;
    /**
     * Built by repeating the root and "Mafia" rather than from SDPATH. It ends with an "Audio"
     * folder and a trailing separator.
     */
    public static String AUDIO_PATH  = Environment.getExternalStorageDirectory()+java.io.File.separator+"Mafia"+java.io.File.separator+"Audio"+java.io.File.separator;

    public static class IntentKey{
        public static  String NNEWSBEAN = "NNEWSBEAN";
        public static  String WEBURL = "WEBURL";
        public static  String SHOW_PIC = "SHOW_PIC";
        /**
         * The key string is "SHOW_POSITION", not "POSITION". Sender and receiver only need to use
         * this same constant.
         */
        public static  String POSITION =  "SHOW_POSITION";
    }
    public static class IntentUser{
        public static  String ID = "USER_ID";
    }
    public static class IntentReport{
        public static  String BEAN = "REPORT_BEAN";
    }
    public static class IntentMoments {
        public static String MYUSERID = "MOMENTS_MYUSERID";
        public static String ID = "MOMENTS_ID";
    }
    public static class IntentCode {
        /**
         * The value string does not spell the field name. Only the constant itself must match on
         * both sides of the Intent.
         */
        public static String PHONE_NUM = "PHONPHONE_NUME_CODE";
        public  static  String PHONE_CODE_TYPE = "PHONE_CODE_TYPE";
    }
}
