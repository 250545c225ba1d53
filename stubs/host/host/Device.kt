/*
 * Stand-in for the device's part (the Android system) around the app under Robolectric, its host:
 * the app is installed with a signing certificate, started activities are launched (and their
 * results handed back), started services run, MainAc's bind reaches OpenVPNService, and the VPN
 * consent dialog is answered as the user would. Intents for other apps are kept in `external`.
 * describe() prints what the screen shows. Used by AppStart and by the tests.
 */
package host

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.evsaro.vpnn.Application
import com.evsaro.vpnn.core.OpenVPNService
import com.evsaro.vpnn.remote.NetworkCaller
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class Device(apiBaseUrl: String) {
    val app: Application = RuntimeEnvironment.getApplication() as Application
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<Activity>()
    private val requests = HashMap<Activity, Pair<Activity, Intent>>()
    val external = ArrayList<Intent>()
    private val screen = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

    /** The user's answer to the VPN consent dialog. */
    var grantVpn = true
    /**
     * Created with the device and never destroyed; the system creates the service on the first
     * bind or start and destroys it once stopped and unbound.
     */
    val service: ServiceController<OpenVPNService> = Robolectric.buildService(OpenVPNService::class.java).create()
    private var startId = 0

    init {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(SIGNATURE)
        Application.prefs.edit().putString(NetworkCaller.BASE_URL_KEY, apiBaseUrl).commit()
        val bind = Intent(app, OpenVPNService::class.java).setAction(OpenVPNService.START_SERVICE)
        // The system creates the app's content providers: androidx.startup's starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        // As on a device, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, OpenVPNService::class.java), service.get().onBind(bind)
        )
    }

    val top: Activity?
        get() = stack.lastOrNull()?.get()

    /** Starts the launcher activity as the system does, then runs for [millis]. */
    fun launch(millis: Long = 0) {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null)
        run(millis)
    }

    /** Runs the main looper for [millis] of clock time, doing the system's part and drawing a frame as it goes. */
    fun run(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        do {
            looper.idle()
            dispatch()
            // A frame is drawn once per pass, that is at most every 100 ms of clock, where a
            // device draws on each display refresh, so animations advance in coarser steps.
            top?.takeIf { !it.isDestroyed }?.window?.decorView?.draw(screen) // runs the views' animations
            val step = minOf(left, 100L)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
        } while (left > 0)
        repeat(2) {
            looper.idle()
            dispatch()
        }
    }

    /** The user leaves the app for the home screen. */
    fun home() {
        stack.last().pause()
        stopped += stack.last().stop().get()
        run(1000)
    }

    /** The user comes back to the app's task. */
    fun returnToApp() {
        stopped -= stack.last().get()
        stack.last().restart().resume()
        run()
    }

    /** Closes every activity, as the system does when the app's task ends. */
    fun finishAll() {
        stack.reversed().forEach { it.pause().stop().destroy() }
        stack.clear()
    }

    /** Runs until [done] holds, giving the app's own threads (network, database, engine) real time too. */
    fun runUntil(done: () -> Boolean) {
        repeat(1000) {
            run(50)
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("the app did not get there")
    }

    private fun dispatch() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val forResult = shadowOf(app).nextStartedActivityForResult
            val requester = if (forResult != null && forResult.requestCode >= 0) top else null
            when {
                intent.component?.packageName == app.packageName -> start(intent, requester)
                // No consent activity appears and the answer arrives in the same pass, so the
                // requester is never paused; on a device the system's dialog activity covers it
                // until the user answers.
                intent.action == null && intent.component == null && requester != null -> // VpnService.prepare's consent
                    shadowOf(requester).receiveResult(intent, if (grantVpn) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
                else -> external += intent
            }
        }
        for (controller in stack.filter { it.get().isFinishing }) {
            val wasTop = controller === stack.last()
            stack.remove(controller)
            stopped -= controller.get()
            // The finished activity is stopped and destroyed before the one below gets its result
            // and resumes; on a device it is stopped and destroyed only after that one resumes.
            controller.pause().stop().destroy()
            requests.remove(controller.get())?.let { (requester, intent) ->
                shadowOf(requester).receiveResult(intent, shadowOf(controller.get()).resultCode, shadowOf(controller.get()).resultIntent)
            }
            stack.lastOrNull()?.takeIf { wasTop && !it.get().isFinishing }?.let { if (stopped.remove(it.get())) it.restart().resume() else it.resume() }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            // Started services other than OpenVPNService are dropped here, where the system would
            // start them.
            if (intent.component?.className == OpenVPNService::class.java.name) service.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** Starts an activity of the app; a translucent one leaves the one below it paused, not stopped. */
    fun start(intent: Intent, requester: Activity? = null) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val below = stack.lastOrNull()?.pause()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        val translucent = controller.get().theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).getBoolean(0, false)
        if (below != null && !translucent) stopped += below.stop().get()
        stack += controller
        if (requester != null) requests[controller.get()] = requester to intent
    }

    /** What the screen shows: the top activity's visible texts and checked states, dialogs, toasts, notifications. */
    fun describe(): String = buildString {
        append("== ").append(top?.javaClass?.simpleName ?: "(no activity)").append('\n')
        top?.window?.decorView?.let { texts(it, this) }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog: Dialog ->
            append("  dialog:").append('\n')
            texts(dialog.window!!.decorView, this)
        }
        ShadowToast.getTextOfLatestToast()?.let { append("  toast: ").append(it).append('\n') }
        val notifications = Application.notifManager
        notifications.notificationChannels.forEach { append("  channel: ${it.id} \"${it.name}\"\n") }
        shadowOf(notifications).allNotifications.forEach {
            val extras = it.extras
            append("  notification: ${extras.getCharSequence("android.title")} / ${extras.getCharSequence("android.text")}\n")
        }
    }

    private fun texts(view: View, out: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) {
            out.append("  ").append(view.javaClass.simpleName).append(": ").append(view.text)
            if (view is CompoundButton) out.append(if (view.isChecked) " [on]" else " [off]")
            out.append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    companion object {
        /** The certificate the device holds for the app; servers.json accepts its hash. */
        val SIGNATURE = Signature("5349474e45442d42592d5448452d484f5354")
    }
}
