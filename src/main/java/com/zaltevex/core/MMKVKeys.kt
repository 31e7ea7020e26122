/*
 * Gathers MMKV key names as constants; the literals in GlobalViewModel and MyApplication match two
 * of them.
 */
package com.zaltevex.core

object MMKVKeys {
    /**
     * 用户信息
     */
    const val userProfile = "userInfoProfile"
    /**
     * 同意隐私政策
     */
    const val isAgreeProtocol = "isAgreeProtocol"

    /**
     * 弹幕开关
     */
    const val barrageSwitch = "barrageSwitch"

    /**
     * 搜索记录
     */
    const val searchRecord = "searchRecord"
}
