/*
 * Logs a user in from inside a coroutine, wrapping the network call in a loading dialog. A
 * non-null login response stores the username, the whole response under RT_GUID and the
 * remember-password choice. It then publishes the GUID to RzGameManager and its callback, stores
 * any real-name data, runs daily and dismisses the login dialog.
 */
package app.dialog.register

import app.network.ApiClient
import app.network.awaitResponse
import app.util.PrefsUtil
import com.melsaro.rzgame.RzGameManager

/**
 * 用户登录
 * @param dialog LoginDialog
 * @param loadingDialog LoadingDialog
 * @param userName 用户名
 * @param password 密码
 * @param isSavePassword 是否勾选记住密码
 */
suspend fun userLoginJob(
    dialog: LoginDialog,
    loadingDialog: LoadingDialog,
    userName: String,
    password: String,
    isSavePassword: Boolean
) {
    //开始loading
    loadingDialog.show()

    // A null response skips every save and leaves the login dialog open.
    val response = ApiClient.holder.service.login(userName, password).awaitResponse()
    response?.let { loginEntity ->

        //登录成功，操作保存相关信息
        PrefsUtil.writer.put(dialog.context, "RT_USERNAME", userName)
        PrefsUtil.writer.put(dialog.context, "RT_GUID", loginEntity)

        // 保存是否勾选了记住密码
        PrefsUtil.writer.put(dialog.context, "RT_RECORD_PASSWORD", isSavePassword)
        // When remember is unchecked, an empty string overwrites any saved password.
        val pw = if (isSavePassword) password else ""
        PrefsUtil.writer.put(dialog.context, "RT_PASSWORD", pw)


        //登录成功，设置GUID
        val guid = loginEntity.user_guid!!
        RzGameManager.setGuid(guid)
        RzGameManager.callBack?.onGuid(guid)

        //是否实名认证
        if (loginEntity.real_name != null) {
            // Fields are joined with single spaces: real_name "A", idCardNo "B", tel "C" gives "A
            // B C".
            PrefsUtil.writer.put(
                RzGameManager.application,
                RzGameManager.RTZ_GUID.toString(),
                loginEntity.real_name + " " + loginEntity.idCardNo + " " + loginEntity.tel
            )
        }

        RzGameManager.daily()
        dialog.dismiss()
    }

    //取消loading
    loadingDialog.dismiss()
}
