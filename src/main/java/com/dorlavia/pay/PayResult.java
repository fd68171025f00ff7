/*
 * Keeps only resultStatus and result from the semicolon-separated parts and skips memo; both
 * fields stay null for empty input.
 */
package com.dorlavia.pay;

import android.text.TextUtils;

/**
 * Alipay's raw result "resultStatus={9000};result={...};memo={...}". resultStatus 9000 is paid,
 * 8000 is waiting for confirmation, anything else is not paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result")) {
                result = getValue(param, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix) + prefix.length();
        int end = content.lastIndexOf("}");
        // For "resultStatus={9000}" the prefix is 14 characters, so start is 14 and the last } is
        // at 18, giving "9000". A missing prefix makes indexOf -1, so start is 13, below 14, and
        // "" is returned.
        return start >= prefix.length() && end >= start ? content.substring(start, end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
