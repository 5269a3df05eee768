/*
 * Maps an HTTP status and an app error code to a Chinese message for the user. The constants pair
 * HTTP statuses (400, 401, 403, 404, 500) with sub-codes that have meaning only under their own
 * status. getErrorMsg branches on the status first, then on the sub-code, and falls back to a
 * default text for each status. The class holds no state.
 */
package com.belvatia.utils;

public class ErrorUtils {

    public static final int HTTP_STATUS_OK                      = 200;


    //未授权
    public static final int HTTP_STATUS_UNAUTHORIZED            = 401;


    //无权限
    public static final int ERROR_CODE_403_NEED_PERMISSION      = 1000;

    /**
     * Read only when the status is 403, so 10007 under any other status gets that status's default
     * text.
     */
    public static final int ERROR_CODE_403_NEED_CAPTCHA         = 10007;

    public static final int HTTP_STATUS_FORBIDDEN               = 403;


    //资源不存在
    public static final int HTTP_STATUS_NOT_FOUND               = 404;

    /**
     * Checked only under 404; every other code under 404 gets the general "resource not found"
     * text.
     */
    public static final int ERROR_CODE_404_URI_NOT_FOUND        = 10001;


    //参数错误
    public static final int HTTP_STATUS_BAD_REQUEST             = 400;

    /**
     * Sub-code 999 under 400 shares its text with the fallback for unknown statuses.
     */
    public static final int ERROR_CODE_400_UNKNOW_ERROR         = 999;

    public static final int ERROR_CODE_400_MISSING_ARGS         = 1002;

    public static final int ERROR_CODE_400_IMAGE_TOO_LARGE      = 1003;

    public static final int ERROR_CODE_400_HAS_BAN_WORD         = 1004;

    public static final int ERROR_CODE_400_INPUT_TOO_SHORT      = 1005;

    public static final int ERROR_CODE_400_TARGET_NOT_FOUND     = 1006;

    public static final int ERROR_CODE_400_IMAGE_UNKNOW         = 1008;

    public static final int ERROR_CODE_400_IMAGE_WRONG_FORMAT   = 1009;

    //服务器内部错误
    public static final int HTTP_STATUS_INTERNAL_SERVER_ERROR   = 500;

    /**
     * Every branch assigns msg, so the result is never null. Example: (403, 10007) gives the
     * captcha message, while (400, 10007) falls to the 400 default.
     */
    public static String getErrorMsg(int responseCode, int errorCode){
        String msg;
        if (responseCode == HTTP_STATUS_BAD_REQUEST){
            if (errorCode == ERROR_CODE_400_UNKNOW_ERROR)
                msg = "未知错误";
            else if (errorCode == ERROR_CODE_400_MISSING_ARGS)
                msg = "参数不全";
            else if (errorCode == ERROR_CODE_400_IMAGE_TOO_LARGE)
                msg = "上传的图片太大";
            else if (errorCode == ERROR_CODE_400_HAS_BAN_WORD)
                msg = "输入有违禁词";
            else if (errorCode == ERROR_CODE_400_INPUT_TOO_SHORT)
                msg = "输入为空，或者输入字数不够";
            else if (errorCode == ERROR_CODE_400_TARGET_NOT_FOUND)
                msg = "相关的对象不存在，比如已经被删掉的数据";
            else if (errorCode == ERROR_CODE_400_IMAGE_UNKNOW)
                msg = "不支持的图片格式";
            else if (errorCode == ERROR_CODE_400_IMAGE_WRONG_FORMAT)
                msg = "照片格式有误(仅支持JPG,JPEG,GIF,PNG或BMP)";
            else
                msg = "请求的地址不存在或者包含不支持的参数";
        }else if (responseCode == HTTP_STATUS_UNAUTHORIZED){
            // Statuses 401 and 500 ignore errorCode completely.
            msg = "未授权";
        }else if (responseCode == HTTP_STATUS_FORBIDDEN){
            if (errorCode == ERROR_CODE_403_NEED_PERMISSION)
                msg = "需要权限";
            else if (errorCode == ERROR_CODE_403_NEED_CAPTCHA)
                msg = "需要验证码，验证码有误";
            else
                msg = "被禁止访问";
        }else if (responseCode == HTTP_STATUS_NOT_FOUND){
            if (errorCode == ERROR_CODE_404_URI_NOT_FOUND)
                msg = "资源不存在";
            else
                msg = "请求的资源不存在";
        }else if (responseCode == HTTP_STATUS_INTERNAL_SERVER_ERROR){
            msg = "内部错误";
        }else {
            // Any unlisted status, including 200, gives the "unknown error" text.
            msg = "未知错误";
        }
        return msg;
    }
}
