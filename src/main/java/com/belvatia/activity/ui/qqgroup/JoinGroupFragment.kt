/*
 * Shows a list of study groups and, on tap, opens the selected group's key through a custom-scheme
 * link handled by another app. Loading starts only after the enter animation ends, the retry
 * button reruns it, and the presenter answers through onGroupsLoaded. The nested adapter styles
 * rows by position so they read as one rounded card.
 */
package com.belvatia.activity.ui.qqgroup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QQBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.utils.toast
import com.belvatia.activity.widget.InformationItemView
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_join_group.*

class JoinGroupFragment : BaseFragment(), JoinGroupContract.View {

    // Null until onViewCreated runs, so the safe calls in the retry and animation callbacks do
    // nothing before then.
    private var presenter: JoinGroupContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_join_group
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("加入学习交流群")
        presenter = JoinGroupPresenter(context, this)
        setRetryClickListener(View.OnClickListener {
            presenter?.start()
        })
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        presenter?.start()
    }

    // Each successful load builds a fresh adapter and replaces the previous one, so a retry never
    // duplicates rows.
    override fun onGroupsLoaded(groups: List<QQBean>) {
        val arr = QQGroupAdapter(groups)
        arr.setOnItemClickListener { adapter, view, position ->
            joinQQGroup(adapter.getItem(position) as? QQBean)
        }
        rv_qq_list.layoutManager = LinearLayoutManager(context)
        rv_qq_list.adapter = arr
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    /****调用手Q扫一扫，实现加群。****/
    private fun joinQQGroup(itemInfo: QQBean?) {
        if (itemInfo == null) {
            return
        }
        MobclickAgent.onEvent(context, "U_E_ClickJoin")
        val intent = Intent()
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D${itemInfo.key}")
        // startActivity throws when no installed app handles this scheme, and the catch then shows
        // a second toast. The first toast appears either way, since it is shown before the launch.
        try {
            context?.toast("加群请备注：来自小学宝")
            startActivity(intent)
        } catch (e: Exception) {
            // 未安装手Q或安装的版本不支持
            context?.toast("您的手机没有安装QQ或者所安装版本不支持该功能")
        }
    }

    class QQGroupAdapter(data: List<QQBean>) :
            BaseQuickAdapter<QQBean, BaseViewHolder>(R.layout.layout_qq_group_item, data) {

        override fun convert(helper: BaseViewHolder, item: QQBean) {
            helper.getView<InformationItemView>(R.id.iiv_item).apply {
                setLeftLabel(item.location ?: "")
                val root = helper.getView<LinearLayout>(R.id.ll_root)
                val layoutParams = root.layoutParams as? FrameLayout.LayoutParams
                // Position picks the row style: with three items, row 0 is top-rounded, row 2
                // bottom-rounded and row 1 plain white. A single item matches the first branch, so
                // it gets only top rounding and keeps its divider.
                when (helper.adapterPosition) {
                    0 -> {
                        helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_white_top_round_3dp)
                        // Every row gets 2.5 dp side margins; only the first adds a top margin and
                        // only the last a bottom one.
                        layoutParams?.setMargins(SizeUtils.dp2px(2.5f), SizeUtils.dp2px(2.5f), SizeUtils.dp2px(2.5f), 0)
                        setShowDivider(true)
                    }
                    itemCount - 1 -> {
                        helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_white_bottom_round_3dp)
                        layoutParams?.setMargins(SizeUtils.dp2px(2.5f), 0, SizeUtils.dp2px(2.5f), SizeUtils.dp2px(2.5f))
                        setShowDivider(false)
                    }
                    else -> {
                        helper.setBackgroundRes(R.id.ll_root, R.color.white)
                        layoutParams?.setMargins(SizeUtils.dp2px(2.5f), 0, SizeUtils.dp2px(2.5f), 0)
                        setShowDivider(true)
                    }
                }
            }
        }
    }
}
