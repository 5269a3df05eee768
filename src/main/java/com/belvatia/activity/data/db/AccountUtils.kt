/*
 * Reads and writes the one signed-in Account row through the ACCOUNT DAO, which is fetched again
 * from DaoManager on every access. While there is no session, every method does nothing or yields
 * null or false. Reads and writes share the instance lock, and each field update goes through
 * update, which loads the row, edits it and writes it back.
 */
package com.belvatia.activity.data.db

import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.VipBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the signed-in account: the ACCOUNT table holds at most one row.
 */
class AccountUtils private constructor() {

    companion object {
        @JvmStatic
        val instance: AccountUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccountUtils() }
    }

    private val dao get() = DaoManager.getInstance().daoSession?.accountDao

    @Synchronized
    fun getAccount(): Account? = dao?.queryBuilder()?.limit(1)?.list()?.firstOrNull()

    /** Reads the account off the main thread and hands it over on the main thread. */
    fun withAccount(block: (Account?) -> Unit) {
        // The value is wrapped in a list because RxJava 2 does not let fromCallable emit null. A
        // missing account therefore arrives as null, and any error also reaches block as null.
        Observable.fromCallable { listOf(getAccount()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ block(it.first()) }, { block(null) })
    }

    @Synchronized
    fun saveAccount(account: Account) {
        dao?.let {
            val old = getAccount()
            // Deleting a row with a different id keeps the table at one row. An account with no id
            // also replaces the old row and gets a new id on insert.
            if (old != null && old.id != account.id) it.delete(old)
            it.insertOrReplace(account)
        }
    }

    @Synchronized
    fun clearAccount() {
        dao?.deleteAll()
    }

    fun isLogin(): Boolean = getAccount() != null

    /** A signed-in user has completed the profile once a grade and the three editions are set. */
    fun isUserInfoCompletion(): Boolean = getAccount()?.let {
        !it.gradeStr.isNullOrEmpty() && !it.chineseVersion.isNullOrEmpty() && !it.mathVersion.isNullOrEmpty() && !it.englishVersion.isNullOrEmpty()
    } ?: false

    private inline fun update(change: (Account) -> Unit) {
        // Taking the same lock as the @Synchronized methods keeps a save or clear from landing
        // between the read and the write. With no stored account, nothing is changed.
        synchronized(this) {
            getAccount()?.let {
                change(it)
                dao?.update(it)
            }
        }
    }

    fun updatePhone(phone: String?) = update { it.phone = phone }

    fun updateAvatar(avatar: String?) = update { it.avatar = avatar }

    fun updateLoginToken(token: String?) = update { it.loginToken = token }

    fun updateVip(vip: VipBean) = update {
        it.isVip = vip.isVIP
        it.isExpVip = vip.isExpVip
        it.vipDays = vip.vipDays
    }

    fun saveGradeAndVersions(grade: String, chinese: String, math: String, english: String) = update {
        it.gradeStr = grade
        it.chineseVersion = chinese
        it.mathVersion = math
        it.englishVersion = english
    }
}
