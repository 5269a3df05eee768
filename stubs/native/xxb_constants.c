/*
 * Stand-in for the app's missing native library xxb-constants (libxxb-constants.so), which holds the
 * app's service ids and keys (activity/utils/ConstantsUtils.kt). Those values can't be had here, and
 * none is invented: every function answers an empty string. The build compiles this for the machine
 * (build/app/pom.xml, gcc), so that ConstantsUtils loads under Robolectric.
 */
#include <jni.h>

#define EMPTY(name) \
    JNIEXPORT jstring JNICALL Java_com_belvatia_activity_utils_ConstantsUtils_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, ""); \
    }

EMPTY(wechatId)
EMPTY(alipayId)
EMPTY(alipaySeller)
EMPTY(lelinkId)
EMPTY(lelinkKey)
EMPTY(talkingDataId)
EMPTY(talkingDataAdTrackId)
EMPTY(miPushId)
EMPTY(miPushKey)
EMPTY(rjsRelease)
EMPTY(apiSalt)
EMPTY(huaweiAppId)
EMPTY(qiyuKey)
EMPTY(umengWechat)
EMPTY(umengWeibo)
EMPTY(umengQQ)
EMPTY(umengSecret)
EMPTY(umengKey)
EMPTY(aliyunVideoKey)
EMPTY(shanyanId)
EMPTY(shanyanKey)
