/*
 * Holds one user's avatar, id and nickname strings plus two required boolean flags.
 */
package com.zaltevex.core.entity.response

data class OtherUserInfoEntity(
    val avatar: String,
    val id: String,
    val nickname: String,
    val virtual: Boolean,
    val followed: Boolean
)
