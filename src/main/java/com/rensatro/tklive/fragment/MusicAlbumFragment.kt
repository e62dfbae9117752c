/*
 * Shows one album's tracks as a paged list and drives loading, playback and favouriting through
 * EventBus instead of direct calls. It posts MUSIC_PLAYLIST with type 0 to request a page and type
 * 1 to start playback. It also listens to MUSIC_PLAYLIST, MUSIC_COLLECT and MUSIC_PLAYING_CHANGED,
 * so the results of its own requests come back through onEvent. offset, total and hasMore change
 * only on a successful non-empty list result, and each play request copies them. setAlbumId only
 * marks the album as changed; the list is cleared and reloaded when the fragment is next shown.
 */
package com.rensatro.tklive.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.network.subscriber.ProgressMessage
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.pusher.MusicPlayerModel
import com.rensatro.tklive.adapter.MusicAdapter
import com.rensatro.tklive.common.RecycleViewItemDivider
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.Music
import com.rensatro.tklive.utils.EmptyViewHelper
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.gson.reflect.TypeToken
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import java.util.HashMap

@SuppressLint("SetTextI18n")
class MusicAlbumFragment: BaseFragment(), EventResultListener {

    /**
     * The last paging values taken from a list result; each play request copies them so the player
     * receives the paging state together with the loaded tracks.
     */
    private var albumId = "0"
    private var offset = 0
    private var total = 0
    private var hasMore = false
    private var albumChanged = false
    private lateinit var adapter: MusicAdapter
    private lateinit var emptyView: EmptyViewHelper.EmptyStateView

    private lateinit var viewDivider: View
    private lateinit var btnPlay: TextView

    /**
     * Play-all posts a type 1 playlist state that starts at index 0 and carries every track loaded
     * so far.
     */
    private val playClickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            when(v) {
                btnPlay -> {
                    //点击播放逻辑
                    EventBus.obtain(EventCodes.MUSIC_PLAYLIST).apply {
                        setValues(
                            MusicPlayerModel.PlaylistState(
                                albumId,
                                1,
                                offset,
                                hasMore,
                                total,
                                adapter.data,
                                0
                            )
                        )
                        post()
                    }
                }
            }
        }
    }

    /**
     * Same request as play-all but starting at the tapped row; this@MusicAlbumFragment is needed
     * because the lambda's own adapter parameter shadows the field.
     */
    private val itemClickListener = OnItemClickListener { adapter, view, position ->
        //点击播放逻辑
        EventBus.obtain(EventCodes.MUSIC_PLAYLIST).apply {
            setValues(
                MusicPlayerModel.PlaylistState(
                    albumId,
                    1,
                    offset,
                    hasMore,
                    total,
                    this@MusicAlbumFragment.adapter.data,
                    position
                )
            )
            post()
        }
    }

    /**
     * Ignores taps while a collect request is still processing, so two requests never overlap. The
     * heart icon flips at once: a collected item shows icon_unlike and sends action "2", an
     * uncollected one sends "1".
     */
    private val itemChildClickListener = OnItemChildClickListener { adapter, view, position ->
        if(!EventBus.find(EventCodes.MUSIC_COLLECT).isProcessing()) {
            val data = adapter.getItem(position) as Music
            view.findViewById<ImageView>(R.id.ivFavoriteTag).setImageResource(if(data.collected) R.mipmap.icon_unlike else R.mipmap.icon_like)
            HashMap<String, String>().apply {
                put("title", data.title)
                put("author", data.author)
                put("thumbnail", data.thumbnail)
                put("url", data.url)
                put("source", data.code.toString())
                put("action", if(data.collected) "2" else "1")
            }.let {
                EventBus.obtain(EventCodes.MUSIC_COLLECT).apply {
                    // Sends the map, the item, its state before the toggle and the marker 1;
                    // onEvent handles only collect events carrying this marker, and it restores or
                    // confirms the state from the pre-toggle value.
                    setValues(it, data, data.collected, 1)
                    post()
                }
            }
            // The toggle happens after posting, so the event already holds the old Boolean value
            // while the list item shows the new state.
            data.collected = !data.collected
        }
    }

    private val loadMoreListener = OnLoadMoreListener {
        requestList(false)
    }

    /**
     * Posts a type 0 page request with no list. A first request carries ProgressMessage.of("") and
     * has isRefreshing false; a load-more request carries ProgressMessage.EMPTY and has
     * isRefreshing true.
     */
    private fun requestList(firstTry: Boolean) {
        val state = MusicPlayerModel.PlaylistState(
            albumId,
            0,
            offset, false, 0, null, 0
        )
        state.isRefreshing = !firstTry
        EventBus.obtain(EventCodes.MUSIC_PLAYLIST).apply {
            setValues(
                state,
                if(firstTry) ProgressMessage.of("") else ProgressMessage.EMPTY
            )
            post()
        }
    }

    private fun showPlayHeader(show: Boolean) {
        if(!show) {
            btnPlay.visibility = View.GONE
            viewDivider.visibility = View.GONE
        } else {
            // The text shows the stored total, e.g. total 25 gives "播放全部25首".
            btnPlay.text = "播放全部${total}首"
            btnPlay.visibility = View.VISIBLE
            viewDivider.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible after the album changed, it resets the paging, hides
        // the header, empties the list and reloads after the same 300 ms delay used for the first
        // load.
        if(!hidden && albumChanged) {
            offset = 0
            showPlayHeader(false)
            adapter.removeAllHeaderView()
            adapter.setNewInstance(null)
            btnPlay.postDelayed({
                requestList(true)
            }, 300)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.register(EventCodes.MUSIC_PLAYLIST).apply {
            setListener(this@MusicAlbumFragment)
            bindLifecycle(this@MusicAlbumFragment)
        }
        EventBus.register(EventCodes.MUSIC_COLLECT).apply {
            setListener(this@MusicAlbumFragment)
            bindLifecycle(this@MusicAlbumFragment)
        }
        EventBus.register(EventCodes.MUSIC_PLAYING_CHANGED).apply {
            setListener(this@MusicAlbumFragment)
            bindLifecycle(this@MusicAlbumFragment)
        }
    }

    /**
     * "favorite" always counts as changed, so it reloads on every show; any other id counts as
     * changed only if it differs, e.g. "12" followed by "12" gives false.
     */
    fun setAlbumId(albumId: String) {
        albumChanged = TextUtils.equals(albumId, "favorite") ||
                !TextUtils.equals(albumId, this.albumId)
        this.albumId = albumId
    }

    override fun onEvent(event: EventData) {
        when {
            event.isEvent(EventCodes.MUSIC_PLAYLIST) -> {
                val state = event.getValue(MusicPlayerModel.PlaylistState::class.java)
                // List results are handled only for type 0 requests that are not loading more;
                // type 1 states, including this fragment's own play requests, only move the
                // playing marker.
                if(state.type == 0
                    && !state.isLoadingMore){
                    if (event.isSuccess()) {
                        event.getResult<ListModel<Music>>(object : TypeToken<ListModel<Music>>(){}.type).let {
                            // An empty album clears the rows and shows the empty view, then
                            // returns before total, offset or the header are touched.
                            if (it.total == 0) {
                                adapter.setNewInstance(null)
                                adapter.setEmptyView(emptyView.getEmptyView(false, false))
                                return
                            }
                            total = it.total
                            showPlayHeader(true)
                            // Offset 1 means the first page: the list is replaced and load-more is
                            // disabled if the rows do not fill the screen. Any other offset
                            // appends the rows.
                            if (it.offset == 1) {
                                adapter.setNewInstance(it.list)
                                adapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
                            } else {
                                adapter.addData(it.list)
                            }
                            if (it.hasMore) adapter.loadMoreModule.loadMoreComplete()
                            else adapter.loadMoreModule.loadMoreEnd(false)
                            offset = it.offset
                            hasMore = it.hasMore
                        }
                    }
                } else if(state.type == 1) {
                    if(state.albumId.isEmpty()) {
                        return
                    }
                    adapter.setPlayingPosition(state.currentIndex)
                }
            }
            event.isEvent(EventCodes.MUSIC_COLLECT) -> {
                // This Int is the marker 1 sent from the row tap, not the "action" value in the
                // map.
                val action = event.getValue(Int::class.javaObjectType) as Int
                if(action == 1) {
                    val music = event.getValue(Music::class.java)
                    val collected = event.getValue(Boolean::class.javaObjectType)
                    // On success sets the item to the inverse of the state sent with the request,
                    // which matches the toggle already made on tap; otherwise restores that state.
                    music.collected = if (event.isSuccess()) !collected else collected
                    // On failure the row is rebound so its icon matches the restored state; on
                    // success the icon flipped at tap time is already correct.
                    val index = adapter.data.indexOf(music)
                    if (!event.isSuccess() && index != -1) {
                        adapter.setData(index, music)
                    }
                }
            }
            event.isEvent(EventCodes.MUSIC_PLAYING_CHANGED) -> {
                val albumId = event.getValue(String::class.java)
                // The playing marker moves only when the change belongs to the album currently
                // shown.
                if(TextUtils.equals(albumId, this.albumId)) {
                    val index = event.getValue(Int::class.javaObjectType) as Int
                    adapter.setPlayingPosition(index)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_album, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load is delayed by 300 ms and posted through btnPlay, which onViewCreated has
        // already bound.
        btnPlay.postDelayed({ requestList(true) }, 300)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = EmptyViewHelper.EmptyStateView.Builder(requireContext())
            .empty("暂无歌曲").build()
        viewDivider = view.findViewById(R.id.viewDivider)
        btnPlay = view.findViewById(R.id.btnPlay)
        btnPlay.setOnClickListener(playClickListener)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(this@MusicAlbumFragment.context)
            MusicAdapter().also {
                this@MusicAlbumFragment.adapter = it
                adapter = it
                it.loadMoreModule.setOnLoadMoreListener(loadMoreListener)
                // Load-more starts disabled.
                it.loadMoreModule.isEnableLoadMore = false
                it.setOnItemClickListener(itemClickListener)
                it.setOnItemChildClickListener(itemChildClickListener)
            }
            // Uses a 2 px split_line divider with 15 dp margins on each side and no divider after
            // the last row.
            RecycleViewItemDivider(
                this@MusicAlbumFragment.context, LinearLayoutManager.VERTICAL,
                2, ContextCompat.getColor(requireContext(), R.color.split_line)
            ).also {
                it.setMargin(DensityUtils.dp2px(15), DensityUtils.dp2px(15))
                it.setShowLastDivider(false)
            }.let {
                addItemDecoration(it)
            }
        }
        // The play header stays hidden until the first non-empty page arrives.
        showPlayHeader(false)
    }

}
