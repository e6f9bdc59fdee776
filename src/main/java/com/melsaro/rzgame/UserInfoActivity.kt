/*
 * Shows a page in a WebView under the TAG_1 title, loading TAG_2 with JavaScript on. JsInterface
 * is exposed to scripts as "android", and UrlOverrideClient decides each navigation. Finishing, by
 * the back button or otherwise, also checks a TAG_3 order with the server and reports it to the
 * game when the server returns it.
 */
package com.melsaro.rzgame

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.network.ApiClient
import app.network.awaitResponse
import app.resource.ResUtils
import app.util.UrlOverrideClient
import kotlinx.coroutines.launch

/** The user-center and pay page: extras TAG_1 title, TAG_2 url, TAG_3 the order id of a recharge. */
class UserInfoActivity : Activity() {

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResUtils.getResourceId(this, "rt_activity_user_info", "layout"))
        findViewById<TextView>(ResUtils.getResourceId(this, "title", "id")).text = intent.getStringExtra("TAG_1")
        findViewById<View>(ResUtils.getResourceId(this, "back_1", "id")).setOnClickListener { finish() }
        val webView = findViewById<WebView>(ResUtils.getResourceId(this, "webview", "id"))
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsInterface(), "android")
        webView.webViewClient = UrlOverrideClient()
        // Without a url the page stays blank.
        webView.loadUrl(intent.getStringExtra("TAG_2") ?: return)
    }

    /** Leaving the pay page asks the server whether the order was paid. */
    override fun finish() {
        super.finish()
        val orderId = intent.getStringExtra("TAG_3") ?: return
        // The check runs in RzGameManager's scope, not the activity's, so it goes on after this
        // activity is gone.
        RzGameManager.ensureUiScope().launch {
            val recharge = ApiClient.holder.service.checkRecharge(orderId).awaitResponse() ?: return@launch
            RzGameManager.callBack?.onRechargeComplete(recharge.money, recharge.orderNo, recharge.productName)
        }
    }
}
