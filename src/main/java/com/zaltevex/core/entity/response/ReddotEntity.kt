/*
 * Immutable holder of eight Int counts, one per activity kind: browses, published items, system
 * notices and votes or comments.
 */
package com.zaltevex.core.entity.response

 data class ReddotEntity(
    val browse_me_cnt: Int,
    val browse_other_cnt: Int,
    val publish_answer_cnt: Int,
    val publish_comment_cnt: Int,
    val publish_question_cnt: Int,
    val publish_thread_cnt: Int,
    val system_notice_cnt: Int,
    val voted_commented_cnt: Int
)
