/*
 * Shows every installed app except this one with a switch, starting from the package set saved in
 * preferences. The list is built on an IO coroutine and handed to onAppsLoaded on the main thread.
 * onAppsLoaded installs an AppsAdapter whose toggle callback edits the shared selected set. save()
 * writes that set back and refreshes the counter after every toggle and after a reset.
 */
package com.evsaro.vpnn.activities

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.evsaro.R
import com.evsaro.databinding.ActivityAppsUsingBinding
import com.evsaro.vpnn.Application
import com.evsaro.vpnn.adapters.AppsAdapter
import com.evsaro.vpnn.interfaces.AppsLoadedListener
import com.evsaro.vpnn.models.AppModel
import com.evsaro.vpnn.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the installed apps; the ones toggled on bypass the VPN. The set is saved under
 * Constants.APPS_NOT_USING_KEY at each toggle, and ProfileFetcher puts it in the next profile.
 */
class UsingAppsActivity : BaseAc<ActivityAppsUsingBinding>(), AppsLoadedListener {
    /**
     * Package names that are toggled on. The set outlives the list, so it also holds saved
     * packages that are no longer installed, and the counter includes them.
     */
    private val selected = HashSet<String>()
    /**
     * Stays empty until onAppsLoaded runs, so a reset before then only clears and saves the set.
     */
    private var apps: List<AppModel> = emptyList()

    override fun initViewBinder() = ActivityAppsUsingBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbarTitle.setText(R.string.apps_using)

        // The saved set is copied in rather than kept, because a set returned by SharedPreferences
        // must not be modified. The non-null default makes the !! hold.
        selected += Application.prefs.getStringSet(Constants.APPS_NOT_USING_KEY, emptySet())!!
        updateCount()
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.reset.setOnClickListener {
            selected.clear()
            apps.forEach { it.isActive = false }
            binding.list.adapter?.notifyDataSetChanged()
            save()
        }

        // The installed apps are read off the main thread and reported back on it.
        lifecycleScope.launch(Dispatchers.IO) {
            val pm = packageManager
            // Flag 0 asks for no extra data. Sorting by lowercase name puts "apple" before
            // "Banana", which a plain case-sensitive sort would reverse.
            val loaded = pm.getInstalledApplications(0)
                .filter { it.packageName != packageName }
                .map { AppModel(pm.getApplicationLabel(it).toString(), it.packageName, pm.getApplicationIcon(it), it.packageName in selected) }
                .sortedBy { it.name.lowercase() }
            withContext(Dispatchers.Main) { onAppsLoaded(loaded) }
        }
    }

    override fun onAppsLoaded(installedPackages: List<AppModel>) {
        apps = installedPackages
        // The adapter has already flipped app.isActive when this runs, so the branch reads the new
        // state: on adds the package and off removes it.
        binding.list.adapter = AppsAdapter(installedPackages) { app ->
            if (app.isActive) selected += app.packageName else selected -= app.packageName
            save()
        }
        binding.progress.visibility = View.GONE
        binding.list.visibility = View.VISIBLE
    }

    private fun save() {
        // A copy is stored so later edits to selected never reach the set held by preferences.
        // apply() writes in the background.
        Application.prefs.edit().putStringSet(Constants.APPS_NOT_USING_KEY, HashSet(selected)).apply()
        updateCount()
    }

    private fun updateCount() {
        binding.count.text = selected.size.toString()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
