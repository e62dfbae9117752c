/*
 * Pins down the display formats of BUtils, its clipboard round trip and the click throttling of
 * SingleClickListener under Robolectric. Each test feeds fixed inputs and compares exact strings,
 * spans or click counts.
 */
package com.rensatro.tklive.utils

import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.rensatro.tklive.common.SingleClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BUtilsTest {

    @Test
    fun countsPricesAndTimesReadAsShown() {
        assertEquals("9999", BUtils.formatCount(9999))
        // From ten thousand up, counts switch to units of 万 with one decimal, so 12345 reads 1.2万.
        // 9999 stays as plain digits, and a whole 100000 drops the decimal to 10万.
        assertEquals("1.2万", BUtils.formatCount(12345))
        assertEquals("10万", BUtils.formatCount(100000))
        // 123456789 moves up to the 亿 unit, shown with one decimal as 1.2亿.
        assertEquals("1.2亿", BUtils.formatCount(123456789))
        // Prices get a ¥ prefix and lose trailing zeros: 99.50 reads ¥99.5 and 100.00 reads ¥100.
        assertEquals("¥99.5", BUtils.formatPrice("99.50"))
        assertEquals("¥100", BUtils.formatPrice("100.00"))
        assertEquals("+10金币", BUtils.formatIncrement(10, "金币"))
        // A duration under an hour prints only mm:ss, so 65 s is 01:05, while 3661 s gains an hour
        // field.
        assertEquals("01:05", BUtils.formatDuration(65))
        assertEquals("01:01:01", BUtils.formatDuration(3661))
        // A countdown keeps the hour field even for 59 s, and past a day it prefixes a day count:
        // 2*86400+3600 s is 2天01:00:00.
        assertEquals("00:00:59", BUtils.formatCountdown(59))
        assertEquals("2天01:00:00", BUtils.formatCountdown(2 * 86400 + 3600L))
    }

    @Test
    fun priceSpannableEnlargesOnlyTheIntegerPart() {
        val text = BUtils.buildPriceSpannable("99.50", 18f)
        assertEquals("¥99.5", text.toString())
        val spans = text.getSpans(0, text.length, AbsoluteSizeSpan::class.java)
        // single fails unless exactly one span has size 18, the size passed in. This proves that
        // only one part of the text is enlarged.
        val big = spans.single { it.size == 18 }
        assertEquals("99", text.subSequence(text.getSpanStart(big), text.getSpanEnd(big)).toString())
    }

    @Test
    fun clipboardKeepsTheCopiedText() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        BUtils.copyToClipboard(context, "转发文案", "")
        assertEquals("转发文案", BUtils.getClipboardText(context))
    }

    @Test
    fun singleClickListenerDropsASecondClickInsideItsWindow() {
        var clicks = 0
        val listener = object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                clicks++
            }
        }
        val view = View(ApplicationProvider.getApplicationContext())
        listener.onClick(view)
        // Advancing the shadow clock to one millisecond short of MIN_CLICK_INTERVAL keeps the
        // second click inside the window, so it is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SingleClickListener.MIN_CLICK_INTERVAL - 1))
        listener.onClick(view)
        assertEquals(1, clicks)
        // One more millisecond reaches the full interval, so the third click counts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        listener.onClick(view)
        assertEquals(2, clicks)
    }
}
