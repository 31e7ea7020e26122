/*
 * Request body pairing a platform string with a nested UserInfo holding four string fields.
 */
package com.zaltevex.core.entity.request

data class UserInfoRqEntity(
    val platform: String,
    val user_info: UserInfo
) {
    data class UserInfo(
        val avatar: String,
        val nickname: String,
        val openid: String,
        val unionid: String
    )
}
