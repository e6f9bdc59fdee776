/*
 * Keeps one process-wide game SDK state in a companion object: the host app's key, the channel id,
 * the signed-in GUID, the floating menu and a main-thread coroutine scope. initSdk must run first,
 * because every preferences read goes through the lateinit application and daily activation needs
 * the scope it creates. Once setGuid stores a GUID, resume sends one activation request per day
 * and destroySdk sends a logout. Menu clicks and recharge both end in openWebPage, which passes a
 * title, a URL and an optional order id to UserInfoActivity.
 */
package com.melsaro.rzgame

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.support.annotation.Keep
import app.dialog.register.LoginDialog
import app.dialog.register.UserBindDialog
import floatmenu.FloatMenu
import app.network.ApiClient
import app.network.awaitResponse
import app.util.HandlerHolder
import app.resource.ResUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar

@Keep
class RzGameManager {

    companion object{
        private const val RTG_APPKEY = "RTG_APPKEY"
        private const val RTG_CHANNEL_FILE = "rt_channel.txt"
        /**
         * Set by initSdk from the manifest meta-data; it is part of every user-center URL and of
         * the recharge signature.
         */
        @JvmField var RTG_APPVALUE : String? = null
        /**
         * Set by initSdk from the channel asset file, or null when that file cannot be read.
         */
        @JvmField var RTG_CHANNEL_ID : String? = null
        private const val TAG = "RzGameManager"

        @JvmField var callBack: CallBack? = null
        internal var floatMenu : FloatMenu? = null
        /**
         * Marked volatile because coroutines read and clear it as well as the host's calls.
         */
        @Volatile
        @JvmField var RTZ_GUID :String? = null
        /**
         * Reading it before initSdk throws UninitializedPropertyAccessException, so getAccount,
         * hasRecord, daily and getIndentityInfo all depend on initialization.
         */
        lateinit var application: Application

        /**
         * Stays null until ensureUiScope runs, and destroySdk sets it back to null, so daily does
         * nothing after destroy until the scope is created again.
         */
        private var uiScope: CoroutineScope? = null

        /**
         * Resolves each menu id by resource name on every call; an id that matches none of the
         * four does nothing.
         */
        @JvmStatic
        fun menuCallback(id : Int, act : Activity){
            //退出
            if(id == ResUtils.getResourceId(act, "exit", "id")){
                // Dropping the reference after hiding makes the next showFloat build a new menu.
                hideFloat()
                floatMenu = null
            }
            //账户
            else if(id == ResUtils.getResourceId(act, "userinfo", "id")){
                val url = "https://www.gamecenter.example/usercenter/?guid=" + RTZ_GUID + "&gameid=" + RTG_APPVALUE
                openWebPage(act, "账号管理", url, null)
            }
            //礼包
            else if(id == ResUtils.getResourceId(act, "gift", "id")){
                val url = "https://www.gamecenter.example/usercenter/gift/?guid=" + RTZ_GUID + "&gameid=" + RTG_APPVALUE
                openWebPage(act, "游戏礼包", url, null)
            }
            //充值
            else if(id == ResUtils.getResourceId(act, "recharge", "id")){
                val url = "https://www.gamecenter.example/usercenter/Recharge/?guid=" + RTZ_GUID + "&gameid=" + RTG_APPVALUE
                openWebPage(act, "充值查询", url, null)
            }
        }

        /**
         * Menu pages pass a null order id; only recharge supplies one.
         */
        fun openWebPage(act: Activity, title : String, url : String, orderId : String?){
            val intent = Intent(act, UserInfoActivity::class.java)
            intent.putExtra("TAG_1", title)
            intent.putExtra("TAG_2", url)
            intent.putExtra("TAG_3", orderId)
            act.startActivity(intent)
        }

        fun setGuid(guid : String){
            RTZ_GUID = guid
        }

        @JvmStatic
        internal fun getGUID(): String? = RTZ_GUID

        @JvmStatic
        internal fun ensureUiScope(): CoroutineScope {
            val existing = uiScope
            if (existing != null) return existing
            // SupervisorJob keeps one failed child coroutine from cancelling the whole scope.
            val created = CoroutineScope(Dispatchers.Main + SupervisorJob())
            uiScope = created
            return created
        }

        @Keep
        @JvmStatic
        fun initSdk(app: Application) {
            application = app
            ensureUiScope()
            HandlerHolder.instance = HandlerHolder()

            // Any failure while reading meta-data becomes null, and the check below then turns
            // that null into an exception.
            RTG_APPVALUE = try {
                val appInfo = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                appInfo.metaData?.getString(RTG_APPKEY)
            } catch(e : Exception){
                e.printStackTrace()
                null
            }
            if (RTG_APPVALUE == null) {
                throw Exception("请在Manifest.xml 里添加 meta-data key : $RTG_APPKEY")
            }

            // Lines are joined with no separator, so a file holding "ab" and "cd" on two lines
            // gives "abcd"; a missing file gives null without throwing.
            RTG_CHANNEL_ID = try {
                val inputReader = InputStreamReader(app.resources.assets.open(RTG_CHANNEL_FILE))
                val bufferedReader = BufferedReader(inputReader)
                var tempString: String?
                var resultString = ""
                bufferedReader.use {
                    // 一次读入一行，直到读入null为文件结束
                    while (bufferedReader.readLine().also { tempString = it } != null) {
                        resultString += tempString
                    }
                }
                resultString
            } catch (e : Exception){
                e.printStackTrace()
                null
            }
        }

        @Keep
        @JvmStatic
        fun showLogin(act : Activity) {
            LoginDialog(act) {}.show()
        }

        @Keep
        @JvmStatic
        fun getAccount() : String? {
            val preferences : SharedPreferences = application.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE)
            // The "" default means this returns an empty string, not null, when no username is
            // stored.
            val name : String? = preferences.getString("RT_USERNAME", "")
            return name
        }

        @Keep
        @JvmStatic
        fun hasRecord(act : Activity) : Boolean {
            val preferences : SharedPreferences = application.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE)
            val name : String? = preferences.getString("RT_USERNAME", "")
            // True only when a non-empty username has been stored.
            return !name.isNullOrEmpty()
        }

        @Keep
        @JvmStatic
        fun showBind(act : Activity) {
            ensureUiScope().launch {
            }
            UserBindDialog(act).show()
        }

        @Keep
        @JvmStatic
        fun pause(){
            hideFloat()
        }

        @Keep
        @JvmStatic
        fun resume(){
            // Checks daily activation before the menu is shown again.
            daily()
            floatMenu?.show()
        }

        @JvmStatic
        internal fun daily(){
            val preferences : SharedPreferences = application.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE)
            val time = preferences.getString("RT_DAILY", "")
            // With no GUID there is nothing to activate, so the stored day is never touched.
            if (RTZ_GUID.isNullOrEmpty()) return

            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from zero, so one is added; the key takes the form "guid year
            // month day", which makes a new GUID or a new day send the request again.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DATE)
            val timeKey = "$RTZ_GUID $year $month $day"
            if (time == timeKey) return

            val scope = uiScope ?: return
            scope.launch {
                val response = ApiClient.holder.service.activate().awaitResponse()
                // The day is recorded only after a non-null response, so a failed request is
                // retried on the next resume.
                if (response != null) {
                    val preferencesEditor : SharedPreferences.Editor = application.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE).edit()
                    preferencesEditor.putString("RT_DAILY", timeKey)
                    preferencesEditor.apply()
                }
            }
        }

        @Keep
        @JvmStatic
        fun destroySdk() {
            val scope = uiScope
            if (scope != null) {
                // Logout and cleanup run inside the coroutine, but uiScope is cleared at once
                // below, before that coroutine runs; cancel() at the end shuts down the detached
                // scope.
                scope.launch {
                    if (!RTZ_GUID.isNullOrEmpty()) {
                        ApiClient.holder.service.logout().awaitResponse()
                    }
                    floatMenu?.hide()
                    floatMenu = null
                    RTZ_GUID = null
                    callBack = null
                    cancel()
                }
            }
            uiScope = null
        }

        @Keep
        @JvmStatic
        fun showFloat(act: Activity) {
            // The menu is built once and reused; later calls only show it.
            if(floatMenu == null) {
                floatMenu = FloatMenu(act, callback = { id, _act ->
                    menuCallback(id, _act)
                })
            }
            floatMenu?.show()
        }

        @Keep
        @JvmStatic
        fun hideFloat() {
            if(floatMenu != null) floatMenu?.hide()
        }

        @Keep
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun recharge(act: Activity, acc : String, amount : Float, product : String, orderId : String, schema : String, url : String, dir : String){

            // Two decimals, so an amount of 6.0 becomes "6.00" both in the signed text and in the
            // URL.
            val str = String.format("%.2f", amount)
            // The signed text is account, app value, product, amount and order id joined with no
            // separators, then trimmed.
            val md5Str = acc + RTG_APPVALUE + product + str + orderId
            val sb = StringBuffer()

            md5Str.trim().toByteArray().let {
                MessageDigest.getInstance("MD5").digest(it)
            }?.let {
                it.forEach {
                    var hex = it.toInt()
                    // Masking with 0xFF turns a signed byte into 0–255, and values below 0x10 get
                    // a leading zero, so each byte gives exactly two lowercase hex digits, for
                    // example 10 gives "0a".
                    hex = 0xFF.and(hex)
                    if (hex < 0x10) sb.append("0")
                    sb.append(Integer.toHexString(hex))
                }
            }
            val tail = sb.toString()
            // Dots and slashes are removed so the value stays a single path segment, for example
            // "com.a/b" becomes "comab".
            val dirTwo = dir.replace(".", "").replace("/", "")
            val payUrl = "https://www.gamecenter.example:447/payment/$acc/$RTG_APPVALUE/$product/$str/$orderId/$tail/$schema/$url/$dirTwo"
            openWebPage(act, "充值", payUrl, orderId)
        }

        @Keep
        @JvmStatic
        fun setMethodCallBack(call: CallBack) {
            // Keeps a single callback; a later call replaces the earlier one, and destroySdk
            // clears it.
            RzGameManager.callBack = call;
        }

        @Keep
        @JvmStatic
        fun getIndentityInfo() : String? {
            // Identity data is stored under the GUID as the key, so without a GUID there is
            // nothing to look up.
            if(RTZ_GUID.isNullOrEmpty()) return null

            val preferences : SharedPreferences = application.getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE)
            return preferences.getString(RTZ_GUID.toString(), "")
        }
    }

    @Keep
    interface CallBack {
        @Keep
        fun onIdentification(name : String, certNum : String, gender : String)

        @Keep
        fun onRechargeComplete(money: Float, orderNo : String, productName: String)

        @Keep
        fun onEditPassword(tel: String)

        @Keep
        fun onGuid(value: String?)
    }
}
