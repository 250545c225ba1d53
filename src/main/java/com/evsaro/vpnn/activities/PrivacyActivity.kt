/*
 * Shows the bundled privacy policy in one of two modes. Opened from the main screen, it is
 * read-only with a close button. Otherwise the user must tick accept before agree stores the
 * consent flag and opens MainAc.
 */
package com.evsaro.vpnn.activities

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import com.evsaro.databinding.ActivityPrivacyBinding
import com.evsaro.vpnn.Application
import com.evsaro.vpnn.utils.Constants
import java.io.IOException
import java.nio.charset.StandardCharsets

class PrivacyActivity : BaseAc<ActivityPrivacyBinding>() {

    companion object {
        const val FROM_MAIN_ACTIVITY = "from_main"
    }

    override fun initViewBinder(): ActivityPrivacyBinding {
        return ActivityPrivacyBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // If the extra is absent, the screen opens in consent mode.
        val isFromMain = intent.getBooleanExtra(FROM_MAIN_ACTIVITY, false)
        if (isFromMain) {
            binding.agree.visibility = View.GONE
            binding.accept.visibility = View.GONE
            binding.close.setOnClickListener { finish() }
        } else {
            binding.topBar.visibility = View.GONE
            // Agree stays disabled until the checkbox is checked, and unchecking it disables agree
            // again.
            binding.agree.isEnabled = false
            binding.accept.setOnCheckedChangeListener { _, checked -> binding.agree.isEnabled = checked }
            binding.agree.setOnClickListener {
                Application.prefs.edit().putBoolean(Constants.POLICY_AGREED_KEY, true).apply()
                startActivity(Intent(this, MainAc::class.java))
            }
        }

        try {
            // The asset is read as UTF-8 and its lines are joined into one string, which
            // Html.fromHtml turns into styled text; use closes the reader.
            resources.assets.open("html/privacy.html").bufferedReader(StandardCharsets.UTF_8).use { r ->
                val htmlStr = r.readLines().joinToString("")
                binding.privacy.text = Html.fromHtml(htmlStr)
            }
        } catch (e: IOException) {
            // If the asset is missing or cannot be read, this plain message is shown in place of
            // the policy.
            binding.privacy.text = "Failed loading HTML."
        }
    }
}
