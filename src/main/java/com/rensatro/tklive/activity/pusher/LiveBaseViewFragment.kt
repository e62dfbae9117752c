/*
 * Hosts a live-room overlay made of two children declared in the layout (top info and bottom) and
 * three children added in code into the root FrameLayout (message, floating and showy). Room data
 * given to setData is cached and bound into the top and bottom children in onViewCreated, with the
 * data saved in BUtils used when setData has not been called. The coded children are added in
 * onStart, which the Fragment lifecycle runs after onViewCreated, so viewContainer is already set
 * when they need it.
 */
package com.rensatro.tklive.activity.pusher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.LiveRoom
import com.rensatro.tklive.utils.BUtils
import com.telmetia.jcx.R

class LiveBaseViewFragment : Fragment() {
    private lateinit var viewContainer: FrameLayout
    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getTopFragment() below; messageFragment and floatingFragment do the same, and botFragment's
     * getter getBotFragment already differs from getBottomFragment.
     */
    @get:JvmName("topFragmentRef")
    lateinit var topFragment: ChildViewTopInfoFragment
        private set
    lateinit var botFragment: ChildViewBottomFragment
        private set
    @get:JvmName("messageFragmentRef")
    var messageFragment: ChildViewMessageFragment? = null
        private set
    @get:JvmName("floatingFragmentRef")
    var floatingFragment: ChildViewFloatingFragment? = null
        private set
    var showyFragment: ChildViewShowyFragment? = null
        private set

    /** 缓存 setLiveData 传入的数据，onViewCreated 时交给子 Fragment */
    private lateinit var liveRoom: LiveRoom
    private lateinit var liveInit: LiveInit
    /**
     * Only setData sets this flag, and every read of the two lateinit fields above is guarded by
     * it, since reading them before setData would throw.
     */
    private var liveInfoReady = false

    /**
     * To reach the children, this must run before onViewCreated for top and bottom, and before the
     * first onStart for message and floating; a later call only replaces the cache.
     */
    fun setData(liveInfo: LiveRoom, liveInit: LiveInit) {
        this.liveRoom = liveInfo
        this.liveInit = liveInit
        this.liveInfoReady = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_base_view, container, false)
    }

    /**
     * Runs on every start, but the null checks in each add method keep one child of each kind.
     * The message and floating children read liveInit, or the one saved in BUtils without setLiveData.
     */
    override fun onStart() {
        super.onStart()
        addMessageFragment()
        addFloatingFragment()
        addShowyFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must be a FrameLayout, and its id is the container used by the add
        // methods.
        viewContainer = view as FrameLayout
        topFragment =
            childFragmentManager.findFragmentById(R.id.fragmentTopInfo) as ChildViewTopInfoFragment
        botFragment = childFragmentManager.findFragmentById(R.id.fragmentBot) as ChildViewBottomFragment

        // 优先使用 setLiveData 传入的数据，否则回退到 BUtils 中保存的直播数据
        when {
            liveInfoReady -> {
                topFragment.bindRoom(liveRoom, liveInit)
                botFragment.bindRoom(liveRoom, liveInit)
            }
            // This branch needs BUtils.getLiveInit() to be non-null whenever getLiveRoom() is, or
            // the !! throws; with neither source, both children stay unbound.
            BUtils.getLiveRoom() != null -> {
                topFragment.bindRoom(  BUtils.getLiveRoom()!!, BUtils.getLiveInit()!!)
                botFragment.bindRoom(BUtils.getLiveRoom()!!, BUtils.getLiveInit()!!)
            }
        }
    }

    fun getTopFragment(): ChildViewTopInfoFragment = topFragment

    fun getBottomFragment(): ChildViewBottomFragment = botFragment

    fun getMessageFragment(): ChildViewMessageFragment? = messageFragment

    fun getFloatingFragment(): ChildViewFloatingFragment? = floatingFragment

    private fun addShowyFragment() {
        if (showyFragment == null) {
            val fragment = ChildViewShowyFragment()
            childFragmentManager.beginTransaction()
                .add(viewContainer.id, fragment, "javaClass")
                .commit()
            // commit() only schedules the transaction, so the field is set at once, and a second
            // onStart before it runs adds no duplicate.
            showyFragment = fragment
        }
    }

    private fun addFloatingFragment() {
        if (floatingFragment == null) {
            val fragment = ChildViewFloatingFragment()
            if (liveInfoReady) fragment.setLiveInit(liveInit) else BUtils.getLiveInit()?.let { fragment.setLiveInit(it) }
            childFragmentManager.beginTransaction()
                .add(viewContainer.id, fragment, "javaClass")
                .commit()
            floatingFragment = fragment
        }
    }

    private fun addMessageFragment() {
        if (messageFragment == null) {
            val fragment = ChildViewMessageFragment()
            if (liveInfoReady) fragment.setLiveInit(liveInit) else BUtils.getLiveInit()?.let { fragment.setLiveInit(it) }
            childFragmentManager.beginTransaction()
                .add(viewContainer.id, fragment, "javaClass")
                .commit()
            messageFragment = fragment
        }
    }
}
