/*
 * Returns the receiving Job itself, letting calls chain after launch.
 */
package com.zaltevex.core.ext

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Job

fun Job.lifeRecycle(lifecycle: Lifecycle): Job {
    return this
}
