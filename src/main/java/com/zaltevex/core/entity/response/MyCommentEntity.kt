/*
 * Holds one comment record: its id, type, time, text and sender, plus the post, topic and comments
 * it refers to, each in a nested data class. The answer and answer_comment fields are typed Any,
 * so readers must cast them.
 */
package com.zaltevex.core.entity.response

data class MyCommentEntity(
    val answer: Any,
    val answer_comment: Any,
    val created_at: String,
    val extra: Extra,
    val id: String,
    val sender: Sender,
    val thread: Post,
    val thread_comment: Comment,
    val topic: Topic,
    val topic_comment: Comment,
    val type: String
) {
    data class Extra(
        val content: String
    )

    data class Sender(
        val avatar: String,
        val id: String,
        val nickname: String,
        val virtual: Boolean
    )

    data class Topic(
        val content: String,
        val cover_pic: String,
        val id: String,
        val title: String
    )

    data class Comment(
        val comment: String,
        val id: String
    )

    /**
     * Unlike Topic, whose cover_pic is a plain string, this cover_pic is an ImageEntity object.
     */
    data class Post(
        val cover_pic: ImageEntity,
        val id: String,
        val title: String,
        val words: String
    )
}
