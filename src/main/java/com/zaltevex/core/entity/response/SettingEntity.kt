/*
 * Groups a WEFundPriceInfoEntity, a link string and a list of nested Store records.
 */
package com.zaltevex.core.entity.response

 data class SettingEntity(
    val wenfu: WEFundPriceInfoEntity,
    val wenfu_show_link: String,
    val app_stores: List<Store>
)
{
    /**
     * Each Store is three strings; package needs backticks because it is a Kotlin keyword.
     */
    data class Store(
        val id: String,
        val name: String,
        val `package`: String
    )
}
