/*
 * Wraps one page of emoticon images with its pagination counts, nested under meta.
 */
package com.zaltevex.core.entity.response

data class EmoticonWrapEntity(val data:List<EmoticonImgEntity>,val meta:Meta){
    data class Meta(val pagination: Pagination)

    data class Pagination(val count: Int,val current_page:Int,val per_page:Int)
}
