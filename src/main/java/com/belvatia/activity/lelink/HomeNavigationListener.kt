/*
 * Turns the system close-dialogs broadcast into home-key and recent-apps callbacks while a
 * lifecycle owner is resumed. Creating it attaches a RegisterObserver, which registers the
 * receiver on ON_RESUME, unregisters it on ON_PAUSE and detaches itself on ON_DESTROY. This keeps
 * each registration paired with the resume/pause cycle. HomeBtnReceiver reads the broadcast's
 * reason extra and calls whatever HomeKeyCallback is set at that moment.
 */
package com.belvatia.activity.lelink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

class HomeNavigationListener(
    private val context: Context?,
    private val lifecycle: LifecycleOwner
) {

    //监听广播
    private val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)

    private val receiver = HomeBtnReceiver(this)

    private var listener: HomeKeyCallback? = null

    class RegisterObserver(private val listener: HomeNavigationListener): LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            listener.register()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            listener.unregister()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            listener.lifecycle.lifecycle.removeObserver(this)
        }
    }

    class HomeBtnReceiver(
        listener: HomeNavigationListener
    ): BroadcastReceiver() {
        /**
         * The reference is weak, so the registered receiver does not by itself keep this listener
         * alive. Once the listener is collected, broadcasts are ignored.
         */
        private val listenerRef = WeakReference(listener)
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                // A missing reason, or any reason other than the home and recent-apps values, is
                // ignored.
                intent
                    ?.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                    ?.let { reason ->
                        when (reason) {
                            SYSTEM_DIALOG_REASON_HOME_KEY -> {
                                listenerRef.get()?.listener?.onHomePressed()
                            }
                            SYSTEM_DIALOG_REASON_RECENT_APPS -> {
                                listenerRef.get()?.listener?.onRecentAppsPressed()
                            }
                            else -> {}
                        }
                    }

            }
        }
    }

    init {
        // 跟随生命周期注册和注销广播
        lifecycle.lifecycle.addObserver(RegisterObserver(this))
    }

    fun register() {
        // With a null context, both register and unregister do nothing.
        context?.registerReceiver(receiver, filter)
    }

    // 取消监听
    fun unregister() {
        context?.unregisterReceiver(receiver)
    }


    fun getListener(): HomeKeyCallback? {
        return listener
    }

    fun setListener(listener: HomeKeyCallback?) {
        this.listener = listener
    }

    interface HomeKeyCallback {
        fun onRecentAppsPressed()
        fun onHomePressed()
    }

    companion object {
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
    }
}
