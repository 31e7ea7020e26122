/*
 * Holds a user with a follow flag and a view_at string, which may be null.
 */
package com.zaltevex.core.entity.response

data class RecordUserInfoEntity(
    val followed: Boolean,
    val user: User,
    val view_at: String?
) {
    data class User(
        val avatar: String,
        val id: String,
        val nickname: String,
        val virtual: Boolean
    )
}
