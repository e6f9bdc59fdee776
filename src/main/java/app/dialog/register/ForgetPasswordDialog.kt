/*
 * Runs a password-reset dialog in two steps: request an SMS code for a phone number, then submit
 * phone, new password and code. Both network calls run in a main-thread scope that the dialog
 * owns, and dismiss cancels it. The get-code button's tag carries the send-code reply from the
 * first step to the second. Every dismissal reopens the login dialog with the same callback.
 */
package app.dialog.register

import android.app.Activity
import android.os.Bundle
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

class ForgetPasswordDialog(act: Activity,_callBack:  (Int) -> Unit) : BaseDialog(act) {
     var callback:(Int) -> Unit = {}
      /**
       * A SupervisorJob keeps a failure in one launch from cancelling the other.
       */
      val scope = CoroutineScope(Dispatchers.Main + SupervisorJob()) // 创建作用域
    init {
        this.callback = _callBack
    }
    override fun dismiss() {
        super.dismiss()

        // This stops the countdown at its next delay and drops a reset request still waiting for
        // its reply.
        scope.cancel()
        LoginDialog(activity,callback ).show()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResUtils.getResourceId(context, "rt_forget_password_dialog", "layout"))
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<View>(ResUtils.getResourceId(context, "close", "id")).setOnClickListener {
              dismiss()
        }
        findViewById<TextView>(ResUtils.getResourceId(context, "getCode", "id")).setOnClickListener {
            val getcodeview = findViewById<TextView>(ResUtils.getResourceId(context, "getCode", "id"))
            val phone = findViewById<EditText>(ResUtils.getResourceId(context, "phone", "id")).text.toString()
            if (!ResUtils.isPhoneNumber(phone)) {
                ToastUtil.toastShortMessage("请输入正确格式的手机号")
                return@setOnClickListener
            }
            scope.launch {
                // The button stays disabled through the request and the countdown, so a second
                // request cannot start. The tag is cleared so an older reply cannot be used while
                // a new one is pending.
                getcodeview.isEnabled  = false
                getcodeview.tag =  null
                val code =  ApiClient.holder.service.sendResetPasswordCode(phone).awaitResponse()
                getcodeview.tag = code
                // The countdown runs from 60 to 0 inclusive, which is 61 one-second ticks. The
                // reply is then cleared, so the reset has to be submitted within that window.
                for (index in 60 downTo 0) {
                    getcodeview.text = "$index"
                    delay(1000)
                }
                getcodeview.text = ""
                getcodeview.isEnabled  = true
                getcodeview.tag =  null
            }
        }
        findViewById<View>(ResUtils.getResourceId(context, "comfirmedit", "id")).setOnClickListener {
            comfirmedit(it)
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast: passwords match, phone
     * format, at least 6 characters (a 5-character password stops here), a non-empty String reply
     * in the tag, and a non-empty code field.
     */
    private fun comfirmedit(v: View) {
        val comfirmpassword = findViewById<EditText>(ResUtils.getResourceId(context, "comfirmpassword", "id")).text.toString()
        val password = findViewById<EditText>(ResUtils.getResourceId(context, "password", "id")).text.toString()
        val code = findViewById<EditText>(ResUtils.getResourceId(context, "code", "id")).text.toString()
        val sentCode = findViewById<View>(ResUtils.getResourceId(context, "getCode", "id")).tag as? String
        val phone = findViewById<EditText>(ResUtils.getResourceId(context, "phone", "id")).text.toString()
        if (comfirmpassword != password) {
            ToastUtil.toastShortMessage("两次密码不相同")
            return
        }
        if (!ResUtils.isPhoneNumber(phone)) {
            ToastUtil.toastShortMessage("请输入正确的手机格式")
            return
        }
        if (password.length < 6) {
            ToastUtil.toastShortMessage("密码不低于6位")
            return
        }

        if (sentCode == null || sentCode.isEmpty()) {
            ToastUtil.toastShortMessage("请获取验证码")
            return
        }

        if (code.isEmpty()) {
            ToastUtil.toastShortMessage("请输入正确的验证码")
            return
        }
        var loadingdialog = LoadingDialog(activity)

        scope.launch {
            loadingdialog.show()
            val resp = ApiClient.holder.service.resetPassword(phone,password,code).awaitResponse()
            // Only a non-null reply counts as success. On null the dialog stays open with its
            // input so the user can retry.
            resp?.let {
                PrefsUtil.writer.put(context,"RT_USERNAME", phone)
                PrefsUtil.writer.put(context,"RT_PASSWORD", password)
                PrefsUtil.writer.put(context,"RT_GUID", "")
                RzGameManager.setGuid("")
                ToastUtil.toastShortMessage(resp)
                dismiss()
            }
            // This still runs after dismiss cancels the scope, because the call does not suspend.
            loadingdialog.dismiss()
        }

    }

}
