/*
 * Times each request, reads the whole response body as text with unicode escapes converted, and
 * builds text lines describing the request, its headers, its parameters and the response. Reading
 * the body uses it up, so the response is rebuilt with a new body made from the converted string
 * and the original media type. Later handlers and callers then still get readable content.
 */
package com.zaltevex.core.http.interceptor

import com.zaltevex.core.utils.unicode2Str
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class LoggingInterceptor : Interceptor {

    private var TAG:String="NetLogInterceptor"


    /**
     * Duration is taken right after proceed returns, before the body is read, so it covers sending
     * and waiting for headers but not downloading the body.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        /**获取request  */
        val request: Request = chain.request()
        /**获取请求开始时间  */
        val startTime: Long = System.currentTimeMillis()
        /**执行请求并获取响应  */
        val response: Response = chain.proceed(chain.request())
        /**获取请求结束时间  */
        val duration: Long = System.currentTimeMillis() - startTime
        /**获取响应body  */
        val responseBody: ResponseBody? = response.body
        /**获取媒体类型  */
        val mediaType: MediaType? = responseBody!!.contentType()
        /**
         * 获取返回的json数据 data
         * 解析其中的unicode转义字符
         */
        val content: String = unicode2Str(responseBody.string()) ?: ""
        // contentLength() gives -1 when the length is unknown, and a request without a body shows
        // null here.
        val requestLine = "| " + printRequest(request) + " (" + request.body?.contentLength() + "-byte body)"

        /**请求headers  */
        val headersLine = "| " + "headers: " + request.headers.toString()

        /** 请求参数 */
        if ("POST" == request.method) {
            val sb = StringBuilder()
            // Form bodies become name:value pairs joined by commas, using the still-encoded names
            // and values.
            if (request.body is FormBody){
                val body = request.body as FormBody
                for (i in 0 until body.size) {
                    sb.append(body.encodedName(i) + ":" + body.encodedValue(i) + ",")
                }

                // Drops the trailing comma left by the loop; an empty form leaves the builder
                // empty.
                if (sb.length > 0) {
                    sb.delete(sb.length - 1, sb.length)
                }
                val paramsLine = "| RequestParams:{$sb}"
            }else if (request.body is RequestBody){
                val body = request.body
                // Bodies that are not forms are written into an in-memory Buffer and read back as
                // UTF-8 text.
                val bufferedSink = Buffer()
                body?.writeTo(bufferedSink)
                val paramsLine = "| RequestParams:" + bufferedSink.readByteString().utf8()
            }
        }

        val responseLine = "| Response: $content"
        /**请求耗时  */
        val endLine = "----------End:" + duration + "毫秒----------"
        return response
            .newBuilder()
            .body(ResponseBody.create(mediaType, content))
            .build()
    }

    private fun printRequest(request: Request): String {
        return "Request" + "{method=" + request.method + ", url=" + request.url + '}'
    }
}
