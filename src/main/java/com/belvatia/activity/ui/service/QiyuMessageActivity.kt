/*
 * Shows the Qiyu customer-service chat inside this screen and tells the Unicorn SDK who the user
 * is. onCreate styles the system bars and inflates the layout. initViews then embeds the SDK's
 * service fragment before loadLoginData reads the LoginData extra passed by start. updateUserInfo
 * prefers the Account from AccountUtils and falls back to that LoginData, turns either into a JSON
 * array through buildField and buildContactInfo, and hands it to Unicorn.setUserInfo. The account
 * and loginData fields are shared state read by the two JSON builders, so they must be assigned
 * before those builders run.
 */
package com.belvatia.activity.ui.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.toast
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.utils.DeviceUtils
import com.belvatia.activity.utils.GradeUtils
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import com.umeng.analytics.MobclickAgent

/**
 * 七鱼客服聊天界面
 */
class QiyuMessageActivity : AppCompatActivity() {

    companion object {
        /**
         * 启动器
         */
        fun start(context: Context?, data: LoginData?) {
            // With a null context nothing is started; the extra stored under "login" is what
            // loadLoginData later reads back with getParcelableExtra.
            context?.run {
                val intent = Intent(this, QiyuMessageActivity::class.java)
                intent.putExtra("login", data)
                startActivity(intent)
            }
        }
    }

    // 当前登录信息
    private var loginData: LoginData? = null
    // 当前账号信息
    private var account: Account? = null

    /**
     * Builds the JSON string for the LoginData path and returns an empty string when loginData is
     * null or any step throws; membership and login way are fixed text here because this path
     * fills them with no LoginData values.
     */
    private fun buildLoginInfoJson(): String {
        val currentLogin = loginData ?: return ""

        try {
            // 用户基本信息区域
            val name = currentLogin.name ?: "未知"
            val phone = currentLogin.phone ?: ""

            // 用户基本信息（真实姓名、手机号、邮箱）
            val jsonArray = buildContactInfo(
                name = name,
                phone = phone,
                email = ""
            )

            // 用户状态信息区域
            // 用户ID
            jsonArray.put(buildField("hjz_id", currentLogin.hjzId, label = "示例ID:", index = 0))

            // 会员状态
            jsonArray.put(buildField("is_vip", "未知", label = "会员状态: ", index = 1))

            // 年级
            val gradeDesc = GradeUtils.getGradeName((currentLogin.gradeCode ?: "1").toInt()) ?: ""
            // A null gradeCode becomes "1" before toInt; a non-numeric code throws
            // NumberFormatException, which the catch turns into an empty result for the whole
            // array.
            jsonArray.put(buildField("grade", gradeDesc, label = "年级", index = 2))

            // 语文版本
            jsonArray.put(buildField("chinese", currentLogin.chinese, label = "语文版本", index = 3))

            // 数学版本
            jsonArray.put(buildField("math", currentLogin.math, label = "数学版本:", index = 4))

            // 英语版本
            jsonArray.put(buildField("english", currentLogin.english, label = "英语版本:", index = 5))

            // 登录方式
            jsonArray.put(buildField("login_way", "第三方登录", label = "登录方式: ", index = 6))

            // App版本
            val packageInfo = DeviceUtils.getPackageInfo(this@QiyuMessageActivity)?.versionName ?: "未知"
            jsonArray.put(buildField("app_version", packageInfo, label = "App版本", index = 7))

            // 品牌
            jsonArray.put(buildField("brand", android.os.Build.BRAND, label = "品牌", index = 8))

            // 系统版本
            jsonArray.put(buildField("system_version", android.os.Build.VERSION.SDK_INT, label = "Android版本", index = 9))

            // The array holds three contact entries without an index, followed by ten fields
            // indexed 0 to 9.
            return jsonArray.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Uses the same layout as buildLoginInfoJson but fills it from the Account that updateUserInfo
     * just read; it returns an empty string when account is null or on an exception.
     */
    private fun buildAccountInfoJson(): String {
        val currentAccount = account ?: return ""
        try {
            // 账号基本信息区域
            val userName = currentAccount.userName ?: currentAccount.thirdName ?: "Unknown"
            val jsonArray = buildContactInfo(name = userName, phone = currentAccount.phone, email = "")
            // 用户状态信息区域（index 0-9）
            jsonArray.put(buildField("hjz_id", currentAccount.hjzId, label = "示例ID:", index = 0))
            // isVip wins over isExpVip: isVip false with isExpVip true gives "体验会员", and both
            // false gives "非会员".
            val isVipStr = if (currentAccount.isVip) "会员" else if (currentAccount.isExpVip) "体验会员" else "非会员"
            jsonArray.put(buildField("is_vip", isVipStr, label = "会员状态: ", index = 1))

            jsonArray.put(buildField("grade", currentAccount.gradeStr, label = "年级", index = 2))
            jsonArray.put(buildField("chinese", currentAccount.chineseVersion, label = "语文版本", index = 3))
            jsonArray.put(buildField("math", currentAccount.mathVersion, label = "数学版本:", index = 4))
            jsonArray.put(buildField("english", currentAccount.englishVersion, label = "英语版本:", index = 5))
            // Third-party logins report the platform name, and all other logins report the fixed
            // phone-login text.
            val loginWay = if (currentAccount.isThirdLogin()) currentAccount.thirdPlatform else "手机登录"
            jsonArray.put(buildField("login_way", loginWay, label = "登录方式: ", index = 6))

            // App版本
            val packageInfo = DeviceUtils.getPackageInfo(this@QiyuMessageActivity)?.versionName ?: "未知"
            jsonArray.put(buildField("app_version", packageInfo, label = "App版本", index = 7))

            // 品牌
            jsonArray.put(buildField("brand", android.os.Build.BRAND, label = "品牌", index = 8))

            // 系统版本
            jsonArray.put(buildField("system_version", android.os.Build.VERSION.SDK_INT, label = "Android版本", index = 9))

            return jsonArray.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun loadLoginData() {
        // A missing extra leaves loginData null, so only an Account can then supply user info;
        // every call also pushes fresh user info to the SDK.
        loginData = intent.getParcelableExtra("login")
        updateUserInfo()
    }

    /**
     * Only key and value are always written, and a null value becomes an empty string; hidden
     * appears only when true, index only when zero or more, and label and href only when
     * non-empty. For example, buildField("real_name", "A") yields {"key":"real_name","value":"A"}.
     */
    private fun buildField(key: String, value: Any?, hidden: Boolean = false, index: Int = -1, label: String? = null, href: String? = null): org.json.JSONObject {
        val obj = org.json.JSONObject()
        obj.put("key", key)
        obj.put("value", value ?: "")
        if (hidden) obj.put("hidden", true)
        if (index >= 0) obj.put("index", index)
        if (!label.isNullOrEmpty()) obj.put("label", label)
        if (!href.isNullOrEmpty()) obj.put("href", href)
        return obj
    }

    /**
     * Puts the three contact entries first, in the order name, phone, email, each without an index
     * or label.
     */
    private fun buildContactInfo(name: String, phone: String, email: String): org.json.JSONArray {
        val array = org.json.JSONArray()
        array.put(buildField("real_name", name))
        array.put(buildField("mobile_phone", phone))
        array.put(buildField("email", email))
        return array
    }

    /**
     * The fragment is added before loadLoginData, so the chat container exists before user info is
     * sent.
     */
    private fun initViews() {
        // 设置标题
        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.text = "在线客服"
        // 设置返回按钮
        findViewById<View>(R.id.iv_left_back).setOnClickListener {
            finish()
        }
        // 初始化七鱼客服Fragment
        initServiceFragment()

        // 加载登录数据
        loadLoginData()
    }

    private fun updateUserInfo() {
        // 构建自定义用户信息并通知SDK更新
        val userInfo = YSFUserInfo()

        // 从Account或LoginData获取用户信息
        account = AccountUtils.instance.getAccount()
        // Copying the field into a local val keeps the non-null smart cast valid inside the branch
        // below.
        val currentAccount = account

        // Account takes priority over LoginData; with neither, an empty YSFUserInfo is still
        // passed to setUserInfo.
        if (currentAccount != null) {
            // 已登录用户，使用Account中的信息
            userInfo.userId = currentAccount.userId
            userInfo.data = buildAccountInfoJson()
        } else {
            // 无账号信息时，使用LoginData中的信息
            val currentLogin = loginData
            if (currentLogin != null) {
                userInfo.userId = currentLogin.uid
                userInfo.data = buildLoginInfoJson()
            }
        }

        Unicorn.setUserInfo(userInfo)
    }

    /**
     * 使用七鱼SDK的ServiceMessageFragment方式接入
     */
    private fun initServiceFragment() {
        // 构建咨询来源信息
        val source = ConsultSource("", "在线客服", "custom information string")

        // 使用SDK提供的Fragment，传入底部图片容器LinearLayout
        val iconContainer = findViewById<LinearLayout>(R.id.ll_icon_container)
        // The LinearLayout is handed to the SDK as the container for its bottom icons.
        val fragment = Unicorn.newServiceFragment("在线客服", source, iconContainer)

        // A null fragment means the SDK could not build the page, so the user is told to reopen
        // the app instead.
        if (fragment != null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_service_container, fragment).apply {
                try {
                    // commitAllowingStateLoss lets the transaction run even after the activity
                    // state has been saved; any exception it throws is only printed.
                    commitAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            toast("初始化客服页面失败，请重新打开应用")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "客服页"
        // Sets the status and navigation bar colors, dark icons, system-window fitting and
        // keyboard handling through ImmersionBar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.status_bar_color)
            .navigationBarDarkIcon(true, 0.2f)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.status_bar_color)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()
        setContentView(R.layout.activity_qiyu_message)
        initViews()
        // initViews has already called loadLoginData, so this reads the extra and sends user info
        // a second time.
        loadLoginData()
    }

    /**
     * MobclickAgent.onPause here and onResume below are paired so that Umeng can time how long
     * this page stays in the foreground.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
