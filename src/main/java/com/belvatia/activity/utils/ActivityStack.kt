package com.belvatia.activity.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/** The app's open activities, oldest first, kept from the activity lifecycle callbacks. */
class ActivityStack private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = LinkedList<Activity>()

    fun init(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    val topActivity: Activity?
        get() = activities.lastOrNull()

    fun currentActivity(): Activity? = topActivity

    /** Finishes every open activity of that class. */
    fun finishActivity(cls: Class<out Activity>) {
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    /** Finishes the activities above the newest one of that class (all of them if none is open). */
    fun popTo(cls: Class<out Activity>) {
        val index = activities.indexOfLast { it.javaClass == cls }
        activities.drop(index + 1).forEach { it.finish() }
    }

    fun popToActivity(cls: Class<out Activity>) = popTo(cls)

    fun finishAbove(cls: Class<out Activity>) = popTo(cls)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @get:JvmName("singleton")
        val instance: ActivityStack by lazy { ActivityStack() }

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }
}
