/*
 * A paid order's amount, number and product name, as checkRecharge returns them.
 */
package com.melsaro.rzgame.request.entity

class Recharge(val money: Float = 0f, val orderNo: String = "", val productName: String = "")
