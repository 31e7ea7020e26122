/*
 * Gives every ActivityLifecycleCallbacks method an empty body, so a subclass, such as the one
 * registered in MyApplication, overrides only the callbacks it needs.
 */
package com.zaltevex.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class MyActivityLifecycleCallbacks :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
