/*
 * Checks small pieces on their own: how tall the intro pager measures, how the byte-count
 * formatter writes its text, and the weekly cache clearing that runs when the main screen starts.
 */
package com.evsaro.vpnn

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.evsaro.databinding.ActivityIntroBinding
import com.evsaro.vpnn.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File
import java.util.Calendar

class PiecesTest : AppTest() {
    @Test
    fun theIntroPagerWrapsItsTallestPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intro = ActivityIntroBinding.inflate(activity.layoutInflater)
        activity.setContentView(intro.root)
        intro.viewpager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) =
                View(container.context).apply { minimumHeight = 100 * (position + 1); container.addView(this) }
        }
        // Binding the indicator to the pager gives one dot per page, which is 3 here.
        intro.dotsIndicator.setViewPager(intro.viewpager)
        intro.viewpager.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        assertEquals(200, intro.viewpager.measuredHeight) // the current page and the next one are made
        assertEquals(3, intro.dotsIndicator.childCount)
    }

    @Test
    fun byteCountsUseBitsPerSecondInThousandsAndBytesInKibibytes() {
        val res = device.app.resources
        // 1,500,000 bytes per second × 8 = 12,000,000 bits, shown in thousands as 12.0 Mbit/s.
        // 1536 / 1024 = 1.5 kB. 5 shl 40 is 5 × 1024⁴ bytes, so 5120 units of 1024³; GB is the top
        // unit, and it stays 5120.0 GB.
        assertEquals("12.0 Mbit/s", Utils.humanReadableByteCount(1_500_000, true, res))
        assertEquals("1.5 kB", Utils.humanReadableByteCount(1536, false, res))
        assertEquals("0.0 B", Utils.humanReadableByteCount(0, false, res))
        assertEquals("5120.0 GB", Utils.humanReadableByteCount(5L shl 40, false, res))
    }

    @Test
    fun theCacheIsClearedOnceOnASundayAndReArmedOnOtherDays() {
        // The expected outcome depends on the real weekday the test runs on.
        val sunday = Calendar.getInstance()[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY
        // On a Sunday, the first start deletes the cached file and stores REMOVE_CACHE_1 as false.
        // The second start then finds the flag false and keeps the newly written file. On any
        // other day the file stays and the flag reads true.
        repeat(2) { time ->
            val cached = File(device.app.cacheDir, "cached").apply { writeText("x") }
            startMain()
            device.finishAll()
            assertEquals(!sunday || time == 1, cached.exists())
            assertEquals(!sunday, Application.prefs.getBoolean("REMOVE_CACHE_1", true))
        }
    }
}
