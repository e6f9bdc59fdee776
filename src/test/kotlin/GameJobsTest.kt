/*
 * Drives the game-facing parts under Robolectric: the float ball and its menu, pause and resume,
 * the user-center and pay page, the page's script bridge, URL routing, recharge reporting and the
 * WeChat login entry. Each test starts from SdkJobs.setUp. The game's callback records into calls,
 * so a test can assert what the game was told and in which order.
 */
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.dialog.register.LoginDialog
import app.util.UrlOverrideClient
import com.beltetec.linkgame.wxapi.WXEntryActivity
import com.melsaro.rzgame.JsInterface
import com.melsaro.rzgame.R
import com.melsaro.rzgame.RzGameManager
import com.melsaro.rzgame.UserInfoActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class GameJobsTest : SdkJobs() {
    /**
     * Null while there is no float menu or the ball is not shown.
     */
    private fun ball() = RzGameManager.floatMenu?.floatView

    /**
     * Takes the next activity the host started off Robolectric's queue; each call consumes one.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun floatBallOpensLoginWithoutGuidAndTheMenuWithOne() {
        RzGameManager.showFloat(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ball()!!.isAttachedToWindow)
        ball()!!.performClick()
        // With no guid the ball opens the login dialog instead of the menu.
        assertTrue(Harness.dialog() is LoginDialog)

        RzGameManager.RTZ_GUID = "g1"
        ball()!!.performClick()
        val menu = RzGameManager.floatMenu!!.popupWindow
        assertTrue(menu.isShowing)
        // Each item starts UserInfoActivity with its title and a user-center url carrying the guid
        // and the game id.
        for ((id, title, page) in listOf(Triple(R.id.userinfo, "账号管理", "usercenter/"),
                Triple(R.id.gift, "游戏礼包", "usercenter/gift/"), Triple(R.id.recharge, "充值查询", "usercenter/Recharge/"))) {
            menu.contentView.findViewById<View>(id).performClick()
            val intent = started()
            assertEquals(UserInfoActivity::class.java.name, intent.component!!.className)
            assertEquals(title, intent.getStringExtra("TAG_1"))
            assertEquals("https://www.gamecenter.example/${page}?guid=g1&gameid=linkgame", intent.getStringExtra("TAG_2"))
        }
        // Choosing an item closes the popup.
        assertFalse(menu.isShowing)

        menu.contentView.findViewById<View>(R.id.exit).performClick()
        // Exit drops the whole float menu.
        assertNull(RzGameManager.floatMenu)
    }

    @Test
    fun pauseHidesTheBallAndResumeShowsItAndRunsTheDailyCheck() {
        // paused at once, before the ball's first message has run
        RzGameManager.showFloat(activity)
        val menu = RzGameManager.floatMenu
        RzGameManager.pause()
        // Pausing hides the ball even before its first message ran.
        assertNull(ball())
        RzGameManager.RTZ_GUID = "g2"
        RzGameManager.resume()
        // Resume reuses the same menu and runs the daily activation with the guid current at that
        // moment.
        assertSame(menu, RzGameManager.floatMenu)
        Harness.idleUntil { server.requests.any { it["op"] == "active" && it["guid"] == "g2" } }
        assertTrue(ball()!!.isAttachedToWindow)
        RzGameManager.hideFloat()
        assertNull(ball())
    }

    /**
     * setup() takes the activity to resumed, so onCreate has loaded the url; a null order id puts
     * a null TAG_3 extra.
     */
    private fun page(title: String, url: String, orderId: String?) = Robolectric.buildActivity(UserInfoActivity::class.java,
        Intent(activity, UserInfoActivity::class.java).putExtra("TAG_1", title).putExtra("TAG_2", url).putExtra("TAG_3", orderId)
    ).setup().get()

    @Test
    fun userCenterPageShowsTitleLoadsUrlWithScriptInterfaceAndBackFinishes() {
        val page = page("账号管理", "http://www.gamecenter.example/usercenter/", null)
        assertEquals("账号管理", page.findViewById<TextView>(R.id.title).text)
        val web = shadowOf(page.findViewById<WebView>(R.id.webview))
        assertEquals("http://www.gamecenter.example/usercenter/", web.lastLoadedUrl)
        assertTrue(web.getJavascriptInterface("android") is JsInterface)
        assertTrue(web.webViewClient is UrlOverrideClient)
        page.findViewById<View>(R.id.back_1).performClick()
        assertTrue(page.isFinishing)
        // Without TAG_3, finishing reports nothing to the game.
        assertTrue(calls.isEmpty())
    }

    @Test
    fun pageScriptCallsToastKeepIdentityAndPassword() {
        RzGameManager.RTZ_GUID = "g3"
        val js = JsInterface()
        js.toast("hello")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        js.renzheng("Wang", "110102", "13900000020")
        // renzheng stores the identity and tells the game through onIdentification.
        assertEquals("Wang 110102 13900000020", RzGameManager.getIndentityInfo())
        // the new password is kept only where the user chose to record it
        js.password("newpass")
        assertEquals("", prefs.getString("RT_PASSWORD", null))
        // commit() writes at once, so the next password() call sees the flag.
        prefs.edit().putBoolean("RT_RECORD_PASSWORD", true).commit()
        js.password("newpass")
        assertEquals("newpass", prefs.getString("RT_PASSWORD", null))
        // The game hears of each password change, whether saved or not.
        assertEquals(listOf("id Wang 110102 13900000020", "password newpass", "password newpass"), calls)
    }

    @Test
    fun urlOverrideClientAddsRefererHandsAppSchemesOnAndLoadsTheRest() {
        val page = page("充值", "about:blank", null)
        val view = page.findViewById<WebView>(R.id.webview)
        val client = UrlOverrideClient()
        val check = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1"
        // The pay-check url is loaded in the WebView itself, with a Referer header added.
        assertTrue(client.shouldOverrideUrlLoading(view, check))
        assertEquals(check, shadowOf(view).lastLoadedUrl)
        assertEquals("https://www.sdkserver.example:447", shadowOf(view).lastAdditionalHttpHeaders["Referer"])

        for (url in listOf("weixin://wap/pay?x", "alipays://platformapi", "mailto://a@b.c", "tel://10086")) {
            // Each app scheme is handed to the system as an ACTION_VIEW intent on the same url.
            assertTrue(client.shouldOverrideUrlLoading(view, url))
            val intent = shadowOf(page).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        // From here startActivity throws for intents nothing resolves; the client still reports
        // the url as handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?y"))

        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.gamecenter.example/next"))
        // Any other url is loaded in place.
        assertEquals("https://www.gamecenter.example/next", shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun rechargeOpensTheSignedPayPageAndReportsAPaidOrderWhenItCloses() {
        RzGameManager.recharge(activity, "acc1", 6f, "gem", "order1", "sch", "cb", "./pay/dir")
        val intent = started()
        // The money is written with two decimals, and the signature is the lowercase hex MD5 of
        // account, app key, product, money and order id. The last argument appears with its dots
        // and slashes removed.
        val md5 = MessageDigest.getInstance("MD5").digest("acc1linkgamegem6.00order1".toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals("https://www.gamecenter.example:447/payment/acc1/linkgame/gem/6.00/order1/$md5/sch/cb/paydir",
            intent.getStringExtra("TAG_2"))
        // TAG_3 carries the order id, so finishing the page checks it.
        assertEquals("order1", intent.getStringExtra("TAG_3"))

        server.markPaid("order1", 6f, "gem")
        // The page is rebuilt from the very intent recharge started; going back finishes it, and
        // the paid order reaches onRechargeComplete.
        val page = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.back_1).performClick()
        Harness.idleUntil { calls.isNotEmpty() }
        // The money reaches the game as a Float, hence 6.0.
        assertEquals(listOf("paid 6.0 order1 gem"), calls)
    }

    @Test
    fun unpaidOrderToastsTheServersMsgAndCallsNothing() {
        page("充值", "about:blank", "order2").finish()
        Harness.idleUntil { ShadowToast.getTextOfLatestToast() == "order not paid" }
        // An extra idle lets any late callback run before asserting none came.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(calls.isEmpty())
    }

    /** A WeChat API that answers every intent it is handed with [resp]. */
    private fun wechatAnswering(resp: BaseResp, handed: MutableList<Intent>) = Proxy.newProxyInstance(
        IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)
    ) { _, method, args ->
        if (method.name == "handleIntent") {
            // Records the intent and answers at once, so the entry's handler runs inside
            // handleIntent.
            handed.add(args[0] as Intent)
            (args[1] as IWXAPIEventHandler).onResp(resp)
        }
        true
    } as IWXAPI

    @Test
    fun wechatEntryHandsTheIntentOnAndPassesASucceededAuthCode() {
        val game = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        assertTrue(AppActivity.wx_api != null)
        // Creating the game activity sets wx_api; it is then finished and jsCode cleared so each
        // case starts from null.
        game.finish()
        AppActivity.jsCode = null
        val handed = mutableListOf<Intent>()
        // Cancelled and denied answers leave jsCode null; only ERR_OK passes the code on.
        for ((errCode, code, expected) in listOf(Triple(BaseResp.ErrCode.ERR_USER_CANCEL, "c0", null),
                Triple(BaseResp.ErrCode.ERR_AUTH_DENIED, "c1", null), Triple(BaseResp.ErrCode.ERR_OK, "c2", "c2"))) {
            AppActivity.wx_api = wechatAnswering(SendAuth.Resp().apply { this.errCode = errCode; this.code = code }, handed)
            val intent = Intent(activity, WXEntryActivity::class.java).putExtra("n", code)
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).create().get()
            // The same string instance shows the entry handed on the very intent it was started
            // with.
            assertSame(intent.getStringExtra("n"), handed.last().getStringExtra("n"))
            assertEquals(expected, AppActivity.jsCode)
            // The entry finishes whatever the answer.
            assertTrue(entry.isFinishing)
        }
    }
}
