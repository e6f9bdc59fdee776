/*
 * Shows a non-cancelable dialog that binds a phone number and password to the current account.
 * Tapping the code button validates the phone, calls sendBindCode, stores the response as the tag
 * of the getCode view and runs a countdown. The bind button accepts only while that tag holds a
 * non-empty String. On a non-null bindAccount response it saves the credentials, clears the GUID
 * and hands over to a LoginDialog. All work runs in one main-thread scope, which close and a
 * successful bind cancel.
 */
package app.dialog.register

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.network.ApiClient
import app.network.awaitResponse
import app.resource.ResUtils
import app.util.PrefsUtil
import com.melsaro.rzgame.RzGameManager
import com.melsaro.rzgame.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserBindDialog(act: Activity) : BaseDialog(act) {

    /**
     * SupervisorJob keeps one failing coroutine, such as a countdown, from cancelling the others;
     * cancelling the scope stops the countdown and the delayed close reveal together.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResUtils.getResourceId(context, "rt_user_bind_dialog", "layout"))
        setCanceledOnTouchOutside(false)
        // With both cancel paths off, the dialog can only be left through the close button or a
        // successful bind.
        setCancelable(false)

        // 绑定按钮点击事件
        findViewById<View>(ResUtils.getResourceId(context, "bind", "id"))
            .setOnClickListener { v: View? ->

                val password = findViewById<EditText>(ResUtils.getResourceId(context, "password", "id")).getText()
                    .toString()
                val code = findViewById<EditText>(ResUtils.getResourceId(context, "code", "id")).getText().toString()
                // 获取发送验证码的标签
                val sendTag = findViewById<View>(ResUtils.getResourceId(context, "getCode", "id")).getTag() as? String
                // 获取手机号
                val phone = findViewById<EditText>(ResUtils.getResourceId(context, "phone", "id")).getText()
                    .toString()

                // Checks run in order (phone, password, code request, code), so the user sees only
                // the first error.
                if (!ResUtils.isPhoneNumber(phone)) {
                    ToastUtil.toastShortMessage("请输入正确的手机格式")
                    return@setOnClickListener
                }

                // The length test already covers the empty case: "12345" is rejected and "123456"
                // passes.
                if (password.isEmpty() || password.length < 6) {
                    ToastUtil.toastShortMessage("密码不低于6位")
                    return@setOnClickListener
                }

                // The tag is read with a safe cast, so a missing tag or a non-String response
                // counts as no code requested.
                if (sendTag.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage("请获取验证码")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.toastShortMessage("请输入正确的验证码")
                    return@setOnClickListener
                }

                // 加载对话框
                val loadingDialog = LoadingDialog(activity)

                scope.launch {
                    loadingDialog.show()
                    val response = ApiClient.holder.service.bindAccount(phone, password, code).awaitResponse()
                    // A null response leaves every stored value untouched and only closes the
                    // loading dialog.
                    response?.let {
                        // 保存相关信息
                        PrefsUtil.writer.put(context, "RT_USERNAME", phone)
                        PrefsUtil.writer.put(context, "RT_PASSWORD", password)

                        // 绑定成功，重置GUID
                        PrefsUtil.writer.put(context, "RT_GUID", "")
                        // The GUID is cleared in both preferences and the manager, so the next
                        // login must supply a new one.
                        RzGameManager.setGuid("")
                        ToastUtil.toastShortMessage("绑定成功")
                        scope.cancel()
                        LoginDialog(activity) {}.show()
                        dismiss()
                    }
                    // Reached on both the success and the failure path, so the loading dialog
                    // never stays up.
                    loadingDialog.dismiss()
                }
            }

        // 关闭按钮点击事件
        findViewById<View>(ResUtils.getResourceId(context, "close", "id"))
            .setOnClickListener { v: View? ->
                scope.cancel()
                dismiss()
                // Closing reports a null GUID to the callback, unlike a successful login.
                RzGameManager.callBack?.onGuid(null)
            }

        // 获取验证码点击事件（手机号验证）
        findViewById<TextView>(ResUtils.getResourceId(context, "getCode", "id"))
            .setOnClickListener { v: View? ->

                val getCode = findViewById<TextView>(ResUtils.getResourceId(context, "getCode", "id"))
                val phone = findViewById<EditText>(ResUtils.getResourceId(context, "phone", "id")).getText().toString()

                if (!ResUtils.isPhoneNumber(phone)) {
                    ToastUtil.toastShortMessage("请输入正确格式的手机号")
                    return@setOnClickListener
                }


                scope.launch {
                    // 禁用按钮
                    getCode.setEnabled(false)
                    // The old tag is cleared before the request, so binding is blocked while a new
                    // code is pending.
                    getCode.setTag(null)
                    val response =
                        ApiClient.holder.service.sendBindCode(phone).awaitResponse()
                    getCode.setTag(response)

                    // 倒计时60秒
                    var i = 60
                    // Counting from 60 down to 0 inclusive shows 61 numbers, about 61 seconds.
                    while (i >= 0) {
                        getCode.text = "" + i
                        delay(1000)
                        i--
                    }
                    getCode.text = ""
                    getCode.setEnabled(true)
                    // Clearing the tag after the countdown makes the user request a fresh code
                    // before binding.
                    getCode.setTag(null)
                }
            }

        // 延迟显示关闭按钮
        scope.launch {
            delay(3500)
            // The close button is revealed only if the dialog is still on screen 3.5 seconds after
            // creation.
            if (isShowing) {
                findViewById<View>(ResUtils.getResourceId(context, "close", "id")).visibility = View.VISIBLE
            }
        }
    }
}
