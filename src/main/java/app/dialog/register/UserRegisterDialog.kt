/*
 * Shows a registration form. The code button requests a code for the entered phone and runs a
 * countdown, and the confirm button checks the input and registers. The getCode view's tag carries
 * the server's reply from the code request to the confirm handler. Confirming is refused while
 * that tag is not a non-empty string. Every dismiss cancels pending coroutines and opens
 * LoginDialog with the same callback.
 */
package app.dialog.register

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melsaro.rzgame.RzGameManager
import com.melsaro.rzgame.utils.ToastUtil
import app.resource.ResUtils
import app.network.ApiClient
import app.network.awaitResponse
import app.util.PrefsUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserRegisterDialog(act: Activity, _callBack: (Int) -> Unit) :
    BaseDialog(act) {
    /**
     * This callback is not called here; dismiss hands it on to LoginDialog.
     */
    var callBack: (Int) -> Unit = {}
    /**
     * SupervisorJob keeps one failed launch from cancelling the countdown or a registration
     * running alongside it.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        callBack = _callBack
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling after the dialog closes stops a running countdown or registration, so neither
        // updates views that are no longer shown.
        scope.cancel()
        val loginDialog = LoginDialog(activity, callBack)
        loginDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResUtils.getResourceId(context, "rt_user_register_dialog", "layout"))
        setCanceledOnTouchOutside(false)
        // With back and outside touches blocked, the close button and a successful registration
        // are the only ways out.
        setCancelable(false)

        findViewById<View>(ResUtils.getResourceId(context, "close", "id")).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(ResUtils.getResourceId(context, "getCode", "id")).setOnClickListener {
            val view = findViewById<TextView>(ResUtils.getResourceId(context, "getCode", "id"))
            val phone = findViewById<EditText>(ResUtils.getResourceId(context, "phone", "id")).text.toString()

            if (!ResUtils.isPhoneNumber(phone)) {
                ToastUtil.toastShortMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u624b\u673a\u53f7")
                return@setOnClickListener
            }
            scope.launch {
                // The button stays disabled until the countdown ends, so requests cannot overlap.
                // The tag is cleared first so an earlier reply is not reused.
                view.isEnabled = false
                view.tag = null
                val code = ApiClient.holder.service.sendRegisterCode(phone).awaitResponse()
                // the button's tag holds the server's answer that a code was sent until the countdown ends
                view.tag = code
                // The loop shows 60 down to 0, which is 61 ticks of one second each, before the
                // button is enabled again.
                for (i in 60 downTo 0) {
                    view.text = i.toString()
                    delay(1000)
                }
                view.text = ""
                view.isEnabled = true
                view.tag = null
            }
        }

        val view = findViewById<View>(ResUtils.getResourceId(context, "comfirmedit", "id"))
        view.setOnClickListener(this::comfirmedit)
    }

    private fun comfirmedit(view:View){
        val password = findViewById<EditText>(ResUtils.getResourceId(context, "password", "id")).text.toString()
        val code = findViewById<EditText>(ResUtils.getResourceId(context, "code", "id")).text.toString()
        // The cast gives null when the reply is not a String, and the confirm handler treats that
        // as no code sent.
        val sentCode = findViewById<View>(ResUtils.getResourceId(context, "getCode", "id")).tag as? String
        val phone = findViewById<EditText>(ResUtils.getResourceId(context, "phone", "id")).text.toString()

        if (!ResUtils.isPhoneNumber(phone)) {
            ToastUtil.toastShortMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u683c\u5f0f")
            return
        }

        // For example, a five-character password such as "12345" is rejected.
        if (password.length < 6) {
            ToastUtil.toastShortMessage("\u5bc6\u7801\u4e0d\u4f4e\u4e8e6\u4f4d")
            return
        }
        if (sentCode.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("\u8bf7\u83b7\u53d6\u9a8c\u8bc1\u7801")
            return
        }
        if (!TextUtils.isEmpty(code)) {
            val loadingDialog = LoadingDialog(activity)
            scope.launch {
                loadingDialog.show()
                val success = ApiClient.holder.service.register(phone, password, code).awaitResponse()
                // On a null reply the form stays open for another try, and only the loading dialog
                // closes.
                if (success != null) {
                    PrefsUtil.writer.put(context, "RT_USERNAME", phone)
                    PrefsUtil.writer.put(context, "RT_PASSWORD", password)
                    PrefsUtil.writer.put(context, "RT_GUID", "")
                    RzGameManager.setGuid("")
                    ToastUtil.toastShortMessage(success)
                    dismiss()
                }
                // This still runs after dismiss() cancelled the scope, because no suspension point
                // follows.
                loadingDialog.dismiss()
            }
        } else {
            ToastUtil.toastShortMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801")
        }


    }
}
