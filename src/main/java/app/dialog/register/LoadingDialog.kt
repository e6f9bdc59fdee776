/*
 * A dialog showing rt_loading_layout that back presses cannot dismiss; LoginDialog hands a new one
 * to each login job.
 */
package app.dialog.register

import android.app.Activity
import android.os.Bundle
import app.resource.ResUtils

class LoadingDialog(act: Activity) : BaseDialog(act) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResUtils.getResourceId(context, "rt_loading_layout", "layout"))
        setCancelable(false)
    }
}
