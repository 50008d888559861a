/*
 * Groups fixed values into static nested classes so callers write forms such as
 * AppConstant.SP_USER.USER. These are SharedPreferences keys, Intent extra keys, int notification
 * ids, request and result codes, and two user-facing error texts. Nearly everything is a
 * compile-time constant. The exception is SDPATH, which is computed from the external storage root
 * when the class is first loaded and can be reassigned, since it is not final.
 */
package com.torratix.mafia.common;

import android.os.Environment;

/**
 * ==============================================
 * SharePreference存储常用常量、闲杂常用值常量类
 * ==============================================
 */
public class AppConstant {
    /**
     * SharePreference本地存储用户信息
     */
    public static final class SP_USER {
        // User
        public static final String USER = "sp_user_all";
        /**
         * Saved values are looked up by these exact strings, so changing a string orphans whatever
         * was stored under the old one.
         */
        public static final String CITY = "sp_user_city";
        public static final String ADDRESS = "sp_user_address";

    }

    /**
     * Storage keys for two server addresses, a main server URL and an openfire URL.
     */
    public static final class SP_SERVER {
        public static final String SERVER_URL = "SP_SERVER_URL";
        public static final String OPENFIRE_URL = "SP_OPENFIRE_URL";
    }

    /**
     * SharePreference本地存储引导页状态
     */
    public static final class SP_GUIDE {
        public static final String GUIDE = "sp_guide";
        public static final String WELCOME = "sp_welcome";
        public static final String VERSION = "sp_version";
        public static final String APK_ID = "apkid";
        public static final String REFRESHTIME = "sp_refreshtime";
        /**
         * Unlike its neighbours, this key has no "sp_" prefix.
         */
        public static final String GUIDE_SETTINGS = "click_from_settings";

    }

    /**
     * SharePreference本地存储用户主页数据
     */
    public static final class SP_MAIN {

        public static final String TAB = "SP_MAIN_TAB";
        public static final String ITEM = "SP_MAIN_ITEM";

    }

    /**
     * SharePreference本地存储提现信息
     */
    public static final class SP_WITHDRAW {

        public static final String ALL = "SP_WITHDRAW_ALL";
        /**
         * NAME and EMAIL use the prefix "SP_WITHDRAWB_" while ALL uses "SP_WITHDRAW_". The stored
         * keys are these literal strings, so they must stay as they are to keep reading existing
         * data.
         */
        public static final String NAME = "SP_WITHDRAWB_NAME";
        public static final String EMAIL = "SP_WITHDRAWB_EMAIL";

    }

    /**
     * SharePreference缓存消息
     */
    public static final class SP_MESSAGE {
        public static final String INFO = "message_info";
        public static final String TIME = "message_time";
    }

    /**
     * Four distinct ints, 1 through 4. A new kind needs a value not already used here.
     */
    public static final class NOTIFICATION_ID {
        public static final int MESSAGE = 1;
        public static final int WEBSITE = 2;
        public static final int JUSHA = 3;
        public static final int FAMILY = 4;
    }

    /**
     * Mixes an int request code (SEARCH = 1) with the string key "result", under which a returned
     * value is looked up.
     */
    public static final class REQUEST_CODE {
        public static final int SEARCH = 1;

        public static final String RESULT = "result";
    }

    public static final class INTENT_SEARCH {
        public static final String WORD = "intent_search_word";
        public static final String VOICE = "intent_search_voice";
        public static final String SPEAK = "intent_search_speak";
    }

    public static final class INTENT_WEB {
        public static final String URL = "intent_web_url";
        public static final String NAME = "intent_web_name";
    }

    public static final class INTENT_USER {
        public static final String PHONE = "intent_phone";
        public static final String VALIDCODE = "intent_validcode";

        /**
         * Extra key grouped with two int values, 0 for register and 1 for forgotten password.
         */
        public static final String PHONE_CODEFROME = "intent_phone_codefrome";
        public static final int PHONE_REGISTER = 0;
        public static final int PHONE_FORGETPWD = 1;

        public static final String EDIT_CARNO = "intent_carno_edit";

        public static final String STORE_FROMMAIN = "store_frommain";
    }


    public static final class INTENT_USER_CODE {
        public static final String MAIN_BACK = "intent_main_back";
        /**
         * Four distinct codes: login success 0, logout success 1, login closed -1, offline -2.
         * Because 0 means login success, an unset int default reads as that code.
         */
        public static final int LOGOUT_SUCCES = 1;
        public static final int LOGIN_SUCCES = 0;
        public static final int LOGIN_CLOSE = -1;

        public static final int LOGIN_OFFLINE = -2;

    }

    public static final class INTENT_JUSHAB {
        public static final String ID = "intent_jusha_id";
    }

    public static final class NOTIFY_SETTINGS {
        public static final String NAME = "NOTIFY_SETTINGS";

        public static final String MAIN_NOTIFY = "MAIN_NOTIFY";
        /**
         * The field name mixes case ("BIll"), and its value repeats the name exactly.
         */
        public static final String MAIN_NEW_BIll = "MAIN_NEW_BIll";

    }

    public static final class SMSSDK {
        public static final String APPKEY = "SMSSDK_APPKEY_PLACEHOLDER";
        public static final String APPSECRET = "SMSSDK_APPSECRET_PLACEHOLDER";
    }

    public static final class BAIDUPUSH {
        public static final String APPKEY = "BAIDUPUSH_APPKEY_PLACEHOLDER";
    }

    public final static class WECHAT_PAY {

        public final static String APPKEY = "WECHAT_APPID_PLACEHOLDER";

    }

    /**
     * Built as external storage root + separator + "Mafia" + separator. The trailing separator
     * lets file names be appended directly. It is evaluated once, at class load.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory()
            + java.io.File.separator + "Mafia" + java.io.File.separator;


    public static final class EXCEPTION_ERROR {

        /**
         * Chinese user-facing texts for a network failure and for a busy server.
         */
        public static final String NET_FAIL = "请检查网络";
        public static final String SEVER_BUSY = "服务器繁忙";

    }

}
