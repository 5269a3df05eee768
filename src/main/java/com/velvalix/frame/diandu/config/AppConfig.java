package com.velvalix.frame.diandu.config;

import com.velvalix.frame.diandu.bean.MathPractice;
import com.velvalix.frame.diandu.bean.MathVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings and state of the point-reading module (PRSDKManager and the open book
 * write them).
 */
public class AppConfig {
    /** Key the shared token is stored under (NetworkUtil). */
    public static final String TOKEN_KEY = "diandu_token";
    /** Query appended to the module's static resource URLs. */
    public static final String EXTRA_PARAMS = "v=" + 1;
    public static final String PRODUCT_ID = "diandu";

    public static boolean isTest = false;
    public static boolean isRelease = true;
    public static String appKey = "";
    public static String appId = "";
    public static String xunfeiId = "";
    public static String bookDir = "";
    public static String cacheDir = "";
    public static boolean needLoadSo = false;
    public static boolean customOrderMode = false;
    public static boolean useVersionedBookList = true;
    public static boolean useLegacyApi = false;
    public static boolean useLegacyCheck = false;
    public static boolean useAlternateSignApi = false;
    public static boolean useTitleMenu = false;
    public static boolean useYQ = false;
    public static boolean useYQEvaluator = false;
    public static boolean showCustomDialog = false;
    public static boolean showPractice = false;
    public static boolean isPad = false;
    public static boolean canRotate = false;
    public static boolean landscape = false;
    public static boolean autoOrientation = false;
    public static boolean feedbackEnabled = true;
    public static boolean practiceAllowed = false;
    public static boolean isVipUser = false;
    public static boolean isFullVersion = false;

    /** The signed-in user's order code; empty while signed out. */
    public static String orderCode = "";
    public static String userId = "";
    public static String userToken = "";
    public static String token = "";

    /** The open book. */
    public static String bookId = "";
    public static String bookCode = "";
    public static String currentBookId = "";
    public static String subjectId = "";
    public static String subjectType = "";
    public static String modifyTime = "";
    public static int extraPages = 0;
    public static int titlePages = 0;
    public static int pageOffset = 1;
    public static boolean isBought = false;
    public static boolean purchased = false;
    public static int freePageLimit = 0;
    public static int freePages = 0;
    public static List<MathPractice> mathPractices = new ArrayList<>();
    public static List<MathVideoBean> mathVideos = new ArrayList<>();

    public static float playSpeed = 1f;
    public static float readSpeed = 1f;
    public static String evaluateType = "";
    public static String evaluationPathPart = "evaluation";
    public static String eventSource = "";
    public static String eventInfo = "";
    public static String requestEventExtra = "";
    public static String versionParam = "v=" + 1;

    public static String getAppKey() {
        return appKey;
    }

    /** The user the module's tokens are requested and stored for: the order code. */
    public static String getAccessToken() {
        return orderCode;
    }

    public static String getAppId() {
        return orderCode;
    }

    /** Key that the evaluation recordings of the open book are cached under. */
    public static String getCacheKey() {
        return bookId;
    }

    public static String getSignKey() {
        return bookId;
    }

    public static String getStorageKey() {
        return bookId;
    }
}
