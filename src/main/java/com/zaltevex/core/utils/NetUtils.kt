package com.zaltevex.core.utils

import android.os.Build
import android.webkit.WebSettings
import com.zaltevex.core.MyApplication
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer

/**
 * 由生成的返回包获得json字符串
 */
fun doJsonByResponseBody(responseBody: ResponseBody): String? {
    val contentLength = responseBody.contentLength() // 返回包长度

    val source = responseBody.source()
    var buffer: Buffer?
    try {
        // Asks okio to load the whole body into its buffer; on IOException the trace is printed
        // and only the bytes read so far are used.
        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
    } catch (e: IOException) {
        e.printStackTrace()
    }

    buffer = source.buffer()
    var charset: Charset = Charset.forName("UTF-8")
    val contentType: MediaType? = responseBody.contentType()
    contentType?.also {
        try {
            // Uses the charset declared in the Content-Type, falling back to UTF-8; an unsupported
            // charset name leaves UTF-8 in place.
            charset = contentType.charset(Charset.forName("UTF-8"))!!
        } catch (e: UnsupportedCharsetException) {
            e.printStackTrace()
        }
    }
    // contentLength is -1 when the length is unknown, so such bodies are still read; only a
    // declared length of zero returns "".
    if (contentLength != 0L) {
        // readString consumes what it reads, so reading a clone leaves the source buffer intact
        // for whoever reads the body next.
        buffer = buffer?.clone()
        return buffer?.readString(charset)
    }
    return ""
}

fun getUserAgent():String{
    var userAgent=""
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            userAgent = WebSettings.getDefaultUserAgent(MyApplication.INSTANCE)
        } catch (e: Exception) {
            userAgent = System.getProperty("http.agent")
        }
    } else {
        userAgent = System.getProperty("http.agent")
    }
    val sb = StringBuffer()
    val length = userAgent.length
    for (i in 0 until length) {
        val c = userAgent[i]
        if (c <= '\u001f' || c >= '\u007f') {
            sb.append(String.format("\\u%04x", c.toInt()))
        } else {
            sb.append(c)
        }
    }
    return sb.toString()
}


fun longHash(str: String): Long {
    var h: Long = 98764321261L
    val charset: CharArray = str.toCharArray()
    charset.forEach {
        // Polynomial hash with base 31 from a fixed seed; an empty string returns the seed, and
        // large inputs wrap around silently on Long overflow.
        h = it.toLong() + 31 * h
    }
    return h
}

fun unicode2Str(unicodeStr: String?): String? {
    if (unicodeStr == null) return null
    val len = unicodeStr.length
    val buf = StringBuffer()
    run {
        var i = 0
        while (i < len) {
            if (unicodeStr[i] == '\\') {
                if (i < len - 5 && (unicodeStr[i + 1] == 'u' || unicodeStr[i + 1] == 'U')) {
                    try {
                        val code = unicodeStr.substring(i + 2, i + 6).toInt(16)
                        buf.append(code.toChar())
                        i += 5
                    } catch (e: NumberFormatException) {
                        buf.append(unicodeStr[i])
                    }
                } else {
                    buf.append(unicodeStr[i])
                }
            } else {
                buf.append(unicodeStr[i])
            }
            i++
        }
    }
    return buf.toString()
}
