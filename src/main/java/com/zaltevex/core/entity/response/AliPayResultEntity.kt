package com.zaltevex.core.entity.response

/**
 * Result map of PayTask.payV2; resultStatus "9000" means paid, "8000" still processing.
 */
class AliPayResultEntity(rawResult: Map<String, String>?) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val result: String = rawResult?.get("result") ?: ""
    val memo: String = rawResult?.get("memo") ?: ""

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
