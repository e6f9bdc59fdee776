/*
 * Writes single preference values, choosing the SharedPreferences put method from the value's
 * runtime type.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class PrefsUtil {

    public static final PrefsUtil.PrefsWriter writer = new PrefsUtil.PrefsWriter();

    public static final class PrefsWriter {
        public final void put(Context ctx, String tag, Object value) {
            // All values share the "rt_sp_tag" file.
            SharedPreferences.Editor editor = ctx.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE).edit();
            // Types other than Integer, Long, Float, String, Boolean and Set are ignored, and a
            // null value matches none, yet apply still runs with an empty edit.
            if (value instanceof Integer) {
                editor.putInt(tag, ((Number)value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(tag, ((Number)value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(tag, ((Number)value).floatValue());
            } else if (value instanceof String) {
                editor.putString(tag,(String)value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(tag, ((Boolean)value).booleanValue());
            } else if (value instanceof Set) {
                // The set is stored as a string set, so its elements must be strings.
                editor.putStringSet(tag, (Set)value);
            }

            editor.apply();
        }
    }
}
