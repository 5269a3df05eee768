/*
 * Debug settings screen whose switches read and write flags in MmkvPreferences and set their
 * right-hand icons to match. A host can be typed or picked from a fixed list and saved as the
 * debug host. Three entry rows open a question, a sub-class list or a video by an entered id.
 * onCreate wires every control once, and showDebugSections and hideDebugSections keep the debug
 * switch icon and the three entry rows in step with isDebugMode. Each click listener ends by
 * reporting the click to SensorsDataAutoTrackHelper.
 */
package com.belvatia.activity.ui.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.list.SubClassListActivity
import com.belvatia.activity.utils.NetworkUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_debug.*
import kotlinx.coroutines.launch

/**
 * @Description 调试页
 *
 */
class DebugActivity : BaseActivity() {
    companion object {
        /**
         * A null context does nothing, because startActivity is reached only through the safe
         * call.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, DebugActivity::class.java))
        }
    }

    /**
     * Shown as the pick list in hostRv; a tapped entry is copied into debugHostEt and saved.
     */
    private val hosts =
        arrayListOf(
            "https://service-one.example",
            "https://test.service-one.example",
            "https://service-two.example",
            "https://test.service-two.example",
            "http://refactor.service-two.example"
        )


    override fun provideLayout() = R.layout.activity_debug


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "调试页"
        setToolbarTitle("调试模式")

        // Section visibility and the debug switch icon start from the stored flag.
        if (MmkvPreferences.isDebugMode) showDebugSections() else hideDebugSections()

        iiv_teacher.setOnClickListener {
            // Each tap flips isDebugMode and updates the sections before the new value is written.
            if (MmkvPreferences.isDebugMode) {
                hideDebugSections()
                MmkvPreferences.isDebugMode = false
            } else {
                showDebugSections()
                MmkvPreferences.isDebugMode = true
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        iiv_debug_miniprogram.setOnClickListener {
            if (MmkvPreferences.isWxMiniprogramTestType) {
                iiv_debug_miniprogram.setRightIconRes(R.mipmap.icon_switch_off)
                MmkvPreferences.isWxMiniprogramTestType = false
            } else {
                iiv_debug_miniprogram.setRightIconRes(R.mipmap.icon_switch_on)
                MmkvPreferences.isWxMiniprogramTestType = true
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // These two rows are hidden on every launch, and neither showDebugSections nor
        // hideDebugSections changes them.
        debugMiniProgramLl.visibility = View.GONE
        debugHostLl.visibility = View.GONE

        // The host and mini program switch icons are set from the stored flags before any tap.
        if (MmkvPreferences.isDebugHostEnable) {
            iiv_custom_host.setRightIconRes(R.mipmap.icon_switch_on)
        } else {
            iiv_custom_host.setRightIconRes(R.mipmap.icon_switch_off)
        }

        if (MmkvPreferences.isWxMiniprogramTestType) {
            iiv_debug_miniprogram.setRightIconRes(R.mipmap.icon_switch_on)
        } else {
            iiv_debug_miniprogram.setRightIconRes(R.mipmap.icon_switch_off)
        }

        iiv_custom_host.setOnClickListener {
            if (MmkvPreferences.isDebugHostEnable) {
                iiv_custom_host.setRightIconRes(R.mipmap.icon_switch_off)
                MmkvPreferences.isDebugHostEnable = false
            } else {
                iiv_custom_host.setRightIconRes(R.mipmap.icon_switch_on)
                MmkvPreferences.isDebugHostEnable = true
                // The toast appears only when the custom host is turned on, saying that a full app
                // restart is needed for the host to apply.
                toast("完全重启应用生效Host")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        debugHostEt.setText(MmkvPreferences.debugHost)

        saveHost.setOnClickListener {
            // The field text is stored as typed, with no check of its form.
            MmkvPreferences.debugHost = debugHostEt.text.toString()
            toast("Host已保存")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The host list does not take part in nested scrolling with an enclosing scrolling view.
        hostRv.isNestedScrollingEnabled = false
        hostRv.layoutManager = LinearLayoutManager(this)
        val adapter = Adapter(hosts)
        adapter.setOnItemClickListener { _, _, position ->
            debugHostEt.setText(hosts[position])
            // performClick runs the saveHost listener, so a picked host is stored, the saved toast
            // shows and the click is tracked, just as for a manual save.
            saveHost.performClick()
        }
        hostRv.adapter = adapter
        tv_get_topic.setOnClickListener {
            if (et_topic.text.isEmpty()) {
                toast("请输入题目ID")
            } else {
                startActivity(Intent(this, ShowSubjectActivity::class.java).apply {
                    // The question id is passed as a string extra, and only emptiness is checked
                    // here.
                    putExtra("subId", et_topic.text.toString())
                })
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        jump_subclass_btn.setOnClickListener {
            if (course_id_et.text.isEmpty()) {
                toast("请输入课程ID")
            } else {
                // toInt throws on text that is not a whole number or lies outside Int, such as
                // 12a. That failure, and any failure from start, ends in the 跳转失败 toast.
                try {
                    SubClassListActivity.start(
                        this,
                        course_id_et.text.toString().toInt()
                    )
                } catch (e:Exception) {
                    toast("跳转失败")
                }

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        jump_video_btn.setOnClickListener {
            val id = video_id_et.text.toString()
            if (id.isEmpty()) {
                toast("请输入视频id")
            } else {
                loadVideoById(id)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        chanel.text = "当前渠道：${AppLike.instance.getAppChannel()}"
    }

    private fun loadVideoById(id: String) {
        // Runs in a coroutine from safeMain, and the loading indicator stays up until the lookup
        // returns.
        safeMain().launch {
            showLoading()
            val videoRes = VideoRepository.instance.searchVideoById(id)
            // A successful result with a null value opens nothing; otherwise its data is passed to
            // VideoSearchActivity under videoData.
            if (videoRes.isSuccess()) {
                videoRes.value?.let {
                    startActivity(
                        Intent(
                            this@DebugActivity,
                            VideoSearchActivity::class.java
                        ).apply {
                            putExtra("videoData", it.data)
                        }
                    )
                }
            }
            // The two checks are independent of success and of each other, so a failed lookup
            // without network can show both toasts.
            if (videoRes.exception != null) toast("该视频不存在")
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) toast("网络未连接，请检查网络后重试")
            hideLoading()
        }
    }

    /**
     * Binds each host string into hostTv of item_debug_host.
     */
    class Adapter(list: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_debug_host, list) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.itemView.findViewById<TextView>(R.id.hostTv).text = item
        }
    }

    fun showDebugSections() {
        iiv_teacher.setRightIconRes(R.mipmap.icon_switch_on)
        debugTopic.visibility = View.VISIBLE
        debug_subclass_ll.visibility = View.VISIBLE
        debug_video_ll.visibility = View.VISIBLE
    }

    fun hideDebugSections() {
        iiv_teacher.setRightIconRes(R.mipmap.icon_switch_off)
        debugTopic.visibility = View.GONE
        debug_subclass_ll.visibility = View.GONE
        debug_video_ll.visibility = View.GONE
    }

}
