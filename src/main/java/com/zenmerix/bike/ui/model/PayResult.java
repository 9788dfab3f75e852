/*
 * Parses the pay result string with one regular expression and keeps the resultStatus and result
 * values; both stay null for a null input or a missing key.
 */
package com.zenmerix.bike.ui.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string PayTask.pay returns, "resultStatus={9000};result={...};memo={...}", split into its
 * parts. resultStatus 9000 means paid, 8000 still processing, 6004 unknown.
 */
public class PayResult {
    /**
     * The non-greedy content ends at the first "}" followed by ";" or the end. For example,
     * "resultStatus={9000};memo={}" yields resultStatus with 9000 and memo with an empty value.
     */
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
