package app.dialog.register

import android.app.Activity
import android.app.Dialog

/** A dialog over [activity], which the account dialogs hand on to the next dialog they open. */
open class BaseDialog(val activity: Activity) : Dialog(activity)
