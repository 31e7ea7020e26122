/*
 * Immutable value pairing a cover image with non-null id, title and type strings.
 */
package com.zaltevex.core.entity.response

data class MyCollectEntity(
    val cover: ImageEntity,
    val id: String,
    val title: String,
    val type: String
)
