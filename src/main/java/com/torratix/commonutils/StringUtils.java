package com.torratix.commonutils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Text for display: the value as a string, or defValue when the value is null or empty. Numbers
     * are shown as they are, e.g. getString(4, "") gives "4".
     */
    public static String getString(Object value, String defValue) {
        if (value == null) {
            return defValue;
        }
        String str = value.toString();
        return str.length() == 0 ? defValue : str;
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
