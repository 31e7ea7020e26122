/*
 * Zero-based page counter; the temp methods return the next or reset value without changing state.
 */
package com.zaltevex.core.utils

class PageInfo{

    var page=0

    fun isFirstPage()=page==0

    fun nextPage(){
        page++
    }

    fun reset(){
        page=0
    }

    fun tempNextPage()=page+1

    fun tempReset()= 0

    companion object{
        const val PAGE_SIZE=20
    }

}
