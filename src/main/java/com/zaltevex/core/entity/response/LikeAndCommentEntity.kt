/*
 * Models one notification record: its sender, type string, creation time and extra content, plus
 * the thread, topic and their comments it refers to. Each part is a nested data class.
 */
package com.zaltevex.core.entity.response

data class LikeAndCommentEntity(
    val extra: Extra,
    val id: String,
    val sender: Sender,
    val thread_comment: Comment,
    val thread: Post,
    val topic_comment: Comment,
    val type: String,
    val created_at: String,
    val topic: Topic
){
    data class Extra(
        val content: String
    )

    data class Sender(
        val avatar: String,
        val id: String,
        val nickname: String,
        val virtual: Boolean
    )

    /**
     * Shared by both thread_comment and topic_comment.
     */
    data class Comment(
        val comment: String,
        val id: String
    )

    data class Post(
        val cover_pic: ImageEntity,
        val id: String,
        val title: String,
        val words: String
    )

    /**
     * Unlike Post, cover_pic here is a plain String, not an ImageEntity.
     */
    data class Topic(
        val content: String,
        val cover_pic: String,
        val id: String,
        val title: String
    )
}
