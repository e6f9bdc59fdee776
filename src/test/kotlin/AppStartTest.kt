/*
 * Checks that the application Robolectric creates has already initialized RzGameManager with
 * itself, the app key and the channel id. It also checks that initSdk throws for a package whose
 * manifest carries no key.
 */
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.melsaro.rzgame.RzGameManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageManager

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun baseApplicationInitsTheSdkFromManifestAndChannelFile() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app, RzGameManager.application)
        assertEquals("linkgame", RzGameManager.RTG_APPVALUE)
        assertEquals("official", RzGameManager.RTG_CHANNEL_ID)
    }

    @Test
    fun initSdkThrowsWithoutTheAppKey() {
        val app = RuntimeEnvironment.getApplication()
        // A package with no meta-data at all.
        val bare = PackageInfo().apply {
            packageName = "com.example.nokey"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.nokey" }
        }
        Shadow.extract<ShadowPackageManager>(app.packageManager).installPackage(bare)
        // Points initSdk's package lookups at that bare package.
        val noKey = object : Application() {
            override fun getPackageName() = "com.example.nokey"
            override fun getPackageManager(): PackageManager = app.packageManager
        }
        try {
            assertThrows(Exception::class.java) { RzGameManager.initSdk(noKey) }
        } finally {
            // The SDK's state is static, so the real application is restored for the tests that
            // follow.
            RzGameManager.initSdk(app)
        }
    }
}
