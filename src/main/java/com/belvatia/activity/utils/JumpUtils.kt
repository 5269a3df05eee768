/*
 * Sends the user out of the current screen: to whatever handles a URL, to the VIP center behind a
 * dialog, to the WeChat app, or to a WeChat mini program. jumpSpecifyWXMiniProgram tracks the camp
 * entrance first, then takes the first of three paths that applies. An http link opens in the
 * in-app browser. A config flag swaps the mini program for a downloaded teacher QR code dialog.
 * Otherwise a launch request is built and sent through the WeChat SDK.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.annotation.StringRes
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.http.Urls
import com.belvatia.activity.ui.ShellActivity
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.AppLike
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.Resettable
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.widget.dialog.AddTeacherWechatDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

object JumpUtils {
    /**
     * Resettable whose reset does nothing; it becomes the activity's resumeFuncSupport when a mini
     * program launch has no success callback.
     */
    class NoOpCallback : Resettable {
        override fun reset() {
        }
    }

    fun openUrl(context: Context?, url: String) {
        val intent = Intent().apply {
            data = Uri.parse(url)
            action = Intent.ACTION_VIEW
        }
        // Resolving against default-category activities first means a URL with no handler shows a
        // toast instead of starting nothing; a null context does nothing at all.
        val info: ResolveInfo? = context?.packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (info != null) {
            context?.startActivity(intent)
        } else if (context != null) {
            context.toast("没有找到浏览器")
        }
    }

    /**
     * True for a VIP account. Otherwise the tip asks to open VIP (the VIP center in the shell's
     * browser, with the entrance type) and false is returned.
     */
    fun judgeVip(context: Context?, account: Account?, @StringRes tip: Int, type: Int): Boolean {
        if (account?.isVip == true) return true
        // With no context there is nowhere to show the dialog, so a non-VIP account just gets
        // false.
        context ?: return false
        AppDialog(context).setMessage(context.getString(tip))
            .setLeftButton(context.getString(R.string.dialog_cancel), null)
            .setRightButton(context.getString(R.string.dialog_open_vip), View.OnClickListener {
                context.startActivity(ShellActivity.browserIntent(context, Urls.URL_VIP_CENTER, type))
            }).show()
        return false
    }

    fun openWechatApp(activity: BaseActivity) {
        // Any exception from looking up or starting WeChat is printed and reported by a toast.
        try {
            val intent = activity.packageManager.getLaunchIntentForPackage("com.tencent.mm")
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.toast("")
        }
    }

    /**
     * Returns true only when the link went to the browser or sendReq reported success. The QR code
     * path always returns false, because its dialog appears later, after async work. onSuccess
     * goes to the QR dialog, or is called with 1 right after a launch request is sent.
     */
    fun jumpSpecifyWXMiniProgram(activity: BaseActivity?, wxId: String, campEntrance: Int? = null, targetId: Int? = null, extra: String? = null, keepPage: Boolean = false, onSuccess: ((Int) -> Unit)? = null): Boolean {
        activity ?: return false
        campEntrance?.also {
            val properties = JSONObject()
            properties.put("camp_entrance", it)
            SensorsAnalyticsHelper.trackEvent("click_xxb_camp", properties)
        }
        // A wxId starting with http is treated as a web page. For example, campEntrance 7 appends
        // camp_entrance=7, and the bare URL is used if appending yields null.
        if (wxId.startsWith("http")) {
            val paramMap = HashMap<String, String>()
            campEntrance?.also {
                paramMap["camp_entrance"] = it.toString()
            }
            val parseUrl = StringUtils.instance.appendQueryParams(wxId, paramMap) ?: wxId
            BrowserActivity.launch(activity, parseUrl, 25, keepPage)
            return true
        }
        // Loading stays up across two async steps, fetching the QR code URL and downloading the
        // image. It is hidden when the download finishes or the fetch fails.
        if (ConfigStore.isAddTeacherQrcodeControl()) {
            activity.showLoading()
            CommonRepository.instance.getTeacherQrcode(activity, {
                XXBImageLoader.instance.downloadFile(activity, it) { success, file ->
                    activity.hideLoading()
                    if (success) {
                        AddTeacherWechatDialog(activity).apply {
                            resultCallback = onSuccess
                            imageFile = file
                            show()
                        }
                    } else {
                        activity.toast("")
                    }
                }
            }, {
                activity.hideLoading()
                activity.toast("")
            })
            return false
        } else {
            val msgApi = WXAPIFactory.createWXAPI(activity, ConstantsUtils.wechatId())
            if (!msgApi.isWXAppInstalled) {
                activity.toast("")
                return false
            }
            // The social action is posted before the launch, whatever sendReq later returns.
            targetId?.also {
                CommonRepository.instance.postAddSocialAction(it)
            }
            activity.toast("")
            val req = WXLaunchMiniProgram.Req()
            req.userName = wxId
            // Guests get no uid. For user 42 the path starts
            // pages/index/index?uid=42&unique_device_id=, then adds the channel, the entrance when
            // given, and the raw extra string after &.
            val loginParam = if (AppLike.instance.isGuest) "" else "uid=${AppLike.instance.userId}&"
            if (campEntrance != null) {
                req.path = "pages/index/index?${loginParam}unique_device_id=${AppLike.instance.getSourceChannel()}&channel=${AppLike.instance.getAppChannel()}&entrance=$campEntrance${if(extra.isNullOrEmpty()) "" else "&$extra"}"
            } else {
                req.path = "pages/index/index?${loginParam}unique_device_id=${AppLike.instance.getSourceChannel()}&channel=${AppLike.instance.getAppChannel()}${if(extra.isNullOrEmpty()) "" else "&$extra"}"
            }
            req.miniprogramType = 0
            val impl = msgApi.sendReq(req)
            // Without a callback the activity gets a no-op resume hook. With one, it is called
            // with 1 right after sending, not when the mini program returns.
            if (onSuccess == null) {
                activity.resumeFuncSupport = NoOpCallback()
            } else {
                onSuccess(1)
            }
            return impl
        }
    }

}
