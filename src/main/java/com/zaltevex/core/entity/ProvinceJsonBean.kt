package com.zaltevex.core.entity

/**
 * One province of the region picker, read with Gson from the province.json asset.
 */
data class ProvinceJsonBean(
    val name: String,
    val cityList: List<City>
) {
    /**
     * Text the picker shows for the province.
     */
    val pickerViewText: String get() = name

    data class City(
        val name: String,
        val area: List<String>
    )
}
