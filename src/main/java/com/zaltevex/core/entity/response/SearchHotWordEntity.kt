/*
 * Wraps one word string in a data class, giving value-based equality and copy.
 */
package com.zaltevex.core.entity.response

data class SearchHotWordEntity (
        val word:String
)
