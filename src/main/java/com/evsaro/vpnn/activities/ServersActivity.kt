/*
 * Shows the stored server list, lets the user pick a server, and returns that choice to the caller
 * as this activity's result. On start, the header shows the location passed in, or Location.auto()
 * when none was given. The cached servers are then read from LocationsDatabase on the IO
 * dispatcher and bound on the main thread. The refresh button fetches servers through
 * NetworkCaller, replaces the database contents, reads them back and binds them the same way, with
 * failures routed to handler. The adapter field is written from IO coroutines and read by
 * onItemClick.
 */
package com.evsaro.vpnn.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.evsaro.databinding.ActivityLocationBinding
import com.evsaro.vpnn.Application
import com.evsaro.vpnn.adapters.ServersAdapter
import com.evsaro.vpnn.db.LocationsDatabase
import com.evsaro.vpnn.models.Location
import com.evsaro.vpnn.remote.NetworkCaller
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServersActivity : BaseAc<ActivityLocationBinding>(), AdapterView.OnItemClickListener {


    /**
     * Each initial load or refresh replaces this. The list has no items to click until an adapter
     * has been bound, and that always happens after this field is assigned, so the non-null
     * assertion in onItemClick holds.
     */
    private var adapter: ServersAdapter? = null
    /**
     * Prints failures from the refresh coroutine, including the error thrown for a non-success
     * response, instead of letting them crash the app, and shows the list it had again.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
        lifecycleScope.launch(Dispatchers.Main) {
            binding.locationsList.visibility = View.VISIBLE
            binding.loadingLocations.visibility = View.GONE
        }
    }

    override fun initViewBinder(): ActivityLocationBinding {
        return ActivityLocationBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        var selectedLocation: Location? =
            intent.getSerializableExtra(MainAc.SELECTED_LOCATION_KEY) as Location?
        if (selectedLocation == null) {
            selectedLocation = Location.auto()
        }

        binding.currentLocation.text = selectedLocation.getName(this)
        binding.locationsList.onItemClickListener = this

        binding.currentFlag.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                selectedLocation.getFlag(this), null
            )
        )
        binding.refresh.setOnClickListener {
            // The list stays hidden behind the spinner until the refreshed list is bound on the
            // main thread, or a failed refresh shows the list it had again (see handler).
            binding.locationsList.visibility =View.GONE
                binding.loadingLocations.visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.IO + handler) {
                val response = NetworkCaller.instance.getServers(MainAc.hashKey)
                val data = response.body()

                if (response.isSuccessful && data != null) {
                    // The response's lastUpdate is kept under LAST_UPDATE_KEY before the database
                    // is touched.
                    Application.prefs.edit().putString(LAST_UPDATE_KEY, data.lastUpdate).apply()

                    val db = LocationsDatabase.getInstance(this@ServersActivity)
                    val locationsDao = db.locationsDao()
                    // The stored servers are cleared before the response's list is inserted. The
                    // list shown is then read back from the database rather than taken straight
                    // from the response.
                    locationsDao.deleteServers()
                    locationsDao.insertServers(data.servers)

                    val loadedServers = LocationsDatabase.getInstance(this@ServersActivity)
                        .locationsDao()
                        .getServers() as ArrayList<Location>
                    adapter = ServersAdapter(this@ServersActivity, loadedServers)

                    // View changes need the main thread, so the coroutine switches back only for
                    // binding and toggling visibility.
                    withContext(Dispatchers.Main) {
                        binding.locationsList.adapter = adapter
                        binding.locationsList.visibility = View.VISIBLE
                        binding.loadingLocations.visibility = View.GONE
                    }
                } else {
                    throw Exception("Response error ${response.code()}")
                }
            }
        }
        // This first load uses only what the last successful refresh stored, with no network call.
        // It may be an empty list.
        lifecycleScope.launch(Dispatchers.IO) {
            val loadedServers = LocationsDatabase.getInstance(this@ServersActivity)
                .locationsDao()
                .getServers() as ArrayList<Location>
            adapter = ServersAdapter(this@ServersActivity, loadedServers)

            withContext(Dispatchers.Main){
                binding.locationsList.adapter = adapter
                binding.locationsList.visibility = View.VISIBLE
                binding.loadingLocations.visibility = View.GONE
            }
        }
    }

    /**
     * Sends the tapped Location back under SELECTED_LOCATION_KEY with RESULT_OK and closes, so the
     * caller reads it from the result intent.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val location = adapter!!.getItem(position)
        val intent = Intent()
        intent.putExtra(MainAc.SELECTED_LOCATION_KEY, location)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Preference key for the lastUpdate value of the most recent successful refresh.
         */
        const val LAST_UPDATE_KEY = "last_update"
    }
}
