/*
 * Shows a catalog screen of listen-text sections on top of BaseCatalogActivity, with this class
 * supplying the header helper, the adapter, the presenter and the item-click rules. initAdapter
 * creates the presenter, which then pushes rows back through setItems and refreshList. Before
 * that, the presenter is null and the ?. calls to it do nothing. Tapping a section row opens the
 * detail screen when the section is unlocked. When it is locked, section.skip picks a toast, one
 * of two dialogs, or a remote config request that builds a dialog from its response. Lifecycle
 * pauses and resumes are passed on to the presenter.
 */
package com.belvatia.activity.ui.index.listentext

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.ListenTextListBean
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.index.base.BaseCatalogActivity
import com.belvatia.activity.ui.index.base.CatalogHeaderData
import com.belvatia.activity.ui.index.base.CatalogHelper
import com.belvatia.activity.ui.index.base.ListenTextCatalogRepository
import com.belvatia.activity.ui.index.base.ListenTextPresenter
import com.belvatia.activity.ui.index.listentext.play.ListenTextDetailActivity
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent
import com.chad.library.adapter.base.BaseViewHolder

class ListenTextCatalogActivity : BaseCatalogActivity<ListenTextListBean.Data, ListenTextCatalogAdapter.ItemEntity, BaseViewHolder, ListenTextCatalogAdapter, ListenTextCatalogPresenter>(), ListenTextCatalogView {

    override fun createHelper(): CatalogHelper? {
        // Wraps headView in a ListenTextPresenter so the base class has a CatalogHelper for the
        // header.
        return ListenTextPresenter(this, headView)
    }

    override fun getHeaderData(): CatalogHeaderData? {
        // Header data is built from the base class's catalogHelper field, not from a new helper.
        return ListenTextCatalogRepository(catalogHelper)
    }

    override fun setItems(list: List<ListenTextCatalogAdapter.ItemEntity>) {
        // replaceData swaps the whole list; if adapter is null, refreshContent still runs.
        adapter?.replaceData(list)
        refreshContent()
    }

    override fun isItemClickable(item: ListenTextCatalogAdapter.ItemEntity): Boolean {
        // Only section rows react to taps; unit title rows and alert rows have a null section.
        return item.section != null
    }

    override fun onSwitchCatalog() {
        MobclickAgent.onEvent(this, "H_E_TextListClick")
        // Asks the presenter again, using the subject stored in MmkvPreferences and the fixed
        // argument 12.
        presenter?.onItemRangeChanged(MmkvPreferences.listenTextSubject, 12)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "听课文目录页"
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun showError() {
        // The error path only clears the loading indicator; no message is shown here.
        hideLoading()
    }

    override fun refreshList() {
        // Lets the presenter call this from any thread, because adapter notifications must run on
        // the main thread.
        runOnUiThread {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initAdapter() {
        // Sets module 4 on the shared SyncTimeHelper singleton before the presenter exists.
        SyncTimeHelper.singleton.setModule(4)
        presenter = ListenTextCatalogPresenterImpl(this, this)
    }

    override fun createAdapter(): ListenTextCatalogAdapter {
        // Starts empty; rows arrive later through setItems.
        return ListenTextCatalogAdapter(mutableListOf())
    }

    override fun onCatalogItemClick(item: ListenTextCatalogAdapter.ItemEntity, position: Int) {
        MobclickAgent.onEvent(this, "H_E_TextListClick")
        // A row with no section does nothing, which matches isItemClickable.
        item.section?.let { section ->
            if (section.locked) {
                // The when has no else branch, so a locked section with any other skip value does
                // nothing on tap.
                when (section.skip) {
                    1 -> {
                        toast("请找助教老师领取体验特权")
                    }
                    //会员权限
                    2 -> {
                        MobclickAgent.onEvent(this, "H_E_TextListPopBuy")
                        // The left button only closes the dialog; the right one opens
                        // WebUrls.vipUrl in BrowserActivity.
                        AppDialog(this).run {
                            setMessage("购买会员可收听所有内容")
                            setLeftButton("取消", null)
                            setRightButton("购买会员") {
                                MobclickAgent.onEvent(this@ListenTextCatalogActivity, "H_E_TextListPopBuyClick")
                                BrowserActivity.launch(this@ListenTextCatalogActivity, WebUrls.vipUrl, null)
                            }
                            show()
                        }

                    }
                    3 -> {
                        MobclickAgent.onEvent(this, "H_E_TextListPopTeacher")
                        AppDialog(this).run {
                            // The message, the button text and the mini-program target all come
                            // from ConfigStore, so they can change without code edits.
                            setMessage(ConfigStore.getListenTextCampEntranceSubTitle())
                            setLeftButton("取消", null)
                            setRightButton(ConfigStore.getListenTextCampEntranceButton()) {
                                MobclickAgent.onEvent(this@ListenTextCatalogActivity, "H_E_TextListPopTeacherClick")
                                JumpUtils.jumpSpecifyWXMiniProgram(this@ListenTextCatalogActivity, ConfigStore.getListenTextCampEntranceWxId(), 25,
                                        ConfigStore.ConfigItem.LEARN_GIFT_ALMOST_COMPLETE.value, ConfigStore.getListenTextCampEntranceWxExtra())
                            }
                            show()
                        }
                    }
                    4 -> {
                        // Loading stays visible until either the success callback or the failure
                        // callback hides it.
                        showLoading()
                        CommonRepository.instance.request(this, ConfigStore.ConfigItem.LEARN_GIFT_LOGIN_SEVEN_DAYS_AGO.value, {
                            hideLoading()
                            // A dialog appears only if the response has a first item with a first
                            // image; a null or empty response just hides loading.
                            it?.firstOrNull()?.images?.firstOrNull()?.let { entrance ->
                                AppDialog(this).run {
                                    // Missing text info gives an empty title and subtitle, and the
                                    // fallback button labels.
                                    val title = entrance.imageParams?.textInfo?.title ?: ""
                                    setTitle(title)
                                    val subTitle = entrance.imageParams?.textInfo?.subTitle ?: ""
                                    setMessage(subTitle)
                                    val leftButton = entrance.imageParams?.textInfo?.subButton ?: "取消"
                                    setLeftButton(leftButton, null)
                                    val rightButton = entrance.imageParams?.textInfo?.button ?: "确定"
                                    setRightButton(rightButton) {
                                        // A missing url becomes an empty string, and a missing
                                        // shareEnable becomes false.
                                        JumpUtils.jumpSpecifyWXMiniProgram(
                                                this@ListenTextCatalogActivity,
                                                entrance.url ?: "",
                                                25,
                                                ConfigStore.ConfigItem.LEARN_GIFT_LOGIN_SEVEN_DAYS_AGO.value,
                                                entrance.imageParams?.params,
                                                entrance.imageParams?.shareEnable ?: false)
                                    }
                                    show()
                                }
                            }
                        }, {
                            hideLoading()
                            // On failure the server's msg is shown as a toast.
                            toast(it.msg)
                        })
                    }
                }
            } else {
                // Unlocked sections open the detail screen directly, with no dialog.
                ListenTextDetailActivity.launch(this, section)
            }
        }
    }

    companion object {

        fun start(context: Context?) {
            // With a null context nothing starts, and no extras are put on the intent.
            context?.startActivity(Intent(context, ListenTextCatalogActivity::class.java))
        }
    }
}
