package app.resource

import android.content.Context

/**
 * Resources are found by name at run time, so a renamed layout or id yields 0.
 */
object ResUtils {

    /** The id of the resource [name] of [type] in the context's package, 0 when there is none. */
    fun getResourceId(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    /** A mainland mobile number: 11 digits starting with 1. */
    fun isPhoneNumber(phone: String): Boolean = Regex("1\\d{10}").matches(phone)
}
