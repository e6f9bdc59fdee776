import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.resource.ResUtils
import com.melsaro.rzgame.RzGameManager
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sdkserver.SdkServer
import java.net.URL

/** One stand-in server a run; ApiClient is pointed at it before its first request. */
object Harness {
    /**
     * Started on first use, setting the url property in the same step, before any test sends a
     * request.
     */
    val server: SdkServer by lazy { SdkServer.start().also { System.setProperty("sdkserver.url", it.url()) } }

    /** Clears the SDK's static state that outlives one test's application; the game's callback records into [calls]. */
    fun reset(calls: MutableList<String> = mutableListOf()) {
        server.requests.clear()
        RzGameManager.RTZ_GUID = null
        RzGameManager.floatMenu = null
        // A fresh callback each test, bound to that test's list.
        RzGameManager.callBack = object : RzGameManager.CallBack {
            override fun onIdentification(name: String, certNum: String, gender: String) { calls.add("id $name $certNum $gender") }
            override fun onRechargeComplete(money: Float, orderNo: String, productName: String) { calls.add("paid $money $orderNo $productName") }
            override fun onEditPassword(tel: String) { calls.add("password $tel") }
            override fun onGuid(value: String?) { calls.add("guid $value") }
        }
    }

    /** Registers [tel] through the server's own ops, as another device would have. */
    fun registered(tel: String, pwd: String) {
        val base = server.url() + "rzsp/appaccount/?op="
        // regCode makes the server keep a code for tel, which user_reg then needs.
        URL(base + "regCode&tel=$tel").readText()
        URL(base + "user_reg&tel=$tel&pwd=$pwd&code=${server.codeSentTo(tel)}").readText()
    }

    /** Runs the main looper until [done], while the io thread and the server answer. */
    fun idleUntil(done: () -> Boolean) {
        // Ten seconds of wall time; each pass runs the looper, since answers resume on the main
        // thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The sleep gives the io thread and server time between passes.
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * The last dialog shown, whether or not it is still showing.
     */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    fun Dialog.type(id: Int, text: String) = view<TextView>(id).setText(text)

    fun Dialog.click(id: Int) = view<View>(id).performClick()

    /** The login dialog's register link, the one id that R.java does not list. */
    fun registerId(dialog: Dialog) = ResUtils.getResourceId(dialog.context, "register", "id")
}

/** What each job test starts from: a fresh SDK state, a host activity, and the game's callback recording into [calls]. */
abstract class SdkJobs {
    protected lateinit var activity: Activity
    protected val calls = mutableListOf<String>()
    /**
     * Read on each access, since each test gets a new application.
     */
    protected val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("rt_sp_tag", Context.MODE_PRIVATE)
    protected val server = Harness.server

    @Before
    fun setUp() {
        Harness.reset(calls)
        // A plain host activity for the dialogs to sit on.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }
}
