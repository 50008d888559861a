/*
 * Extracts width and height strings from an image URL by finding digits-x-digits matches.
 */
package com.torratix.mafia.common.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLHelper {
    /**
     * 取url中最后一个"宽x高"片段，拆成宽、高两项；没有则返回null
     */
    public static String[] getImageWH(String url) {
        if (url != null) {

            String patternNum = "[0-9]+x[0-9]+";
            Pattern pattern = Pattern.compile(patternNum);
            Matcher m = pattern.matcher(url);
            String result = null;
            // Every match overwrites result. For example, "a_100x200/b_640x480.jpg" ends with
            // result = "640x480", which yields ["640", "480"].
            while (m.find()) {
                result = m.group();
            }
            if (result != null) {
                // The pattern has digits on both sides of the x, so the split always returns
                // exactly two numeric strings. They are not converted to numbers.
                String[] ss = result.split("x");

                return ss;
            }
        }
        return null;
    }
}
