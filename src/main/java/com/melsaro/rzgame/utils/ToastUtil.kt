/*
 * Shows short toasts through RzGameManager.application, so callers need no activity of their own.
 */
package com.melsaro.rzgame.utils

import android.widget.Toast
import com.melsaro.rzgame.RzGameManager

object ToastUtil {

    fun toastShortMessage(msg: String?) {
        Toast.makeText(RzGameManager.application, msg, Toast.LENGTH_SHORT).show()
    }
}
