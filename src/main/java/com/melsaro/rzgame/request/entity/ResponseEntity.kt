package com.melsaro.rzgame.request.entity

/** The server's answer: status 0 is success, otherwise msg tells why. */
class ResponseEntity<T>(val status: Int = 0, val msg: String? = null, val data: T? = null)
