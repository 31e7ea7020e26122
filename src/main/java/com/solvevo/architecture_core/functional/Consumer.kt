package com.solvevo.architecture_core.functional

/**
 * 用户自定义单参数回调
 *
 * @param <T> 自定义响应类型
 */
interface Consumer<T> {
    /**
     * Called with the single value of type T.
     */
    fun accept(t: T)
}
