/*
 * Shows the login form, prefilled from the "rt_sp_tag" preferences with the saved username,
 * password and record-password choice. The login button refuses an empty account or password with
 * a toast. Otherwise it starts userLoginJob on this dialog's main-thread scope, passing this
 * dialog, a new LoadingDialog and the checkbox state as read at click time. The forget-password
 * and register links dismiss this dialog and open their own dialog over the same activity, handing
 * on the same callback.
 */
package app.dialog.register

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.resource.ResUtils
import com.melsaro.rzgame.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class LoginDialog(act: Activity, val callback: (Int) -> Unit) : BaseDialog(act) {

    /**
     * SupervisorJob keeps one failed login job from cancelling the scope, so later clicks can
     * still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResUtils.getResourceId(context, "rt_user_login_dialog", "layout"))
        // Only code can close it: outside touches and back presses are ignored.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val preferences = context.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE)
        val account = findViewById<EditText>(ResUtils.getResourceId(context, "account", "id"))
        val password = findViewById<EditText>(ResUtils.getResourceId(context, "password", "id"))
        val recordPassword = findViewById<CheckBox>(ResUtils.getResourceId(context, "record_password", "id"))
        account.setText(preferences.getString("RT_USERNAME", ""))
        password.setText(preferences.getString("RT_PASSWORD", ""))
        recordPassword.isChecked = preferences.getBoolean("RT_RECORD_PASSWORD", false)

        findViewById<View>(ResUtils.getResourceId(context, "login", "id")).setOnClickListener {
            val userName = account.text.toString()
            val pwd = password.text.toString()
            if (userName.isEmpty() || pwd.isEmpty()) {
                ToastUtil.toastShortMessage("请输入账号和密码")
                return@setOnClickListener
            }
            scope.launch {
                userLoginJob(this@LoginDialog, LoadingDialog(activity), userName, pwd, recordPassword.isChecked)
            }
        }
        findViewById<View>(ResUtils.getResourceId(context, "forget_password", "id")).setOnClickListener {
            dismiss()
            ForgetPasswordDialog(activity, callback).show()
        }
        findViewById<View>(ResUtils.getResourceId(context, "register", "id")).setOnClickListener {
            dismiss()
            UserRegisterDialog(activity, callback).show()
        }
    }
}
