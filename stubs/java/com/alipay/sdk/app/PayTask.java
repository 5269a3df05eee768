// Stand-in for Alipay (com.alipay.sdk.app.PayTask, served as alipaysdk-android 15.8.40 but not usable
// here): the served task pays through the Alipay client or the vendor's H5 pay page and blocks until
// it returns, which no run may reach; it also lacks the one-argument pay(String) the old code calls.
// The stand-in answers every payment as not paid (resultStatus 6001, cancelled by the user). Only a
// test's own call to setResultStatusForTest may make it answer another status, such as 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String NOT_PAID = "6001";
    private static String resultStatus = NOT_PAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the following payments answer (NOT_PAID again with null). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status == null ? NOT_PAID : status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", memo());
        return result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + memo() + "};result={}";
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    private static String memo() {
        return NOT_PAID.equals(resultStatus) ? "用户取消" : "";
    }
}
