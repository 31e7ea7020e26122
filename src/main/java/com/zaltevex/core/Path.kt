/*
 * Names a temporary picture file under the external app cache folder.
 */
package com.zaltevex.core

import com.blankj.utilcode.util.PathUtils

object Path {
    val tempBitmapPath = PathUtils.getExternalAppCachePath()+"/temp"
    val tempBitmapFileName = "tempPicture"
}
