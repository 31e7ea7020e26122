/*
 * Holds one system notice: title and content, the user it went to, a type string and a publish
 * time.
 */
package com.zaltevex.core.entity.response

/**
 * The publish time stays a raw String, so any date parsing falls to the caller.
 */
data class SystemNoticeEntity(
    val app_notice: AppNotice,
    val id: String,
    val receiver: Receiver,
    val type: String,
    val publish_at:String
) {
    data class AppNotice(
        val content: String,
        val title: String
    )

    data class Receiver(
        val avatar: String,
        val id: String,
        val nickname: String,
        val virtual: Boolean
    )
}
