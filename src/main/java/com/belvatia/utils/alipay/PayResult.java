/*
 * Splits an Alipay result string on ";" into the resultStatus, result and memo parts. The
 * constructor tests each part's start and takes the text between "key={" and its last "}". A part
 * that is missing or malformed leaves its field null.
 */
package com.belvatia.utils.alipay;

/**
 * The result string of an Alipay payment, resultStatus={9000};memo={...};result={...}, split into
 * its three parts. 9000 means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.isEmpty()) return;
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because "resultStatus" also starts with
            // "result". In the other order the status would land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Example: "memo={ok}" with key memo gives "ok". The text must start with "key={" and have a
     * closing brace at or after the value's start; otherwise the result is null.
     */
    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
