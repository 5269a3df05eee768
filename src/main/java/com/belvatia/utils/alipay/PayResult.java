package com.belvatia.utils.alipay;

/**
 * The answer of an Alipay payment, "resultStatus={9000};memo={...};result={...}": its status code
 * (9000 paid, 8000 being processed, 6001 cancelled, others failed).
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                int open = part.indexOf('{');
                int close = part.lastIndexOf('}');
                if (open >= 0 && close > open) {
                    resultStatus = part.substring(open + 1, close);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
