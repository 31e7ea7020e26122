/*
 * Carries a single flag telling whether the user is already followed.
 */
package com.zaltevex.core.entity.response

data class HasFocusUserEntity(val has_followed:Boolean)
