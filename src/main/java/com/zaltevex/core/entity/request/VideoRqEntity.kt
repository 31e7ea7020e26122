/*
 * Request data for a video: id, cover, type, cover size and duration, all strings.
 */
package com.zaltevex.core.entity.request

data class VideoRqEntity(
    val video_id: String,
    val cover: String,
    val type: String,
    val cover_width: String,
    val cover_height: String,
    val duration: String
)
