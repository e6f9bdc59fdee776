/*
 * Walks the start a user would see. It builds AppActivity under Robolectric, which opens the login
 * dialog, and prints the texts of its login, forget-password and register controls. It then
 * registers a fresh phone through the register dialog and waits for the dialog that replaces it.
 * Finally it logs in with the prefilled account and prints the account name.
 */
import Harness.click
import Harness.type
import Harness.view
import android.widget.TextView
import com.melsaro.rzgame.R
import com.melsaro.rzgame.RzGameManager
import org.cocos2dx.javascript.AppActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start: the Application and the launcher activity as Android starts them, under Robolectric.
 * Prints what shows; then a user registers, logs in, and the game's callback prints what it receives.
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {

    @Test
    fun start() {
        // With no list given, the callback records into a list nobody reads.
        Harness.reset()
        println("sdkserver.url = " + Harness.server.url())
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val login = Harness.dialog()
        println("${activity.javaClass.simpleName} shows ${login.javaClass.simpleName}: " +
                listOf(R.id.login, R.id.forget_password, Harness.registerId(login)).joinToString { login.view<TextView>(it).text })

        login.click(Harness.registerId(login))
        val register = Harness.dialog()
        register.type(R.id.phone, "13800000000")
        register.click(R.id.getCode)
        Harness.idleUntil { register.view<TextView>(R.id.getCode).tag != null }
        register.type(R.id.code, Harness.server.codeSentTo("13800000000"))
        register.type(R.id.password, "secret1")
        register.click(R.id.comfirmedit)
        // The register dialog counts as done once any other dialog is the latest.
        Harness.idleUntil { Harness.dialog() !== register }
        println("${register.javaClass.simpleName} -> ${Harness.dialog().javaClass.simpleName}")

        val again = Harness.dialog()
        // Only the password is typed; registration already saved the phone as the account.
        again.type(R.id.password, "secret1")
        again.click(R.id.login)
        Harness.idleUntil { !again.isShowing }
        println("logged in as ${RzGameManager.getAccount()}")
    }
}
