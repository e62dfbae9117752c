/*
 * Checks four dialog classes shown over a bare AppCompatActivity: which button values reach the
 * listeners and when each dialog closes itself. ConfirmDialog is a plain dialog checked through
 * isShowing. The others are fragments shown through the activity's fragment manager, and the main
 * looper is idled after each show so their views exist.
 */
package com.rensatro.tklive.dialog

import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.rensatro.tklive.model.ShareActionItem
import com.telmetia.jcx.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own fresh activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun confirmDialogButtonsCallTheirListenerAndBareButtonsClose() {
        // Records the which argument of each callback in click order.
        val calls = mutableListOf<Int>()
        val dialog = ConfirmDialog(activity).title("结束讲解").message("确认结束？")
            .setPositiveButton("确定") { _, which -> calls.add(which) }
            .setNegativeButton(R.string.cancel) { _, which -> calls.add(which) }
        dialog.show()
        dialog.findViewById<TextView>(R.id.btnPositive).performClick()
        dialog.findViewById<TextView>(R.id.btnNegative).performClick()
        // Each button passes its own DialogInterface constant to its listener.
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), calls)
        // With a listener the dialog stays until the listener closes it.
        assertTrue(dialog.isShowing)
        // The label given as a string resource is resolved to its text.
        assertEquals("取消", dialog.findViewById<TextView>(R.id.btnNegative).text.toString())

        // With a null listener, the button closes the dialog itself.
        val plain = ConfirmDialog(activity).message("知道了").setNegativeButton("关闭", null)
        plain.show()
        plain.findViewById<TextView>(R.id.btnNegative).performClick()
        assertFalse(plain.isShowing)
    }

    @Test
    fun userProtocolDialogReportsAgreeAndRefuse() {
        // Runs once per button; each round shows a new dialog under the same tag after the
        // previous one is gone.
        for ((button, expected) in listOf(R.id.btnCancel to DialogInterface.BUTTON_NEGATIVE, R.id.btnOk to DialogInterface.BUTTON_POSITIVE)) {
            // Starts at 0, which neither button constant equals, so a missing callback fails the
            // assert.
            var which = 0
            val dialog = UserProtocolDialog()
            dialog.setButtonClickListener { _, w -> which = w }
            dialog.show(activity.supportFragmentManager, "protocol")
            ShadowLooper.idleMainLooper()
            dialog.requireView().findViewById<TextView>(button).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(expected, which)
            // The dialog removes itself after reporting, whichever button was pressed.
            assertFalse(dialog.isAdded)
        }
    }

    @Test
    fun prizeDetailBarShowsPositionOutOfATierAbove100() {
        val dialog = PrizeDetailDialog()
        dialog.setPrizes(arrayListOf(ShareActionItem("点赞", "", false, 3, 200, 5, 150, "豆")))
        dialog.show(activity.supportFragmentManager, "prizes")
        ShadowLooper.idleMainLooper()
        val bar = dialog.requireView().findViewById<ProgressBar>(R.id.progress_bar_h)
        // The bar takes 150 as its progress and 200 as its max, both from the item's arguments.
        assertEquals(150 to 200, bar.progress to bar.max)
    }

    @Test
    fun bottomActionSheetReportsPositionAndCancelAsMinusOne() {
        val picked = mutableListOf<Int>()
        val sheet = BottomActionSheet.Builder().setItems("复制文案", "保存到本地相册")
            .setOnItemClickListener { s, position -> picked.add(position); s.dismiss() }
            .build()
        sheet.show(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        val rows = sheet.requireView() as LinearLayout
        // Three rows: the two items plus a closing row that is not an item.
        assertEquals(3, rows.childCount)
        rows.getChildAt(1).performClick()
        // Shown again after the dismiss, to reach the closing row.
        sheet.show(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        (sheet.requireView() as LinearLayout).getChildAt(2).performClick()
        // The second item reports position 1, and the closing row reports -1.
        assertEquals(listOf(1, -1), picked)
    }
}
