/*
 * Builds the server addresses used by the request classes. Each base address is picked by
 * AppConfig.isTest and passed through ServerSetting.url, so the final host depends on that call.
 * Test and production signature URLs differ only by an extra path prefix. Only the token is
 * URL-encoded, while the resource address and flag are appended as given. version feeds both
 * versionSuffix and the edition-select page path.
 */
package com.velvalix.frame.diandu.network2;

import com.belvatia.activity.config.ServerSetting;
import com.velvalix.frame.diandu.config.AppConfig;

import java.net.URLEncoder;

public class UrlBuilder {

    public static String version = "3.5";
    /**
     * Computed once at class load, so a later change to version leaves the suffix alone; 3.5 gives
     * _3_5.
     */
    public static String versionSuffix = "_" + version.replace(".", "_");

    public static String getBaseUrl() {
        if (AppConfig.isTest) {
            return ServerSetting.url("https://test-api.example/");
        } else {
            return ServerSetting.url("https://api.example/");
        }
    }

    public static String getEvaluationUrl(String resid) {
        // The resource id is appended without encoding.
        return getBaseUrl() + "sdk/h5/evaluation/" + AppConfig.appKey + "/" + AppConfig.evaluationPathPart + "/" + resid;
    }

    /**
     * @param resources 需要签名的资源地址
     * @return 返回获取资源签名的地址
     */
    public static String getSignatureUrl(String userId, String token, String resources, String flag) {
        if (AppConfig.isTest) {
            // Example: user u, token a+b, resource r and flag 1 end in
            // jx_click_api/resources/ak/<appKey>/user/u/urlSignature.json?access_token=a%2Bb&fileNameUrl=r&flag=1.
            return (getBaseUrl() +
                    "jx_click_api/resources/ak/" +
                    AppConfig.appKey +
                    "/user/" +
                    userId +
                    "/urlSignature.json?access_token=" +
                    URLEncoder.encode(token) +
                    "&fileNameUrl=" +
                    resources +
                    "&flag=" +
                    flag);
        } else {
            return (getBaseUrl() +
                    "resources/ak/" +
                    AppConfig.appKey +
                    "/user/" +
                    userId +
                    "/urlSignature.json?access_token=" +
                    URLEncoder.encode(token) +
                    "&fileNameUrl=" +
                    resources +
                    "&flag=" +
                    flag);
        }
    }


    /**
     * UrlRequest puts this base in front of resource paths before it asks for their signatures.
     */
    public static String getSzjcBaseUrl() {
        if (AppConfig.isTest) {
            return ServerSetting.url("https://textbook.example/test/");
        } else {
            return ServerSetting.url("https://textbook.example/");
        }
    }


    public static String getDianduBaseUrl() {
        if (AppConfig.isTest) {
            return ServerSetting.url("https://test-api.example/");
        } else {
            return ServerSetting.url("https://h5.example/");
        }
    }

    public static String getEditionSelectUrl() {
        // With version 3.5 the address ends in 3.5/h5/edition_select.html.
        return getDianduBaseUrl() + version + "/h5/edition_select.html";
    }
}
