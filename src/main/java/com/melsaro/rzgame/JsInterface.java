/*
 * Bridge whose @JavascriptInterface methods are called by page script in a WebView, on a WebView
 * thread rather than the UI thread. toast shows a short message; renzheng and password write into
 * the "rt_sp_tag" preferences and then notify RzGameManager.callBack if one is set. Both read
 * RzGameManager.application, which must be non-null when they run, or checkNotNull throws.
 */
package com.melsaro.rzgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.melsaro.rzgame.utils.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class JsInterface {

    @JavascriptInterface
    public final void toast(String content) {
        // A null from script throws before any toast is shown.
        Intrinsics.checkNotNullParameter(content, "content");
        ToastUtil.INSTANCE.toastShortMessage(content);
    }

    @JavascriptInterface
    public final void renzheng(String realName, String idCard, String tel) {
        Intrinsics.checkNotNullParameter(realName, "realName");
        Intrinsics.checkNotNullParameter(idCard, "idCard");
        Intrinsics.checkNotNullParameter(tel, "tel");

        Context ctx = RzGameManager.application;
        Intrinsics.checkNotNull(ctx);

        // The key is the string form of RTZ_GUID, so a repeated call with the same GUID overwrites
        // the earlier record.
        String tag = String.valueOf(RzGameManager.RTZ_GUID);
        // Fields are joined with single spaces, e.g. "a", "b", "c" gives "a b c"; a name that
        // contains spaces cannot be split back unambiguously.
        String value = realName + " " + idCard + " " + tel;
        SharedPreferences.Editor editor = ctx.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE).edit();
        // value is statically a String, so of this chain only the putString branch can match.
        if ((Object) value instanceof Integer)
            editor.putInt(tag, ((Number) (Object) value).intValue());
        else if ((Object) value instanceof Long)
            editor.putLong(tag, ((Number) (Object) value).longValue());
        else if ((Object) value instanceof Float)
            editor.putFloat(tag, ((Number) (Object) value).floatValue());
        else if (value instanceof String)
            editor.putString(tag, value);
        else if ((Object) value instanceof Boolean)
            editor.putBoolean(tag, (Boolean) (Object) value);
        else if ((Object) value instanceof Set)
            editor.putStringSet(tag, (Set<String>) (Object) value);
        // apply writes to disk asynchronously, so the callback below can run before the write
        // finishes, though reads through the same preferences already see the value.
        editor.apply();

        // callBack is copied to a local so the null check and the call use the same reference.
        RzGameManager.CallBack back = RzGameManager.callBack;
        if (back != null) {
            back.onIdentification(realName, idCard, tel);
        }

    }

    @JavascriptInterface
    public final void password(String password) {
        Intrinsics.checkNotNullParameter(password, "password");
        Context ctx = RzGameManager.application;
        Intrinsics.checkNotNull(ctx);
        String tag = "RT_PASSWORD";
        SharedPreferences preferences = ctx.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE);
        // If RT_RECORD_PASSWORD is false or unset, an empty string is stored, overwriting any
        // remembered password; the callback still receives the real password.
        String value = preferences.getBoolean("RT_RECORD_PASSWORD", false) ? password : "";
        SharedPreferences.Editor editor = preferences.edit();
        if ((Object) value instanceof Integer)
            editor.putInt(tag, ((Number) (Object) value).intValue());
        else if ((Object) value instanceof Long)
            editor.putLong(tag, ((Number) (Object) value).longValue());
        else if ((Object) value instanceof Float)
            editor.putFloat(tag, ((Number) (Object) value).floatValue());
        else if (value instanceof String)
            editor.putString(tag, value);
        else if ((Object) value instanceof Boolean)
            editor.putBoolean(tag, (Boolean) (Object) value);
        else if ((Object) value instanceof Set)
            editor.putStringSet(tag, (Set<String>) (Object) value);
        editor.apply();


        // The callback runs whether or not the password was recorded.
        RzGameManager.CallBack back = RzGameManager.callBack;
        if (back != null) {
            back.onEditPassword(password);
        }
    }

}
