/*
 * Robolectric tests that inflate the app's layouts holding its custom views, then build several of
 * those views in code and check the state they report. Both tests share one activity, inflater and
 * detached FrameLayout parent, made fresh for each test instance. inflateAndFind inflates a layout
 * against that parent without attaching it and hands the tree to find, which collects every view
 * of the wanted type. An empty result fails the test, so each lookup is also an assertion.
 */
package com.rensatro.tklive.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.rensatro.tklive.databinding.ActivityLiveEndBinding
import com.rensatro.tklive.databinding.ActivitySetAdministratorBinding
import com.rensatro.tklive.databinding.ActivityShortVideoBinding
import com.rensatro.tklive.databinding.ActiviyUserMaterialHomeBinding
import com.rensatro.tklive.databinding.DialogShareSettingBinding
import com.rensatro.tklive.databinding.DialogShareSucaiBinding
import com.rensatro.tklive.databinding.DialogTaskBinding
import com.rensatro.tklive.databinding.DialogTitleFragmentBinding
import com.rensatro.tklive.databinding.DialogUserInfoBinding
import com.rensatro.tklive.databinding.ViewCommodityShareMaterialABinding
import com.rensatro.tklive.imagewatcher.ImageWatcher
import com.rensatro.tklive.view.pickerView.DateTimePickerView
import com.telmetia.jcx.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CustomViewsTest {
    /**
     * setup() runs the activity through its lifecycle, so inflation gets a themed, resumed
     * context.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val inflater = LayoutInflater.from(activity)
    private val parent = FrameLayout(activity)

    /**
     * reified T supplies the class object find needs; attachToRoot false means parent only
     * supplies layout params.
     */
    private inline fun <reified T : View> inflateAndFind(layout: Int): List<T> =
        find(inflater.inflate(layout, parent, false), T::class.java)

    private fun <T : View> find(root: View, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        // removeFirst with appends at the end makes this a breadth-first walk, so found keeps that
        // order; indexes such as panels[2] depend on it.
        val pending = ArrayDeque(listOf(root))
        while (pending.isNotEmpty()) {
            val v = pending.removeFirst()
            // isInstance also matches subclasses, so views derived from the wanted type are
            // collected too.
            if (type.isInstance(v)) found.add(type.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) pending.add(v.getChildAt(i))
        }
        assertTrue("no ${type.simpleName} in layout", found.isNotEmpty())
        return found
    }

    @Test
    fun layoutsWithTheCustomViewsInflate() {
        inflateAndFind<ImageWatcher>(R.layout.activity_material_detail)
        inflateAndFind<DateTimePickerView>(R.layout.dialog_date_time_picker)
        // panels[2] is the third ColorPanelView met breadth-first; the test expects its color to
        // equal the parsed #FF3B4F.
        val panels = inflateAndFind<ColorPanelView>(R.layout.dialog_streamer_config)
        assertEquals(Color.parseColor("#FF3B4F"), panels[2].color)
        inflateAndFind<MarqueeView>(R.layout.fragment_live_view_floating)
        inflateAndFind<RewardLayout>(R.layout.fragment_live_view_showy)
        inflateAndFind<PileAvatarView>(R.layout.fragment_live_view_top_info)
        inflateAndFind<CountDownProgressBar>(R.layout.view_pk_calling)
        inflateAndFind<TaskValueBar>(R.layout.dialog_task)
        // These binding inflations are not asserted on; each only has to complete without
        // throwing.
        ActivityLiveEndBinding.inflate(inflater)
        ActivitySetAdministratorBinding.inflate(inflater)
        ActivityShortVideoBinding.inflate(inflater)
        ActiviyUserMaterialHomeBinding.inflate(inflater)
        DialogShareSettingBinding.inflate(inflater, parent, false)
        DialogShareSucaiBinding.inflate(inflater, parent, false)
        DialogTaskBinding.inflate(inflater, parent, false)
        DialogTitleFragmentBinding.inflate(inflater, parent, false)
        DialogUserInfoBinding.inflate(inflater, parent, false)
        ViewCommodityShareMaterialABinding.inflate(inflater, parent, false)
    }

    @Test
    fun viewsMadeInCodeShowTheirState() {
        val expandable = ExpandableTextView(activity)
        // Five newline-separated paragraphs at width 400 with two max lines are expected to come
        // out truncated, ending in ...展开; toggle() should then report isExpanded and end in 收起.
        expandable.initWidth(400)
        expandable.setMaxLines(2)
        expandable.setOriginalText((1..5).joinToString("\n") { "第${it}段：直播间好物推荐" })
        assertTrue(expandable.text.endsWith("...展开"))
        expandable.toggle()
        assertTrue(expandable.isExpanded && expandable.text.endsWith("收起"))
        // Here maxLines 1 comes from an attribute set, as XML would give it; the check that 第2段 is
        // absent shows only the first paragraph is kept.
        val fromXml = ExpandableTextView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "1").build())
        fromXml.initWidth(400)
        fromXml.setOriginalText((1..5).joinToString("\n") { "第${it}段：直播间好物推荐" })
        assertTrue(fromXml.text.endsWith("...展开") && !fromXml.text.contains("第2段"))

        val bar = PkValueBarView(activity)
        // setPopularity(30, 10) is expected to store 30 as leftValue; after reset() rightValue
        // reads 0.
        bar.setPopularity(30, 10)
        assertEquals(30, bar.leftValue)
        bar.reset()
        assertEquals(0, bar.rightValue)

        val ratio = RatioImageView(activity)
        // With ratio "H,3:4", an exact width of 300 and an unspecified height, the test expects a
        // measured height of 300 × 4 / 3 = 400.
        ratio.ratio = "H,3:4"
        ratio.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertEquals(400, ratio.measuredHeight)

        val pile = PileAvatarView(activity)
        pile.setAdapter(object : PileAvatarView.AvatarAdapter() {
            override fun createAvatarView(parent: ViewGroup): View = ImageView(parent.context)
            override fun loadAvatar(view: View, url: String) {
                view.tag = url
            }
        })
        // The null entry still gets a child, so three URLs give three children; the adapter stores
        // each URL in the view's tag, so child 2 holds "c".
        pile.setAvatars(listOf("a", null, "c"))
        assertEquals(3, pile.childCount)
        assertEquals("c", pile.getChildAt(2).tag)

        val picker = DateTimePickerView(activity)
        // set() leaves seconds and milliseconds at their current values, so only day, hour and
        // minute (1, 20, 30) are compared after the round trip.
        val day = Calendar.getInstance().apply { set(2024, Calendar.JUNE, 1, 20, 30) }
        picker.setSelectedDate(day)
        val picked = picker.getSelectedDate()
        assertEquals(listOf(1, 20, 30), listOf(picked.get(Calendar.DAY_OF_MONTH), picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE)))

        // Views the screens build in code (BoldTextView's layout also holds SmartRefreshLayout).
        BoldTextView(activity)
        // No assertion follows these calls; each passes if constructing and calling the setter
        // does not throw.
        AnimationImageView(activity).setEnablePlay(true)
        MyScroolView(activity)
        DragScaleImageView(activity).setScaleLimits(0.7f, 0.7f)
        PkGiftRankUserView(activity, Color.RED, 1).setUserList(listOf("u1", "u2"))
        SplashView.showSplash(activity, "https://img.example/splash.png", null)
    }
}
