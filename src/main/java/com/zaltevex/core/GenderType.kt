/*
 * Defines genders with numeric codes and localized labels; each label is looked up once, when the
 * enum initializes.
 */
package com.zaltevex.core

import com.zaltevex.core.toplevel.getStringById

enum class GenderType(val code: Int, val value: String) {
    MALE(1, getStringById(R.string.male)),
    FEMALE(2, getStringById(R.string.female)), UNKNOWN(0, getStringById(R.string.gender_unknown))


}
