/*
 * Lazily builds one shared instance from the argument of the first call, using double-checked
 * locking; later calls return that instance and ignore their argument.
 */
package com.solvevo.architecture_core.util

open class SingletonHolderSingleArg<out T, in A>(creator: (A) -> T) {
    private val creator: (A) -> T = creator

    /**
     * Volatile makes the write inside the lock visible to the unlocked read.
     */
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }
        return synchronized(this) {
            val i2 = instance
            // The second check lets two racing first calls run creator only once.
            if (i2 != null) return i2
            val created = creator(arg)
            instance = created
            created
        }
    }
}
