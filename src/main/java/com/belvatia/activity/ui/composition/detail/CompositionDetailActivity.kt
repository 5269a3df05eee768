/*
 * Shows one composition's title, subtitle and body, fetched with the id and type that start() puts
 * in the launching intent. onCreate and the retry listener both call loadDetail, which reads those
 * extras and passes the id to fetchDetail. fetchDetail uses the material-composition request for
 * type 3 and the regular detail request otherwise, then fills the text views through showContent3.
 * Time syncing starts on resume and stops on pause, both with the id 17.
 */
package com.belvatia.activity.ui.composition.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.http.repository.CompositionRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.SyncTimeHelper

import kotlinx.android.synthetic.main.composition_detail_activity.*
import kotlinx.coroutines.launch

class CompositionDetailActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Does nothing when context is null; the "id" and "type" extras written here are the keys
         * loadDetail reads back.
         */
        fun start(context: Context?, id: Int, type: Int) {
            context?.let {
                val intent = Intent(it, CompositionDetailActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Set from the intent just before each fetch; fetchDetail branches on it.
     */
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("作文详情页")
        setToolbarTitle("作文")
        loadDetail()
        setRetryClickListener(View.OnClickListener {
            loadDetail()
        })

    }

    override fun onPause() {
        super.onPause()
        SyncTimeHelper.singleton.stop(17)
    }
    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(17)
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun provideLayout(): Int {
        return R.layout.composition_detail_activity
    }

    /**
     * Re-reads the extras on every call, with id and type both defaulting to 0 when absent, and
     * returns null without fetching when there is no intent.
     */
    fun loadDetail(): Unit? {
        return intent?.let {
            type = intent.getIntExtra("type", 0)
            val id = it.getIntExtra("id", 0)
            fetchDetail(this, id)
        }
    }

    fun fetchDetail(lifecycleOwner: CompositionDetailActivity, id: Int) {
        // 3 为素材作文
        if (type == 3) {
            // Both branches follow the same steps: show loading, render only when the response
            // carries data, toast the exception message if one is present, then hide loading, so a
            // response with neither just clears the spinner.
            Main().launch {
                showLoading()
                val compositionDetail = CompositionRepository.instance.getMaterialCompositionDetailPage(id)
                compositionDetail.value?.data?.let {
                    showContent3(it.title, it.subtitle, it.content)
                }
                compositionDetail.exception?.let {
                    toast(it.msg)
                }
                hideLoading()
            }
        }else {
            Main().launch {
                showLoading()
                val compositionDetail = CompositionRepository.instance.getCompositionDetailAsync(id)
                compositionDetail.value?.data?.let {
                    showContent3(it.title, it.subtitle, it.content)
                }
                compositionDetail.exception?.let {
                    toast(it.msg)
                }
                hideLoading()
            }
        }
    }

    fun showContent3(title: String, subtitle: String, content: String) {
        tv_composition_title.text = title
        tv_subtitle.text = subtitle
        tv_content.text = content
    }

}
