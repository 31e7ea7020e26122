/*
 * Pairs one list of posts with the Meta that accompanies it in a response.
 */
package com.zaltevex.core.entity.response

data class PostWrapEntity(
        val data : List<PostEntity>,
        val meta: Meta
)
