/*
 * Holds one node as an id and a title, both non-null strings.
 */
package com.zaltevex.core.entity.response

data class NodeEntity(
    val node_id: String,
    val title: String
)
