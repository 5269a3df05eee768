/*
 * Turns a subject catalog from the fragment's arguments into one flat list of unit headers and
 * class rows, and sends row clicks to an exercise screen or a video fragment. start must run
 * before parseData, because it loads the account, the VIP flag and the catalog, and registers for
 * EventBus events; stop unregisters. For video catalogs (type 1) viewed by non-VIP users, rows
 * after the first two classes are marked locked. A VIP purchase event that arrives while isVip is
 * false sets the flag and rebuilds the list, which then has no locked rows.
 */
package com.belvatia.activity.ui.subject.single

import android.content.Context
import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.SubjectCatalog
import com.belvatia.activity.data.model.VipBoughtNotifyBean
import com.belvatia.activity.ui.ShellActivity
import com.belvatia.activity.ui.subject.video.SubjectVideoFragment
import com.belvatia.activity.utils.JumpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class SubjectSinglePresenter(context: Context?, private val view: SubjectSingleContract.View) : SubjectSingleContract.Presenter {

    private val context = context
    /**
     * Read by the flatMap in parseData on an io thread; written in start and in
     * onVipStatusChanged.
     */
    var isVip = false
    private var data: SubjectCatalog? = null
    /**
     * Replaced as a whole by each successful parseData run.
     */
    var sections = arrayListOf<CatalogSectionBean>()
    private var account: Account? = null

    override fun start() {
        account = AccountUtils.instance.getAccount()
        isVip = account?.isVip ?: false

        // Stays null if the view is not a SubjectSingleFragment or the argument is missing;
        // parseData then does nothing.
        data = (view as? SubjectSingleFragment)?.arguments?.getParcelable("data")
        EventBus.getDefault().register(this)
    }

    override fun parseData() {
        data?.let { data ->
            view.showContentLoading()
            // The list is built afresh on each run, so a rerun after a VIP change replaces
            // the entries instead of appending to them.
            val d = Observable.just(data)
                .delay(200, TimeUnit.MILLISECONDS)
                .flatMap { catalog ->
                    val list = arrayListOf<CatalogSectionBean>()
                    // number of video classes that stay unlocked for non-vip users
                    var lock = 2
                    catalog.unitList.forEach { unit ->
                        list.add(CatalogSectionBean(true, unit.name))
                        for (item in unit.classes) {
                            var section = CatalogSectionBean(item)
                            // The unit name kept here is later passed as the exercise title in
                            // onClickItem.
                            section.header = unit.name
                            // lock counts down across all units, not per unit. With units A (3
                            // classes) and B (1 class), A1 and A2 stay open, and A3 and B1 are
                            // locked.
                            if (catalog.type == 1 && !isVip && lock <= 0) {
                                section.lock = true
                            }
                            list.add(section)
                            lock--
                        }
                    }
                    Observable.just(list)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lst ->
                    sections = lst
                    view.showContent()
                    view.setupAdapter(lst, data.type)
                }, { e ->
                    view.showError()
                })
            view.addDisposable(d)
        }
    }

    override fun onClickItem(position: Int, section: CatalogSectionBean?) {
        section?.apply {
            if(!isHeader) {
                // A locked row goes on only if judgeVip returns true; otherwise the click is
                // dropped.
                if(lock && !JumpUtils.judgeVip(context, account, R.string.vip_message, 18)) {
                    return
                }
                val catalog = this@SubjectSinglePresenter.data
                // Type 2 opens an exercise and type 1 opens the video with the class id; any other
                // type, or a null catalog, does nothing.
                if (catalog != null && catalog.type == 2) {
                    context?.let { ctx ->
                        ShellActivity.startSubjectExercise(ctx, header, t.name, catalog.subject, catalog.grade, catalog.edition, catalog.termInt)
                    }
                } else if (catalog != null && catalog.type == 1) {
                    view.goVideo(SubjectVideoFragment.newInstance(t.id))
                }
            }
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChanged(vip: VipBoughtNotifyBean) {
        // Only the first event while non-VIP triggers a rebuild; later events are ignored.
        if (!isVip) {
            isVip = true
            parseData()
        }
    }
}
