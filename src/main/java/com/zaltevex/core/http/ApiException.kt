/*
 * Carries the server-reported business code and message as a throwable.
 */
package com.zaltevex.core.http

class ApiException(val code: Int, val msg: String) : Throwable(msg)
