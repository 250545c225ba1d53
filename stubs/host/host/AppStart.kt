/*
 * The app's start on its host (Robolectric): starts the API stand-in on 127.0.0.1, points the app
 * at it, then lets the device start the launcher as the system would and prints what each screen
 * shows as it goes. Run with: mvn -q test -Dtest=AppStart
 */
package host

import apiserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        ApiServer().use { api ->
            val device = Device(api.baseUrl)
            println("API stand-in at ${api.baseUrl}")
            device.launch()
            var shown = ""
            repeat(60) {
                val screen = device.describe()
                if (screen != shown) println(screen)
                shown = screen
                device.run(250)
            }
        }
    }
}
