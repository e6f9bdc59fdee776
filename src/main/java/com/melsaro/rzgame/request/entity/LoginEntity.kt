/*
 * A logged-in user's fields under the server's names; each may be null.
 */
package com.melsaro.rzgame.request.entity

class LoginEntity(
    val user_guid: String? = null,
    val real_name: String? = null,
    val idCardNo: String? = null,
    val tel: String? = null
)
