/*
 * Shows a user's material home page: the wid, unid and userId intent extras go to the
 * material-home API, and the UserMaterial it returns fills a header (logo, name, a count per tab)
 * and a ViewPager2 of fragments, one per tab, linked to a TabLayout. The app bar's scroll offset
 * drives the title bar fade and the logo alpha. Event bus events reopen the publish dialog or
 * adjust a tab's header count. `material` is lateinit and set only when the load succeeds, so the
 * tab setup, page callback, click handler and event handler all read it after that point.
 */
package com.rensatro.tklive.activity

import com.rensatro.tklive.safeLet
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.ActiviyUserMaterialHomeBinding
import com.rensatro.tklive.dialog.PublishMaterialMenuDialog
import com.rensatro.tklive.fragment.AbsCommodityMaterialsFragment
import com.rensatro.tklive.fragment.CommodityMaterialsTypeAFragment
import com.rensatro.tklive.fragment.CommodityMaterialsTypeBFragment
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.CommodityMaterial
import com.rensatro.tklive.model.UserMaterial
import com.rensatro.tklive.utils.DrawableUtils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import app.download.HttpManager
import com.tclibrary.xlib.base.activity.ActivityConfig

class UserMaterialHomeActivity : BaseActivity(), EventResultListener {
    private lateinit var binding: ActiviyUserMaterialHomeBinding
    /**
     * When the extras are missing, wid and unid default to "0" and userId to an empty string;
     * loadMaterial sends all three to the API.
     */
    private var wid = "0"
    private var unid = "0"
    /**
     * Assigned in loadMaterial's success callback before any view that reads it is built.
     */
    private lateinit var material: UserMaterial
    private var userId = ""

    override fun configure(config: ActivityConfig) {
        super.configure(config)
        config.showTitleBar = true
        config.title = "主页"
        config.showBack = true
        config.titleColor = Color.WHITE
        config.titleBarMode = 0
    }

    override fun initBinding() {
        binding = ActiviyUserMaterialHomeBinding.inflate(layoutInflater)
    }

    override fun getContentView(): CoordinatorLayout {
        return binding.root
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        wid = intent.getStringExtra("wid") ?: "0"
        unid = intent.getStringExtra("unid") ?: "0"
        userId = intent.getStringExtra("userId") ?: ""
        titleBar.toolbar.setBackgroundColor(Color.TRANSPARENT)
        binding.btnPublish.setOnClickListener(clickListener)
        // All three registrations are bound to this activity's lifecycle and share this activity
        // as listener, so every one of them lands in onEvent.
        val publishEvent = EventBus.register(EventCodes.PUBLISH_MATERIAL)
        publishEvent.bindLifecycle(this)
        publishEvent.setListener(this)
        val listChangedEvent = EventBus.register(EventCodes.MATERIAL_LIST_CHANGED)
        listChangedEvent.bindLifecycle(this)
        listChangedEvent.setListener(this)
        val countChangedEvent = EventBus.register(EventCodes.MATERIAL_COUNT_CHANGED)
        countChangedEvent.bindLifecycle(this)
        countChangedEvent.setListener(this)
        loadMaterial()
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Fade the title bar in and the logo out as the header collapses
            val firstItemOffsetY = (-verticalOffset).toFloat()
            // The fraction of the collapsible distance scrolled so far. Example: header 600px,
            // title bar 150px, offset -225 gives 225/450 = 0.5, so the background alpha is 127 and
            // the title and icon are grey rgb(127,127,127).
            val offsetAlpha = firstItemOffsetY / (binding.headerLayout.height - binding.flTitleBar.height)
            binding.flTitleBar.setBackgroundColor(
                ColorUtils
                    .setAlphaComponent(Color.WHITE, (255 * offsetAlpha).toInt())
            )
            val black = (255 * (1 - offsetAlpha)).toInt()
            val titleColor = Color.rgb(black, black, black)
            val navigationIcon = titleBar.toolbar.getNavigationIcon()
            navigationIcon?.setTint(titleColor)
            titleBar.titleView.setTextColor(titleColor)
            // The logo fades at twice the rate and is clamped. At offsetAlpha 0.25 its alpha is
            // 0.5, and from 0.5 on it is fully transparent.
            val toTransparent = offsetAlpha * 2
            binding.ivLogo.setAlpha(1 - if (toTransparent > 1) 1f else toTransparent)
        })
    }

    private fun loadMaterial() {
        // The request runs through the shared schedulers and is bound to the activity lifecycle.
        // Failures go to ToastErrorSubscriber, so on error nothing below runs and material stays
        // unset.
        HttpManager.getInstance().create(Api::class.java)
            .getMaterialHome(wid, unid, userId)
            .compose(HttpManager.applySchedulers())
            .compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<UserMaterial>() {
                override fun onSuccess(result: UserMaterial) {
                    // Must be assigned before setupViewPager, because attaching TabLayoutMediator
                    // calls configureTab, which reads material.tab.
                    material = result
                    setupViewPager(result)
                    bindHeader(result)
                }
            })
    }

    private fun setupViewPager(userMaterial: UserMaterial) {
        binding.viewPager.setAdapter(
            MaterialPagerAdapter(
                this,
                userMaterial.tab,
                wid,
                unid,
                userId,
                userMaterial.own
            )
        )
        // Registered after the adapter is set, so onPageSelected indexes the same tab list the
        // pages were built from.
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
        TabLayoutMediator(binding.tabLayout, binding.viewPager, TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            configureTab(
                tab,
                position
            )
        }).attach()
    }

    private fun bindHeader(material: UserMaterial) {
        Glide.with(this)
            .load(material.logo)
            .placeholder(R.mipmap.default_avatar)
            .into(binding.ivLogo)
        binding.tvName.setText(material.name)
        // Each tab adds a count view and then a name view. Only the first count has no start
        // margin; later counts get 15dp to separate the pairs, and names sit 3dp after their
        // count.
        var tagIndex = 0
        for (label in material.tab) {
            val tag = label.num.toString() + label.unit
            val tvNum =
                if (tagIndex++ == 0) createLabelView(0, 13f, R.color.text_black) else createLabelView(
                    DensityUtils.dp2px(15),
                    13f,
                    R.color.text_black
                )
            tvNum.setText(tag)
            // The tag is the tab's Int value so onEvent can find this count view with
            // findViewWithTag.
            tvNum.setTag(label.value)
            val tvName = createLabelView(DensityUtils.dp2px(3), 12f, R.color.text_gray)
            tvName.setText(label.label)
            binding.llLabels.addView(tvNum)
            binding.llLabels.addView(tvName)
        }
        if (material.own) {
            binding.btnPublish.setVisibility(View.VISIBLE)
            // getOrNull covers a tab position outside the list, for example -1 when nothing is
            // selected. When the label is missing or its count is zero, the button starts at scale
            // 0 and disabled, matching the hidden state that animateFab checks through scaleX.
            val curLabel = material.tab.getOrNull(binding.tabLayout.getSelectedTabPosition())
            if (curLabel == null || curLabel.num == 0) {
                binding.btnPublish.setScaleX(0f)
                binding.btnPublish.setScaleY(0f)
                binding.btnPublish.setEnabled(false)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onEvent(event: EventData) {
        if (event.isEvent(EventCodes.PUBLISH_MATERIAL)) {
            binding.btnPublish.performClick()
        } else if (event.isEvent(EventCodes.MATERIAL_LIST_CHANGED) || event.isEvent(EventCodes.MATERIAL_COUNT_CHANGED)) {
            // A CommodityMaterial as the first value means one more item; any other value means
            // one fewer. The second value must be the tab's Int value, or the cast throws.
            val isInc = event.getValue<Any>(0) is CommodityMaterial
            val tabValue = event.getValue(1) as Int
            val label: UserMaterial.Label? = material.tab.firstOrNull {
                it.value == tabValue
            }
            val tvCount = binding.llLabels.findViewWithTag<TextView>(tabValue)
            // Only update when both the label and its count view exist
            safeLet(label, tvCount) { l, tv ->
                l.num = if (isInc) l.num + 1 else l.num - 1
                tv.text = l.num.toString() + l.unit
            }
        }
    }

    private val clickListener: SingleClickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            if (v.getId() == R.id.btnPublish) {
                // The dialog gets wid, unid and the full tab list and is shown with its class name
                // as the fragment tag.
                val dialog = PublishMaterialMenuDialog
                    .newInstance(wid, unid, material.tab)
                dialog.show(
                    supportFragmentManager,
                    dialog.javaClass.getName()
                )
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The position indexes material.tab directly; this is the same list the adapter received,
        // so tab titles line up with pages.
        tab.setText(material.tab.get(position).label)
    }

    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Only the owner's view reacts. The publish button is shown when the selected tab has
            // at least one item and hidden when it has none.
            if (material.own) {
                val label = material.tab.get(position)
                val show = label.num > 0
                animateFab(show)
            }
        }
    }

    private fun animateFab(show: Boolean) {
        // Nothing happens when the button is already in the requested state; a scale of exactly 1
        // counts as shown and anything else counts as hidden.
        if ((binding.btnPublish.scaleX == 1f) == show) {
            return
        }
        if (show) {
            // Enabled state flips right away while the scale animates over 400ms, so a hiding
            // button stops taking clicks at once.
            binding.btnPublish.setEnabled(true)
            ViewCompat.animate(binding.btnPublish)
                .scaleX(1.0f).scaleY(1.0f)
                .setDuration(400)
                .start()
        } else {
            binding.btnPublish.setEnabled(false)
            ViewCompat.animate(binding.btnPublish)
                .scaleX(0f).scaleY(0f)
                .setDuration(400)
                .start()
        }
    }

    /**
     * Builds a header TextView. setTextSize(float) treats the size as sp, while marginStart is in
     * pixels (callers convert with dp2px).
     */
    private fun createLabelView(marginStart: Int, textSize: Float, @ColorRes colorId: Int): TextView {
        val label = TextView(this)
        label.setTextSize(textSize)
        label.setTextColor(DrawableUtils.getColor(colorId))
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMarginStart(marginStart)
        label.setLayoutParams(layoutParams)
        return label
    }

    /**
     * Builds one page per label position; the label's value, not its position, chooses which
     * fragment type is created.
     */
    private class MaterialPagerAdapter(
        activity: FragmentActivity,
        private val labels: List<UserMaterial.Label>,
        private val wid: String,
        private val unid: String,
        private val userId: String,
        private val own: Boolean
    ) :
        FragmentStateAdapter(activity) {

        /**
         * Keys are tab values: 0 builds a type A fragment and 1 a type B fragment. Both receive
         * the label, the ids, the own flag and true.
         */
        private val fragmentFactories: MutableMap<Int, (UserMaterial.Label) -> AbsCommodityMaterialsFragment?> = mutableMapOf(
            0 to { label -> CommodityMaterialsTypeAFragment.FACTORY.newInstance(label, wid, unid, userId, own, true) },
            1 to { label -> CommodityMaterialsTypeBFragment.newInstance(label, wid, unid, userId, own, true) }
        )

        override fun createFragment(position: Int): Fragment {
            val label = labels[position]

            // If there is no factory for the value, or the factory returns null, the code falls
            // through to the exception, which names the tab value.
            fragmentFactories[label.value]?.let {
                val fragment = it(label)
                if (fragment != null) {
                    return fragment
                }
            }

            throw RuntimeException("Not set the tab ${label.value}")
        }

        /**
         * Example: three labels with two factories give two pages. A label among those first two
         * whose value is neither 0 nor 1 still throws in createFragment.
         */
        override fun getItemCount(): Int {
            // One page per label that has a factory slot; createFragment indexes labels by
            // position, so the count never exceeds the label count.
            return minOf(labels.size, fragmentFactories.size)
        }
    }
}
