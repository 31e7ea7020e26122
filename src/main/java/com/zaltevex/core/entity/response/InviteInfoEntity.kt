/*
 * Holds a user's invitation code, today and total invitation counts, and wrote_code.
 */
package com.zaltevex.core.entity.response

data class InviteInfoEntity(
    val invitation_code: String,
    val today_invitation_cnt: Int,
    val total_invitation_cnt: Int,
    val user_id: String,
    val wrote_code: String
)
