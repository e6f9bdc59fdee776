/*
 * Holds a Handler bound to the Looper of the constructing thread.
 */
package app.util;

import android.os.Handler;

public class HandlerHolder {
    public static HandlerHolder instance;
    public Handler handler=new Handler();
}
