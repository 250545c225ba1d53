/*
 * Runs the main screen of a VPN client. It downloads the server list into the local locations
 * database whenever the remote last-update stamp changes, lets the user pick a location through
 * ServersActivity, and starts or stops a tunnel through ProfileFetcher, ProfileManager, LaunchVPN
 * and the bound OpenVPNService. onCreate starts the ad consent flow, the public-address lookup and
 * the server update, and onProfilesLoadSuccess wires the connect buttons and resets the location
 * to auto. Connection state comes back through VpnStatus listeners, which are registered in
 * onResume and removed in onStop, and updateState and stopVPN switch the layout between connected
 * and disconnected. The shared flag OpenVPNService.mStarted and the isVPNStarting field together
 * decide whether a tap connects or disconnects.
 */
package com.evsaro.vpnn.activities

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.flags.CountryUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.belvador.library.*
import com.evsaro.BuildConfig
import com.evsaro.R
import com.evsaro.databinding.ActivityMainBinding
import com.evsaro.vpnn.Application
import com.evsaro.vpnn.core.ConnectionStatus
import com.evsaro.vpnn.core.OpenVPNService
import com.evsaro.vpnn.core.ProfileManager
import com.evsaro.vpnn.core.VpnProfile
import com.evsaro.vpnn.core.VpnStatus
import com.evsaro.vpnn.db.LocationsDatabase
import com.evsaro.vpnn.models.Location
import com.evsaro.vpnn.remote.NetworkCaller
import com.evsaro.vpnn.remote.ProfileFetcher
import com.evsaro.vpnn.utils.Ads
import com.evsaro.vpnn.utils.Constants
import com.evsaro.vpnn.utils.DataCleanManager
import com.evsaro.vpnn.utils.GoogleMobileAdsConsentManager
import com.evsaro.vpnn.utils.Utils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Listens to VpnStatus for both state and byte-count events, but only updateState acts on them.
 */
class MainAc : BaseAc<ActivityMainBinding>(), VpnStatus.ByteCountListener, VpnStatus.StateListener {
    /**
     * The location the user picked, or the auto location. onProfilesLoadSuccess and
     * onActivityResult set it, and the code that reads it with !! expects one of them to have run
     * first.
     */
    private var selectedLocation: Location? = null
    /**
     * The public address seen without a tunnel. onStart restores it from Application.prefs, and
     * onStop writes it back there.
     */
    private var realIP: String? = null
    /**
     * The server name of the profile being connected. startVPN sets it, and a new location pick
     * clears it.
     */
    private var newIP: String? = null
    /**
     * True from an accepted connect tap until stopVPN runs or updateState sees a failure state.
     * Together with mStarted it decides what the next tap does.
     */
    private var isVPNStarting = false

    /**
     * Set and cleared by mConnection. stopVPN only reaches the tunnel through it, so while it is
     * unbound a stop does nothing at the service.
     */
    private var mService: OpenVPNService? = null
    /**
     * Guards onPause so that unbindService runs once for each bindService in onResume.
     */
    private var isServiceBound = false

    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    /**
     * The location of the pending or running connection. updateState only treats CONNECTED as real
     * while this is non-null, and stopVPN clears it.
     */
    private var connectedLocation: Location? = null
    lateinit var sharedPreference: SharedPreferences
    /**
     * Read from the "FIRST_OPEN" key, which updateServers sets to true once the stored list is
     * found to be current.
     */
    var firstOpen = false
    /**
     * Read from the "ADS12" key. When true, the ad consent flow, interstitials and banner setup
     * are skipped, and the purchase button opens a dialog instead of UpgradeActivity.
     */
    var adsCheck = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)

        // Signing certificate hash, sent along with the servers request
        try {
            val info = packageManager.getPackageInfo(
                BuildConfig.APPLICATION_ID,
                PackageManager.GET_SIGNATURES
            )
            // Each signing certificate is hashed with the "SHA" digest and Base64-encoded into the
            // shared hashKey, so with several signatures only the last one's value remains.
            // Base64.DEFAULT ends the text with a newline, and the string goes to getServers
            // exactly as built. A failure to read the package or the digest leaves hashKey
            // unchanged.
            for (signature in info.signatures!!) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                Log.e("XXXA", hashKey)
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }

        // A separate preference file from Application.prefs. This one holds the ad, first-open and
        // store-link keys, while Application.prefs holds the last-update stamp, the addresses and
        // the cache flag.
        sharedPreference = getSharedPreferences("PREFERENCE_NAME_VPN", MODE_PRIVATE)
        adsCheck = sharedPreference.getBoolean("ADS12", false)
        firstOpen = sharedPreference.getBoolean("FIRST_OPEN", false)

        intent.getBooleanExtra(Constants.FROM_NOTIFICATION_KEY, false)

        Glide.with(applicationContext)
            .load(R.raw.purchase)
            .into(binding.purchase)

        // Consent is gathered and ads are set up only for users without adsCheck.
        if (!adsCheck) {
            googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
            googleMobileAdsConsentManager.gatherConsent(this@MainAc) { consentError ->
                if (consentError != null) {
                    // Consent not obtained in current session.
                    Log.w(
                        "XXX", String.format(
                            "%s: %s",
                            consentError.errorCode, consentError.message
                        )
                    )
                }

                // This callback runs when the consent flow finishes, which may be after the
                // synchronous check below has already run.
                if (googleMobileAdsConsentManager.canRequestAds) {
                    Log.e("XXX", "111111")
                    Ads.initBannerAds(this, binding.adViewLayout)
                    Ads.initInterstitialAds(this)
                }
            }

            // Consent obtained in a previous session can already be used to request ads.
            if (googleMobileAdsConsentManager.canRequestAds) {
                Log.e("XXX", "222222")
                Ads.initBannerAds(this, binding.adViewLayout)
                Ads.initInterstitialAds(this)
            }
        }

        // Fills the real-address field. It returns at once if a tunnel is already running.
        getRealIP()

        // Posting to the main looper delays the drawer wiring and the update check until after
        // onCreate returns.
        Handler(Looper.getMainLooper()).post {

            binding.navAppsUsing.setOnClickListener(menuItemClickListener)
            binding.navHelp.setOnClickListener(menuItemClickListener)
            binding.navPrivacy.setOnClickListener(menuItemClickListener)
            binding.navRate.setOnClickListener(menuItemClickListener)
            binding.navShare.setOnClickListener(menuItemClickListener)
            binding.navClose.setOnClickListener(menuItemClickListener)

            val navigationView = findViewById<NavigationView>(R.id.nav_view)
            navigationView.setNavigationItemSelectedListener { menuItem -> // set item as selected to persist highlight
                menuItem.isChecked = true
                true
            }


            // Starts a blocking Play update only when one is available and the IMMEDIATE type is
            // allowed. A failed lookup is only printed.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(
                        AppUpdateType.IMMEDIATE)
                ) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this@MainAc,
                        APP_UPDATE_CODE
                    )
                }
            }.addOnFailureListener {
                it.printStackTrace()
            }

        }

        // This runs now and again when the updateServers job gets through. Each run resets
        // selectedLocation to auto, so a pick made before that job finishes is replaced.
        onProfilesLoadSuccess()
        // Its result decides whether continueOnCreate runs straight away, or only after a fresh
        // list has been saved.
        updateServers()
    }

    override fun initViewBinder() = ActivityMainBinding.inflate(this.layoutInflater)


    /**
     * Runs on the UI thread after the server list is found current or has just been saved, so it
     * can run once per successful updateServers and replaces the purchase listener each time.
     */
    fun continueOnCreate() {
        Timber.d("continueOnCreate")
        window.setBackgroundDrawable(null)

        findViewById<AppCompatImageButton>(R.id.purchase).setOnClickListener {
            // Without adsCheck, the button opens UpgradeActivity. With it, a dialog offers a link
            // built from the ads_sub_cancel_url string.
            if (!adsCheck) {
                val intent = Intent(this@MainAc, UpgradeActivity::class.java)
                startActivity(intent)
            } else {
                runOnUiThread {
                    MaterialAlertDialogBuilder(this@MainAc)
                    .setTitle(getString(R.string.ads_sub)) //Setting message title
                    .setMessage(getString(R.string.ads_de)) //Setting message
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.ads_sub_cancel)) { _, _ ->
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.ads_sub_cancel_url))
                            ))
                    }.setNegativeButton(
                        getString(R.string.close)
                    ) { dialog, _ -> dialog.dismiss() } //Closes the dialog box
                    .show()
                }
            }
        }
    }

    /**
     * Logs any uncaught exception from the IO jobs launched with it, so the failure does not reach
     * the thread. The job still completes with that exception, which the invokeOnCompletion
     * handlers receive.
     */
    private val handler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }

    /**
     * Compares the server's last-update stamp with the saved one and either keeps the stored list
     * or downloads a new one. It runs on an IO coroutine tied to the activity lifecycle.
     */
    private fun updateServers() {
        Timber.i("updateServers: Starting")
        lifecycleScope.launch(Dispatchers.IO + handler) {
            val lastUpdated = NetworkCaller.instance.getLastUpdated()
            val response: String? = lastUpdated.body()?.data
            val response_url:String? = lastUpdated.body()?.app_url_soso

            // Saved before the success check, so getServers can build the store link from it. A
            // null URL is written as null, which removes the key, and getServers then falls back
            // to its "false" default.
            sharedPreference.edit().putString("app_url_soso", response_url).apply()

            // A failed call or a missing data field starts a fresh launch of updateServers after a
            // pause. This job then ends cancelled, so its invokeOnCompletion handler leaves the
            // location as it is and only the job that gets through resets it.
            if (!lastUpdated.isSuccessful || response == null) {
                delay(RETRY_DELAY_MS)
                updateServers()
                cancel()
                return@launch
            }

            // A data value equal to the saved stamp means the stored list is current and nothing
            // is downloaded. This path sets FIRST_OPEN, while the download path sets FIRST_RUN1
            // instead.
            if (response == Application.prefs.getString(ServersActivity.LAST_UPDATE_KEY, "")) {
                Timber.i("updateServers: Up to date")
                if (!firstOpen) {
                    val editor = sharedPreference.edit()
                    editor.putBoolean("FIRST_OPEN", true)
                    editor.apply()
                }

                runOnUiThread {
                    continueOnCreate()
                }
            } else {
                Timber.i("updateServers: Updating")
                // Throws on an error response. That failure is not a cancellation, so
                // onProfilesLoadSuccess still runs in the handler below.
                getServers()
            }
        }.invokeOnCompletion {
            // This handler runs on whichever thread completed the job, which is why
            // onProfilesLoadSuccess posts its button setup to the UI thread.
            if (it !is CancellationException) onProfilesLoadSuccess()
        }
    }


    /**
     * Downloads the full server list, sending hashKey with the request. It runs on the caller's IO
     * coroutine, from updateServers or from connectBtnClicked when the table is empty, and throws
     * on a failed or bodiless response so that the caller's job ends with that exception.
     */
    private suspend fun getServers() {
        val response = NetworkCaller.instance.getServers(hashKey)
        Log.e("XXX", response.body().toString())

        // An error field in the body builds a non-cancellable dialog whose positive button opens
        // the Play listing for the package name saved under app_url_soso.
        if (response.body()!!.error != null){
            val temp_url = sharedPreference.getString("app_url_soso", "false")
                    runOnUiThread {
                    BeautifulDialog.build(this@MainAc)
                    .title(getString(R.string.warning), textColor = R.color.gnt_red)
                    .description(getString(R.string.this_version),
                    textColor = R.color.gnt_red).type(BeautifulDialog.TYPE.ERROR)
                    .position(BeautifulDialog.POSITIONS.CENTER)
                    .onPositive(getString(R.string.app_on_store)) {
                        startActivity(
                        Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + temp_url)
                        )
                        )
                    }
                    .hideNegativeButton(true)
                    .setCancelable(false)
                    }

        }

        if (!response.isSuccessful || response.body() == null) throw Exception("Response error ${response.code()}")

        // The new stamp is saved first. Delete-then-insert then replaces the whole table, so a
        // location missing from the response disappears from the picker and from getRandomServer.
        Application.prefs.edit().putString(ServersActivity.LAST_UPDATE_KEY, response.body()!!.lastUpdate).apply()
        val dao = LocationsDatabase.getInstance(this@MainAc).locationsDao()
        dao.deleteServers()
        dao.insertServers(response.body()!!.servers)
        val editor = sharedPreference.edit()
        editor.putBoolean("FIRST_RUN1", true)
        editor.apply()

        runOnUiThread {
            continueOnCreate()
        }
    }

    /**
     * Handles the location picked in ServersActivity. Any other request code, a cancelled pick or
     * a missing data intent is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SELECT_LOCATION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (!adsCheck) {
                Ads.showInterstitialAd(this@MainAc, null)
            }

            // The old server name no longer applies, so it is cleared, and a running tunnel is
            // stopped because it belongs to the previous location.
            newIP = null

            if (OpenVPNService.mStarted)
                stopVPN()

            // A result without the extra falls back to the auto location, so selectedLocation is
            // never left null here.
            selectedLocation = data.getSerializableExtra(SELECTED_LOCATION_KEY) as Location?
            if (selectedLocation == null)
                selectedLocation = Location.auto()
            updateCurrentLocation()

        }
    }

    /**
     * Needs selectedLocation to be set. The flag comes from getFlag as a drawable resource id.
     */
    private fun updateCurrentLocation() {
        binding.currentLocation.text = selectedLocation!!.getName(this)
        val flagDrawable = ResourcesCompat.getDrawable(
            resources,
            selectedLocation!!.getFlag(this),
            null
        )
        binding.currentFlag.setImageDrawable(flagDrawable)
    }


    /**
     * Keeps mService in step with the bind made in onResume. The cast only holds for the
     * LocalBinder returned by OpenVPNService.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as OpenVPNService.LocalBinder
            mService = binder.service
        }

        override fun onServiceDisconnected(className: ComponentName) {
            mService = null
        }
    }


    /**
     * Each drawer click closes the drawer, then opens the screen for the clicked id. nav_close
     * matches no case, so it only closes the drawer. Every launch goes through the startActivity
     * override, which sets innerStartActivity.
     */
    private val menuItemClickListener = View.OnClickListener { view ->
        if (!adsCheck) {
            binding.drawerLayout.closeDrawers()

            when (view.id) {
                R.id.nav_apps_using -> {
                    startActivity(Intent(this@MainAc, UsingAppsActivity::class.java))

                }
                R.id.nav_privacy -> {
                    startActivity(Intent(this@MainAc, PrivacyActivity::class.java).putExtra(PrivacyActivity.FROM_MAIN_ACTIVITY, true))

                }
                R.id.nav_share -> {
                    // The shared text is the share_message string, formatted with this app's
                    // package name.
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(
                            Intent.EXTRA_TEXT,
                            getString(R.string.share_message, this@MainAc.packageName)
                        )
                        type = "text/plain"
                    }
                    startActivity(sendIntent)

                }
                R.id.nav_rate -> {
                    Utils.rateApp(this@MainAc)
                }

                R.id.nav_help -> {
                    // Opens a chooser of email apps, with the recipient and subject already filled
                    // in.
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "plain/text"
                    emailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("support@vpnapp.example")
                    )
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SOSO VPN Problem")
                    startActivity(
                        Intent.createChooser(
                            emailIntent,
                            getString(R.string.choose_email_app)
                        )
                    )

                }
            }
        } else {
            binding.drawerLayout.closeDrawers()

            when (view.id) {
                R.id.nav_apps_using -> {
                    startActivity(Intent(this@MainAc, UsingAppsActivity::class.java))

                }
                R.id.nav_privacy -> {
                    startActivity(Intent(this@MainAc, PrivacyActivity::class.java).putExtra(PrivacyActivity.FROM_MAIN_ACTIVITY, true))

                }
                R.id.nav_share -> {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(
                            Intent.EXTRA_TEXT,
                            getString(R.string.share_message, this@MainAc.packageName)
                        )
                        type = "text/plain"
                    }
                    startActivity(sendIntent)

                }
                R.id.nav_rate -> {
                    Utils.rateApp(this@MainAc)

                }

                R.id.nav_help -> {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "plain/text"
                    emailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("support@vpnapp.example")
                    )
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "SOSO VPN Problem")
                    startActivity(
                        Intent.createChooser(
                            emailIntent,
                            getString(R.string.choose_email_app)
                        )
                    )

                }
            }
        }
    }

    override fun setConnectedVPN(uuid: String) {}


    /**
     * Created on first use, either in the posted block of onCreate or in onResume.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this) // Creates instance of the manager.
    }


    /**
     * Toggles the tunnel. For example, a first tap with isVPNStarting false and mStarted false
     * sets isVPNStarting and connects. A second tap before CONNECTED arrives finds isVPNStarting
     * true, so it stops and returns. Passing retry skips the toggle check.
     */
    private fun connectBtnClicked(retry: Boolean = false) {
        // With no network, the attempt is dropped and the UI is reset, whether a connection was in
        // progress or not.
        if (Utils.isNotConnectedToInternet(this)) {
            stopVPN()
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show()
            return
        }

        if (retry || (!isVPNStarting && !OpenVPNService.mStarted)) {
            isVPNStarting = true
        } else {
            stopVPN()
            // After a disconnect, Play's in-app review flow is requested. It only launches if that
            // request succeeds.
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    val reviewInfo: ReviewInfo = task.result!!
                    manager.launchReviewFlow(this, reviewInfo)
                }
            }
            return

        }

        lifecycleScope.launch(Dispatchers.IO + handler) {

            // The auto location is resolved here to a random server from the database. A chosen
            // location is used as it is.
            connectedLocation =
                if (!selectedLocation!!.isAuto) selectedLocation else LocationsDatabase.getInstance(
                    this@MainAc
                ).locationsDao()
                    .getRandomServer()

            withContext(Dispatchers.Main) {
                // The disconnect button shares the connect listener, so showing it now means the
                // next tap takes the stop path while the profile loads.
                binding.connect.visibility = View.INVISIBLE
                binding.disconnect.visibility = View.VISIBLE
            }

            // A null location means the table had no server. The list is downloaded and the
            // connect runs again on the main thread with retry set, so it is not treated as a
            // second tap. A table still empty on that retry ends the attempt as a failure.
            if (connectedLocation == null) {
                if (retry) throw Exception("No servers to connect to")
                getServers()
                withContext(Dispatchers.Main) { connectBtnClicked(retry = true) }
                return@launch
            }

            // The cache is cleaned before each profile download.
            DataCleanManager.cleanCache(this@MainAc)

            connectedLocation?.let {
                // ProfileFetcher reports its outcome as a ConnectionErrors value. Only NO_ERROR
                // goes on to startVPN, using the profile name this location gives.
                val result = ProfileFetcher.getProfile(this@MainAc, it)

                if (result == ProfileFetcher.ConnectionErrors.NO_ERROR) {
                    startVPN(it.getProfileName())
                } else withContext(Dispatchers.Main) {
                    stopVPN()
                    Toast.makeText(this@MainAc, R.string.load_profile_fail, Toast.LENGTH_SHORT).show()
                }
            }

        }.invokeOnCompletion {
            // A non-null cause means the job threw or was cancelled. The handler has already
            // logged it, and the UI is reset on the main thread while the activity lives.
            if (it != null) lifecycleScope.launch(Dispatchers.Main) {
                stopVPN()
                Toast.makeText(this@MainAc, R.string.load_profile_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every action bar item, including the home menu icon, only opens the drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        binding.drawerLayout.openDrawer(GravityCompat.START)
        return true
    }


    override fun onStart() {
        super.onStart()

        // Restores the addresses that onStop saved. They stay null unless a tunnel was running at
        // that stop.
        realIP = Application.prefs.getString(REAL_IP_PREF_KEY, null)
        newIP = Application.prefs.getString(NEW_IP_PREF_KEY, null)
    }

    override fun onResume() {
        super.onResume()

        if (Utils.isNotConnectedToInternet(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show()
        }

        // Resumes a blocking update that Play reports as already in progress, for example after
        // the user left the update screen.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this@MainAc,
                    APP_UPDATE_CODE
                )
            }
        }

        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)

        val intent = Intent(this, OpenVPNService::class.java)
        intent.action = "com.evsaro.vpn.START_SERVICE"
        // The service is bound on every resume and unbound in onPause, so mService is only valid
        // while the screen is in front.
        bindService(intent, mConnection, BIND_AUTO_CREATE)
        isServiceBound = true

        // With a running tunnel and no saved realIP, setRealIP calls getRealIP, which returns at
        // once because mStarted is set, so the field stays as it is.
        if (OpenVPNService.mStarted) {
            setRealIP(realIP)
            setUIToConnected()
        }
    }

    override fun onPause() {
        super.onPause()
        // innerStartActivity is true only when this activity launched another screen. Any other
        // way of leaving sets the app-open ad flag, and the flag is reset for the next pause.
        if (!innerStartActivity) {
            Ads.showAppOpenAd = true
        }
        innerStartActivity = false

        if (isServiceBound) {
            unbindService(mConnection)
            isServiceBound = false
        }
    }

    override fun onStop() {
        // Addresses are only kept across a stop while a tunnel runs. Otherwise both are written as
        // null, which removes the keys.
        if (!OpenVPNService.mStarted) {
            realIP = null
            newIP = null
        }
        Application.prefs.edit().putString(REAL_IP_PREF_KEY, realIP)
            .putString(NEW_IP_PREF_KEY, newIP).apply()

        // Listeners are removed before super.onStop. While stopped, state events do not reach this
        // screen, and onResume re-reads mStarted instead.
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        super.onStop()
    }

    private var innerStartActivity = false

    /**
     * Marks a launch from this screen, LaunchVPN included, so onPause does not treat it as leaving
     * the app.
     */
    override fun startActivity(intent: Intent?) {
        innerStartActivity = true
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        innerStartActivity = true
        super.startActivityForResult(intent, requestCode)
    }


    override fun onBackPressed() {
        // A failed drawer query is treated as a closed drawer, so back falls through to the
        // default handling.
        val isDrawerOpen: Boolean = try {
            binding.drawerLayout.isDrawerVisible(GravityCompat.START)
        } catch (e: Exception) {
            false
        }

        if (isDrawerOpen) binding.drawerLayout.closeDrawer(GravityCompat.START)
        else @Suppress("DEPRECATION")
        super.onBackPressed()
    }


    /**
     * Hands the downloaded profile to LaunchVPN by its uuid on the main thread. Any exception,
     * such as an empty mConnections, only prints and clears mStarted, and the layout stays as
     * connectBtnClicked left it.
     */
    private suspend fun startVPN(profileName: String?) {
        withContext(Dispatchers.Main) {
            try {
                val vp: VpnProfile =
                    ProfileManager.getInstance(this@MainAc).getProfileByName(profileName)

                // The first connection's server name is shown as the target while connecting, and
                // later by setUIToConnected.
                newIP = vp.mConnections[0].mServerName
                binding.newIp.text = getString(R.string.connecting_to, newIP)

                val intent = Intent(applicationContext, LaunchVPN::class.java)
                intent.putExtra("com.evsaro.vpn.shortcutProfileUUID", vp.uuid.toString())
                intent.action = Intent.ACTION_MAIN
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                OpenVPNService.mStarted = false
            }
        }
    }

    /**
     * Resets local state and the layout first, so the screen shows disconnected even when mService
     * is null and the service is never asked to stop.
     */
    private fun stopVPN() {
        connectedLocation = null
        isVPNStarting = false
        setUIToDisconnected()

        ProfileManager.setConntectedVpnProfileDisconnected(this)
        Application.createPersistentNotification()
        mService?.stopVPN()
    }


    override fun updateByteCount(ins: Long, outs: Long, diffIns: Long, diffOuts: Long) {
        // Not used
    }

    /**
     * VpnStatus may call this off the main thread, hence runOnUiThread. States other than
     * CONNECTED and the three failure states listed leave everything unchanged.
     */
    override fun updateState(state: String, logMessage: String, localizedResId: Int, level: ConnectionStatus, intent: Intent?) {
        if (isFinishing) return
        runOnUiThread {
            // A CONNECTED event that arrives after stopVPN cleared connectedLocation is ignored.
            // Only a live attempt sets mStarted.
            if (state == "CONNECTED" && connectedLocation != null) {
                OpenVPNService.mStarted = true
                try {
                    // The country name lookup can throw for an unknown code. The toast is then
                    // skipped, but the connected layout is still shown.
                    Toast.makeText(
                        this@MainAc, getString(
                            R.string.connected_to,
                            CountryUtils.getLocalizedNameFromCountryCode(connectedLocation!!.countryCode)
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                setUIToConnected()
            } else if (listOf(
                    "NOPROCESS",
                    "USER_VPN_PERMISSION_CANCELLED",
                    "AUTH_FAILED"
                ).contains(state)
            ) {
                OpenVPNService.mStarted = false
                isVPNStarting = false
                setUIToDisconnected()
            }
        }
    }

    /**
     * Shows newIP, which may be null if onStop cleared it, as the address text.
     */
    private fun setUIToConnected() {

        binding.newIp.text = newIP
        binding.connect.visibility = View.INVISIBLE
        binding.disconnect.visibility = View.VISIBLE

        val connectButtonDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.connected_button,
            null
        )
        binding.connectButton.setImageDrawable(connectButtonDrawable)

        val outlineDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.connected_outline,
            null
        )
        binding.connectOutline.setImageDrawable(outlineDrawable)
    }

    /**
     * Also clears any animation on the outline and any icons beside the address text.
     */
    private fun setUIToDisconnected() {
        binding.newIp.setCompoundDrawables(null, null, null, null)
        binding.newIp.setText(R.string.not_connected_to_vpn)
        binding.connectOutline.clearAnimation()
        binding.connect.visibility = View.VISIBLE
        binding.disconnect.visibility = View.INVISIBLE

        val connectButtonDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.disconnected_button,
            null
        )
        binding.connectButton.setImageDrawable(connectButtonDrawable)

        val outlineDrawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.disconnected_outline,
            null
        )
        binding.connectOutline.setImageDrawable(outlineDrawable)
    }

    /**
     * Looks up the public address only while no tunnel runs. When offline, it shows the
     * no-internet text once and does not retry.
     */
    private fun getRealIP() {
        if (OpenVPNService.mStarted) {
            return
        }
        if (Utils.isNotConnectedToInternet(this)) {
            lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(this@MainAc, R.string.no_internet, Toast.LENGTH_SHORT).show()
                binding.realIp.setText(R.string.no_internet)
            }
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main) {
                binding.realIp.text = ""
            }

            try {
                // A thrown call waits RETRY_DELAY_MS, then starts a fresh lookup. A null address
                // passes through setRealIP, which also calls getRealIP again, so the lookup
                // repeats every five seconds until an address arrives.
                val ip = NetworkCaller.instance.getIP().body()?.data
                // setRealIP looks a null address up again; the pause keeps that from flooding the server.
                if (ip == null) delay(RETRY_DELAY_MS)
                withContext(Dispatchers.Main) { setRealIP(ip) }
            } catch (e: Exception) {
                delay(RETRY_DELAY_MS)
                getRealIP()
                return@launch
            }
        }
    }

    /**
     * A null address means no result yet and triggers another lookup instead of clearing the
     * field.
     */
    private fun setRealIP(ip: String?) {
        if (ip == null) {
            getRealIP()
            return
        }
        realIP = ip
        binding.realIp.text = ip
    }

    /**
     * Wires the connect controls and resets the selection to auto. It runs from onCreate and from
     * each completion of updateServers that is not a cancellation, possibly on an IO thread.
     */
    private fun onProfilesLoadSuccess() {
        val connectOnClickListener = View.OnClickListener {
            // With ads, connecting waits for the interstitial's callback. Without them, it runs at
            // once.
            if (!adsCheck) {
                Ads.showInterstitialAd(this@MainAc) { connectBtnClicked() }
            } else {
                connectBtnClicked()
            }
        }

        binding.locationsLayout.setOnClickListener {
            // Passes the current selection to ServersActivity. The pick comes back in
            // onActivityResult under SELECT_LOCATION_CODE.
            startActivityForResult(
                Intent(
                    this,
                    ServersActivity::class.java
                ).putExtra(SELECTED_LOCATION_KEY, selectedLocation),
                SELECT_LOCATION_CODE
            )
        }

        runOnUiThread {
            binding.connect.setOnClickListener(connectOnClickListener)
            binding.disconnect.setOnClickListener(connectOnClickListener)
            binding.connectButton.setOnClickListener(connectOnClickListener)

            selectedLocation = Location.auto()
            updateCurrentLocation()
        }
    }


    override fun onDestroy() {
        // The cache is cleared once per Sunday
        if (Calendar.getInstance()[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) {
            if (Application.prefs.getBoolean(Constants.REMOVE_CACHE_1, true)) {
                val cache = application.cacheDir
                cache.deleteRecursively()
                Application.prefs.edit().putBoolean(Constants.REMOVE_CACHE_1, false).apply()
            }
        } else {
            Application.prefs.edit().putBoolean(Constants.REMOVE_CACHE_1, true).apply()
        }
        super.onDestroy()
    }

    /**
     * Request codes and keys shared by this screen. SELECT_LOCATION_CODE is the code checked in
     * onActivityResult, and APP_UPDATE_CODE goes with both update flows.
     */
    companion object {
        private const val APP_UPDATE_CODE = 58
        /**
         * Filled in onCreate and sent by getServers. It lives in the companion object, so it is
         * shared by every instance.
         */
        var hashKey = ""
        /**
         * Keys in Application.prefs used by onStart and onStop to carry the addresses across a
         * stop.
         */
        private const val REAL_IP_PREF_KEY = "real_ip_pref_key"
        private const val NEW_IP_PREF_KEY = "new_ip_pref_key"
        private const val SELECT_LOCATION_CODE = 534
        /** The pause before a failed get-ip or last_update call is made again. */
        private const val RETRY_DELAY_MS = 5000L
        /**
         * Used both to send the current selection to ServersActivity and to read the picked
         * location back from its result.
         */
        const val SELECTED_LOCATION_KEY = "selected_location"
    }

}
