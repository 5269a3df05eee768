/*
 * Drives the profile screen: start registers with EventBus and reads the cached account, inflated
 * fills in avatar, name and VIP state, and stop unregisters. Bus events for VIP status, account
 * changes and the sticky user-home status update the view on the main thread. A user-home status
 * that arrives before inflated is stored and applied when inflated runs. checkBindStatus queries
 * phone binding and then parent binding, and reports both flags together once the stream
 * completes. showBindPage uses those flags to choose which bind screen to open.
 */
package com.belvatia.activity.ui.home.mine

import android.content.Context
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.BindPhoneBean
import com.belvatia.activity.data.model.InfoChangeNotification
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.utils.applyUISchedulers
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MinePresenter(private val context: Context?, private val view: MineContract.View) : MineContract.Presenter {

    private var account: Account? = null
    /**
     * Stays false until inflated has run, so a user-home event that arrives earlier is only stored
     * in initUserHomeBean.
     */
    private var hasInitUserHomeStatus = false
    private var initUserHomeBean : UserHomeBean? = null

    /**
     * Both bind flags start true, as do missing response fields, so showBindPage opens nothing
     * until a check reports an unbound state.
     */
    private var hasPhoneBind = true
    private var hasParentBind = true

    override fun start() {
        EventBus.getDefault().register(this)
        account = AccountUtils.instance.getAccount()
    }

    override fun inflated() {
        view.setAvatar(account?.avatar)
        // Falls back to thirdName when userName is null.
        view.setName(account?.userName ?: account?.thirdName )
        view.setVip(account?.isVip?: false, account?.vipDays ?: 0)
        // Applies the stored early status at most once. The flag is set even when nothing was
        // stored, so later events go straight to the view.
        if(!hasInitUserHomeStatus){
            initUserHomeBean?.let {
                setUserHomeStatus(it)
            }
            hasInitUserHomeStatus = true
        }
    }

    override fun checkBindStatus() {
        val phoneStatusObservable = Repository.instance.checkBindPhoneStatusObservable()
        val parentStatusObservable = Repository.instance.checkBindParentStatusObservable()
        // concat subscribes to the parent check only after the phone check completes and emits
        // both bean types on one stream, which is why each item is type-checked below.
        val disposable = Observable.concat(phoneStatusObservable, parentStatusObservable)
                .applyUISchedulers()
                .subscribe({
                    (it as? BindPhoneBean)?.let {
                        hasPhoneBind = it.data?.hasBinding ?: true
                        it.data?.phoneNum?.let { phone ->
                            AccountUtils.instance.updatePhone(phone)
                        }
                    }
                    (it as? BindParentBean)?.let {
                        hasParentBind = it.data?.hasBind ?: true
                    }
                }, {

                }, {
                    // Runs only on completion of both checks, so the view receives both flags in a
                    // single call.
                    view.setBindStatus(hasPhoneBind, hasParentBind)
                })
        view.addDisposable(disposable)
    }

    override fun showBindPage() {
        // Phone binding is checked first, and bindPhone also receives the parent flag; parent
        // binding is offered only when the phone is already bound.
        if(!hasPhoneBind){
            view.bindPhone(hasParentBind)
        }else if(!hasParentBind){
            view.bindParent()
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusLoaded(vip: VipBean) {
        view.setVip(vip.isVIP, vip.vipDays)
    }

    /**
     * Sticky, so a status posted before start registered is still delivered on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUserHomeStatusLoaded(userHomeBean : UserHomeBean){
        if(hasInitUserHomeStatus){
            setUserHomeStatus(userHomeBean)
        }else{
            initUserHomeBean = userHomeBean
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(accountNotification: InfoChangeNotification) {
        account = accountNotification.account
        view.setName(account?.userName ?: account?.thirdName )
        view.setAvatar(account?.avatar)
    }

    private fun setUserHomeStatus(userHomeBean: UserHomeBean){
        // A teacher is shown only if its id is not -1 and its name is non-empty. Missing data or
        // teacher gives false. A missing scholarship becomes "0" and a missing task becomes 0.
        val showAssistTeacher = userHomeBean.data?.assistTeacher?.let {
            (it.id != -1) and it.name.isNotEmpty()
        } ?: false
        val scholarship = userHomeBean.data?.scholarship ?: "0"
        val task = userHomeBean.data?.task ?: 0
        view.setUserHomeStatus(scholarship, task, showAssistTeacher)
    }
}
