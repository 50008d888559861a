/*
 * Parses Alipay's result text once, in the constructor, into two fields that the getters return
 * unchanged. getValue finds each key whether it opens the string or follows a semicolon.
 */
package com.torratix.mafia.pay.alipay;

import android.text.TextUtils;

/**
 * The result string that Alipay's PayTask.pay returns, split into its parts. The string looks like
 * resultStatus={9000};memo={};result={partner="..."&...&sign="..."}. A key that is missing, or a
 * null or empty string, leaves that part null.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * Returns the text between key={ and its closing brace. The value ends at the first "};" after
     * it, or at the last "}" when it is the final part, so braces inside a value are kept.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // A key counts only at the very start of the string or right after a ';', so the same word
        // inside another value does not match. For example, in
        // resultStatus={9000};memo={};result={abc}, resultStatus starts at 0: start becomes 14,
        // the first "};" is at 18, and the value is 9000.
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        if (start > 0) {
            // Steps over the ';' so that start points at the key. The start-of-string case has no
            // separator to skip.
            start++;
        }
        start += prefix.length();
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        // Returns null when the only '}' lies before the value, as when the last part has no
        // closing brace.
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    /**
     * 9000 paid, 8000 waiting for confirmation, anything else failed or cancelled.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
