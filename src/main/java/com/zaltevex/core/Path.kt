package com.zaltevex.core

import g.d.a.c.q0

object Path {
    /**
     * Evaluated once on first access of Path, then fixed for the process.
     */
    val tempBitmapPath = q0.h()+"/temp"
    val tempBitmapFileName = "tempPicture"
}
