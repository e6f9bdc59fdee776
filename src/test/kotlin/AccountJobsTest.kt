/*
 * Drives the account dialogs under Robolectric against the server Harness starts: login,
 * registration, password reset, phone binding, logout, and the parameters every request carries.
 * Each test begins from SdkJobs.setUp, with no guid, no float menu, no recorded requests, and the
 * game callback writing one string per call into calls. Clicks start requests that answer on other
 * threads. So tests loop Harness.idleUntil on a visible result, then check the "rt_sp_tag"
 * preferences, server.requests, toasts and calls.
 */
import Harness.click
import Harness.type
import Harness.view
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.dialog.register.ForgetPasswordDialog
import app.dialog.register.LoginDialog
import app.dialog.register.UserBindDialog
import app.dialog.register.UserRegisterDialog
import com.melsaro.rzgame.R
import com.melsaro.rzgame.RzGameManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : SdkJobs() {
    /**
     * RzGameManager.showLogin opens the dialog; the cast fails the test if any other dialog came
     * up last.
     */
    private fun showLogin(): LoginDialog {
        RzGameManager.showLogin(activity)
        return Harness.dialog() as LoginDialog
    }

    private fun login(tel: String, pwd: String, record: Boolean = true): LoginDialog {
        val dialog = showLogin()
        dialog.type(R.id.account, tel)
        dialog.type(R.id.password, pwd)
        // The checkbox is set before the click because the dialog reads it only when login is
        // pressed.
        dialog.view<CheckBox>(R.id.record_password).isChecked = record
        dialog.click(R.id.login)
        return dialog
    }

    /**
     * Only the latest toast is seen, so a check right after a click works just for toasts shown
     * before the click returns.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Asks for a code, waits until the server's answer is kept on the button, and reads the code off the phone. */
    private fun getCode(dialog: android.app.Dialog, tel: String): String {
        dialog.type(R.id.phone, tel)
        dialog.click(R.id.getCode)
        // The button's tag is set only after a successful code request (an unknown phone leaves it
        // null), so once it is set the server holds a code for tel.
        Harness.idleUntil { dialog.view<View>(R.id.getCode).tag != null }
        return server.codeSentTo(tel)
    }

    /** The code that the request for [op] carried to the server. */
    private fun codeSentWith(op: String) = server.requests.last { it["op"] == op }["code"]

    @Test
    fun loginSavesTheAccountAndGuidAndActivatesOnce() {
        Harness.registered("13900000001", "secret1")
        server.identify("13900000001", "Li", "110101")
        val dialog = login("13900000001", "secret1")
        // Waits both for dismissal and for RT_DAILY, which the daily activation writes after
        // login.
        Harness.idleUntil { !dialog.isShowing && prefs.getString("RT_DAILY", "") != "" }

        val guid = RzGameManager.RTZ_GUID!!
        assertEquals(listOf("guid $guid"), calls)
        assertEquals("13900000001", prefs.getString("RT_USERNAME", null))
        assertEquals("secret1", prefs.getString("RT_PASSWORD", null))
        assertTrue(prefs.getBoolean("RT_RECORD_PASSWORD", false))
        // The identity the server stored comes back as name, id number and phone joined by single
        // spaces.
        assertEquals("Li 110101 13900000001", RzGameManager.getIndentityInfo())
        assertEquals("13900000001", RzGameManager.getAccount())
        assertTrue(RzGameManager.hasRecord(activity))
        val c = Calendar.getInstance()
        // RT_DAILY holds the guid and today's year, month and day; the month gets +1 because
        // Calendar.MONTH counts from 0, so January reads as 1.
        assertEquals("$guid ${c.get(Calendar.YEAR)} ${c.get(Calendar.MONTH) + 1} ${c.get(Calendar.DATE)}",
            prefs.getString("RT_DAILY", null))
        assertEquals(1, server.activations(guid))

        // the same day sends no second activation
        val sent = server.requests.size
        // A second daily() on the same date sends nothing: the request count is unchanged after
        // the looper idles.
        RzGameManager.daily()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sent, server.requests.size)

        // a new dialog is filled from what was saved
        val again = showLogin()
        assertEquals("13900000001", again.view<TextView>(R.id.account).text.toString())
        assertEquals("secret1", again.view<TextView>(R.id.password).text.toString())
    }

    @Test
    fun loginWithoutRecordKeepsNoPasswordAndNoIdentity() {
        Harness.registered("13900000002", "secret2")
        val dialog = login("13900000002", "secret2", record = false)
        Harness.idleUntil { !dialog.isShowing }
        // Without the record box the password is stored as an empty string, and identity is empty
        // rather than null.
        assertEquals("", prefs.getString("RT_PASSWORD", null))
        assertEquals("", RzGameManager.getIndentityInfo())
    }

    @Test
    fun loginFailuresToastAndSetNoGuid() {
        Harness.registered("13900000003", "secret3")
        val dialog = login("13900000003", "wrong12")
        // The server's own msg is toasted; the dialog stays up, and no guid, callback or record
        // results.
        Harness.idleUntil { toast() == "wrong phone or password" }
        assertTrue(dialog.isShowing)
        assertNull(RzGameManager.RTZ_GUID)
        assertTrue(calls.isEmpty())
        assertFalse(RzGameManager.hasRecord(activity))
        // Identity stays null after a failed login, unlike the empty string after a login without
        // recording.
        assertNull(RzGameManager.getIndentityInfo())

        val sent = server.requests.size
        // An empty account is refused on the spot, with no request sent.
        login("", "secret3")
        assertEquals("请输入账号和密码", toast())
        assertEquals(sent, server.requests.size)
    }

    @Test
    fun registerGetsACodeRegistersAndReturnsToLogin() {
        // The register link's id is looked up by name through Harness.registerId.
        showLogin().click(Harness.registerId(Harness.dialog()))
        val dialog = Harness.dialog() as UserRegisterDialog
        val code = getCode(dialog, "13900000004")
        dialog.type(R.id.code, code)
        dialog.type(R.id.password, "secret4")
        dialog.click(R.id.comfirmedit)
        Harness.idleUntil { Harness.dialog() is LoginDialog }

        assertFalse(dialog.isShowing)
        assertEquals("registered", toast())
        // The code the user typed travels in the user_reg request.
        assertEquals(code, codeSentWith("user_reg"))
        assertEquals("13900000004", prefs.getString("RT_USERNAME", null))
        // Registration alone leaves the guid an empty string; only the login below reports one to
        // the game.
        assertEquals("", RzGameManager.RTZ_GUID)
        val back = Harness.dialog()
        back.click(R.id.login)
        Harness.idleUntil { !back.isShowing }
        assertEquals(listOf("guid ${RzGameManager.RTZ_GUID}"), calls)
    }

    @Test
    fun registerAndResetChecksToastAndSendNothing() {
        Harness.registered("13900000006", "secret6")
        // Both dialogs share the same phone, password and code checks; reset uses a phone already
        // registered, register a fresh one.
        for (dialog in listOf(UserRegisterDialog(activity) {}, ForgetPasswordDialog(activity) {})) {
            dialog.show()
            // Ten digits starting with 2 fail isPhoneNumber before any request.
            dialog.type(R.id.phone, "2390000000")
            dialog.click(R.id.getCode)
            assertEquals("请输入正确格式的手机号", toast())
            val code = getCode(dialog, if (dialog is UserRegisterDialog) "13900000005" else "13900000006")
            val sent = server.requests.size
            fun confirm(phone: String, pwd: String, typed: String, expected: String) {
                dialog.type(R.id.phone, phone)
                dialog.type(R.id.password, pwd)
                (dialog.findViewById<View>(R.id.comfirmpassword) as TextView?)?.text = pwd
                dialog.type(R.id.code, typed)
                dialog.click(R.id.comfirmedit)
                assertEquals(expected, toast())
            }
            // Each call breaks one rule and keeps the earlier ones: a ten-digit phone, a
            // five-character password, an empty code, then no code requested.
            confirm("1390000000", "secret5", code, "请输入正确的手机格式")
            confirm("13900000005", "short", code, "密码不低于6位")
            confirm("13900000005", "secret5", "", "请输入正确的验证码")
            // Clearing the tag makes the dialog act as if no code had been fetched.
            dialog.view<View>(R.id.getCode).tag = null
            confirm("13900000005", "secret5", code, "请获取验证码")
            assertEquals(sent, server.requests.size)
            dialog.dismiss()
        }
        val reset = ForgetPasswordDialog(activity) {}
        reset.show()
        reset.type(R.id.password, "secret6")
        reset.type(R.id.comfirmpassword, "secret7")
        reset.click(R.id.comfirmedit)
        // The password match is checked before the phone: here the phone is empty, yet the
        // mismatch is what gets toasted.
        assertEquals("两次密码不相同", toast())
    }

    @Test
    fun resetPasswordThenLoginWithTheNewOne() {
        Harness.registered("13900000007", "secret7")
        showLogin().click(R.id.forget_password)
        val dialog = Harness.dialog() as ForgetPasswordDialog
        val code = getCode(dialog, "13900000007")
        dialog.type(R.id.password, "newpass7")
        dialog.type(R.id.comfirmpassword, "newpass7")
        // the server judges the code: a wrong one resets nothing
        dialog.type(R.id.code, "000000".takeIf { it != code } ?: "111111")
        dialog.click(R.id.comfirmedit)
        Harness.idleUntil { toast() == "wrong code" }
        assertTrue(dialog.isShowing)
        dialog.type(R.id.code, code)
        dialog.click(R.id.comfirmedit)
        Harness.idleUntil { Harness.dialog() is LoginDialog }
        assertEquals("password reset", toast())
        assertEquals(code, codeSentWith("resetPwd"))

        val again = Harness.dialog()
        // The reset saves the new password, which the reopened login dialog shows.
        assertEquals("newpass7", again.view<TextView>(R.id.password).text.toString())
        again.click(R.id.login)
        Harness.idleUntil { !again.isShowing }
        assertEquals(listOf("guid ${RzGameManager.RTZ_GUID}"), calls)
    }

    @Test
    fun resetOfAnUnknownPhoneToastsTheServersMsg() {
        val dialog = ForgetPasswordDialog(activity) {}
        dialog.show()
        dialog.type(R.id.phone, "13900000008")
        dialog.click(R.id.getCode)
        Harness.idleUntil { toast() == "unknown phone" }
        // A failed code request leaves the button untagged, so no code counts as fetched.
        assertNull(dialog.view<View>(R.id.getCode).tag)
    }

    @Test
    fun bindPhoneShowsCloseLaterThenBindsAndOpensLogin() {
        RzGameManager.showBind(activity)
        val dialog = Harness.dialog() as UserBindDialog
        val close = dialog.view<View>(R.id.close)
        // The close button starts hidden and shows within 3.5 s of looper time.
        assertEquals(View.GONE, close.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(View.VISIBLE, close.visibility)

        val code = getCode(dialog, "13900000009")
        dialog.type(R.id.code, code)
        dialog.type(R.id.password, "secret9")
        dialog.click(R.id.bind)
        Harness.idleUntil { Harness.dialog() is LoginDialog }
        assertFalse(dialog.isShowing)
        assertEquals("绑定成功", toast())
        assertEquals(code, codeSentWith("bindAccount"))
        assertEquals("13900000009", prefs.getString("RT_USERNAME", null))
        assertEquals("secret9", prefs.getString("RT_PASSWORD", null))
    }

    @Test
    fun closingBindTellsTheGameNoGuid() {
        RzGameManager.showBind(activity)
        val dialog = Harness.dialog()
        dialog.click(R.id.close)
        assertFalse(dialog.isShowing)
        // Closing without binding tells the game onGuid(null).
        assertEquals(listOf("guid null"), calls)
    }

    @Test
    fun destroySdkLogsOutAndClearsGuidAndCallback() {
        Harness.registered("13900000010", "secret10")
        val dialog = login("13900000010", "secret10")
        Harness.idleUntil { !dialog.isShowing }
        RzGameManager.destroySdk()
        // The callback is cleared asynchronously, so the test waits on it; the last request sent
        // is the logout.
        Harness.idleUntil { RzGameManager.callBack == null }
        assertNull(RzGameManager.RTZ_GUID)
        assertEquals("logout", server.requests.last()["op"])
    }

    @Test
    fun everyRequestCarriesGidGuidAndChannelWhenThereIsOne() {
        Harness.registered("13900000011", "secret11")
        val dialog = login("13900000011", "secret11")
        Harness.idleUntil { !dialog.isShowing && server.requests.any { it["op"] == "active" } }
        val login = server.requests.first { it["op"] == "login" }
        val active = server.requests.first { it["op"] == "active" }
        // gid is the app key and channel the channel id, both from startup; guid is empty on the
        // login request and set on the activation.
        assertEquals(listOf("linkgame", "", "official"), listOf(login["gid"], login["guid"], login["channel"]))
        assertEquals(listOf("linkgame", RzGameManager.RTZ_GUID, "official"), listOf(active["gid"], active["guid"], active["channel"]))

        // An empty channel id drops the channel parameter from requests altogether.
        RzGameManager.RTG_CHANNEL_ID = ""
        login("13900000011", "secret11")
        Harness.idleUntil { server.requests.count { it["op"] == "login" } == 2 }
        assertFalse(server.requests.last { it["op"] == "login" }.containsKey("channel"))
    }
}
