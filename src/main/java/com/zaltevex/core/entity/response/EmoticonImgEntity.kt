/*
 * Describes one emoticon image, keeping its width and height as strings.
 */
package com.zaltevex.core.entity.response

data class EmoticonImgEntity(
        val url: String,
        val width: String,
        val height: String,
        val id: String,
        val name: String
)
