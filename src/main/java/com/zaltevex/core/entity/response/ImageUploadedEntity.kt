/*
 * Describes an uploaded image; only localPath is var, so it alone can be reassigned after
 * construction.
 */
package com.zaltevex.core.entity.response

data class ImageUploadedEntity(
        val mime: String,
        val original: String,
        val preview: String,
        val size: Int,
        val uri: String,
        val width:String,
        val height:String,
        var localPath:String)
