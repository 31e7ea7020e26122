/*
 * Wraps a post type as one row of a sectioned list adapter.
 */
package com.zaltevex.core.entity.response

import com.chad.library.adapter.base.entity.SectionEntity

data class PostTypeSectionEntity (
        val typeTitle: String,
        val isEmpty: Boolean,
        val postTypeEntity: PostTypeEntity): SectionEntity {

    /**
     * Any non-blank typeTitle makes the row a header; a blank or whitespace-only title makes it a
     * normal item.
     */
    override val isHeader: Boolean
        get() = typeTitle.isNotBlank()
}
