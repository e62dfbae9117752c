/*
 * Shows a three-column grid of music albums fetched from the server, with a built-in favorites
 * entry first, and a search box whose button swaps the grid for a song list built on first use.
 * Album and song taps post EventBus play and favorite events, and onEvent handles those same event
 * codes to move the playing markers and settle favorite flags. playingId tracks the album marked
 * as playing and playingIndex tracks the marked row in the song list. onViewCreated must run
 * before clearSearch or any click handler, since they all use the lateinit binding.
 */
package com.rensatro.tklive.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.download.HttpManager
import app.ui.progress.ProgressManager
import com.rensatro.tklive.DensityUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.activity.pusher.MusicPlayerModel
import com.rensatro.tklive.adapter.MusicAdapter
import com.rensatro.tklive.common.RecycleViewItemDivider
import com.rensatro.tklive.common.RoundOutlineProvider
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.FragmentMusicAlbumListBinding
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.Music
import com.rensatro.tklive.model.MusicAlbum
import com.rensatro.tklive.utils.DrawableUtils
import com.rensatro.tklive.utils.EmptyViewHelper
import com.rensatro.tklive.utils.showToast
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener
import java.util.HashMap

class MusicAlbumListFragment : BaseFragment(), EventResultListener {

    private lateinit var binding: FragmentMusicAlbumListBinding
    private lateinit var albumAdapter: Adapter
    /**
     * Stays null until the first call to setResultsVisible(true) creates it, so the song-list
     * paths that use !! rely on a search having been shown first.
     */
    private var musicAdapter: MusicAdapter? = null
    private lateinit var listEmpty: EmptyViewHelper.EmptyStateView

    private var listener: AlbumActionListener? = null
    /**
     * Position in musicAdapter data of the song drawn as playing, or -1 for none; reset to -1
     * whenever a new search starts because the list is about to be replaced.
     */
    private var playingIndex = -1
    /**
     * Seeded from MusicPlayerModel.playKey in onViewCreated and changed only by
     * updatePlayingAlbum, which compares it with the incoming id to know which row to unmark.
     */
    private var playingId: String? = null

    private val clearClickListener = ClearClickListener()
    /**
     * The button is shown only while the box has text, so a search can't start with an empty
     * keyword from the button.
     */
    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            binding.viewSearch.btnSearch.visibility =
                if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            // before > count means characters were removed, so the grid comes back only when text
            // is deleted down to empty, e.g. backspacing the last letter gives before=1, count=0;
            // a change from empty to empty has before=0 and does nothing.
            if (TextUtils.isEmpty(s) && before > count) {
                setResultsVisible(false)
                listener?.onSearchCleared()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }
    /**
     * Album cell tap opens the album; its registered child view (btnPlay) starts playback.
     */
    private val albumItemClick = OnItemClickListener { adapter, view, position ->
        openAlbum(adapter, view, position)
    }
    private val albumChildClick = OnItemChildClickListener { adapter, view, position ->
        playAlbum(adapter, view, position)
    }
    /**
     * Song row tap plays that song; its child click toggles the favorite.
     */
    private val musicItemClick = OnItemClickListener { adapter, view, position ->
        playMusic(adapter, view, position)
    }
    private val musicChildClick = OnItemChildClickListener { adapter, view, position ->
        toggleFavorite(adapter, view, position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both codes are also posted by playAlbum, playMusic and toggleFavorite, and results for
        // them arrive in onEvent.
        EventBus.register(EventCodes.EVENT_TOGGLE_FAVORITE).apply {
            setListener(this@MusicAlbumListFragment)
            bindLifecycle(this@MusicAlbumListFragment)
        }
        EventBus.register(EventCodes.EVENT_MUSIC_PLAY_STATE).apply {
            setListener(this@MusicAlbumListFragment)
            bindLifecycle(this@MusicAlbumListFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMusicAlbumListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listEmpty = EmptyViewHelper.EmptyStateView.Builder(requireContext()).empty(
            "还没有收录这首歌"
        ).build()
        binding.viewSearch.etSearch.hint = "搜索歌曲、歌手"
        binding.viewSearch.etSearch.addTextChangedListener(searchWatcher)
        binding.viewSearch.btnSearch.setOnClickListener(clearClickListener)
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Every position takes one span, so each row holds three albums; Adapter's cover height
        // and column offsets depend on this.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = 1
            }
        }
        albumAdapter = Adapter()
        binding.recyclerView.adapter = albumAdapter
        albumAdapter.setOnItemClickListener(albumItemClick)
        albumAdapter.setOnItemChildClickListener(albumChildClick)
        // Read before loadAlbums so the loaded list can mark the album that is already playing.
        playingId = MusicPlayerModel.playKey
        loadAlbums()
    }

    /**
     * setText(null) fires searchWatcher, so if text was present the results list is hidden and
     * onSearchCleared is called.
     */
    fun clearSearch() {
        binding.viewSearch.etSearch.setText(null)
        binding.viewSearch.etSearch.clearFocus()
    }

    fun setListener(listener: AlbumActionListener) {
        this.listener = listener
    }

    /**
     * Posts an album request with type 2; onEvent marks the album only once the event reports
     * success and a non-empty song list.
     */
    private fun playAlbum(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val album = adapter.getItem(position) as MusicAlbum
        if (album.isPlaying) {
            ToastUtils.make().showToast("正在播放当前歌单")
        } else {
            EventBus.obtain(EventCodes.EVENT_MUSIC_PLAY_STATE).setValues(
                MusicPlayerModel.PlaylistState(album.id, 2, 0, false, 0, null, 0)
            ).post()
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    private fun openAlbum(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        listener?.onAlbumClick(adapter.getItem(position) as MusicAlbum)
    }

    /**
     * Returns while a previous toggle is still processing, so one request runs at a time. The icon
     * and collected flag flip before the request, e.g. collected=true shows the unlike icon, sends
     * action "2" and sets collected=false; onEvent then keeps false on success or restores true
     * and rebinds the row on failure.
     */
    private fun toggleFavorite(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (EventBus.find(EventCodes.EVENT_TOGGLE_FAVORITE).isProcessing()) return
        val music = adapter.getItem(position) as Music
        val btn = view.findViewById<ImageView>(R.id.ivFavoriteTag)
        btn.setImageResource(if (music.collected) R.mipmap.icon_unlike else R.mipmap.icon_like)
        val params = HashMap<String, Any?>()
        params["title"] = music.title
        params["author"] = music.author
        params["thumbnail"] = music.thumbnail
        params["url"] = music.url
        // The request map carries every value as a string or raw field, with code sent as its
        // string form.
        params["source"] = music.code.toString()
        params["action"] = if (music.collected) "2" else "1"
        // The trailing 0 is the method value that onEvent checks before applying the result.
        EventBus.obtain(EventCodes.EVENT_TOGGLE_FAVORITE).setValues(params, music, music.collected, 0)
            .post()
        music.collected = !music.collected
    }

    /**
     * Type 1 with an empty album id and a one-song list sends onEvent down its song branch, which
     * marks that song in the results list.
     */
    private fun playMusic(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        EventBus.obtain(EventCodes.EVENT_MUSIC_PLAY_STATE).setValues(
            MusicPlayerModel.PlaylistState(
                "", 1,
                0, false, 1, listOf(adapter.getItem(position) as Music), 0
            )
        ).post()
    }

    /**
     * result.list is used under two names, so the favorites entry inserted at index 0 is part of
     * the list that is scanned and added.
     */
    private fun loadAlbums() {
        HttpManager.getInstance().create(Api::class.java).getMusicList("")
            .compose(rxLifecycle.bindToLifecycle<ListModel<MusicAlbum>>())
            .compose(HttpManager.applySchedulers<ListModel<MusicAlbum>>())
            .subscribe(object : ToastErrorSubscriber<ListModel<MusicAlbum>>() {
                override fun onSuccess(result: ListModel<MusicAlbum>) {
                    // info is a JSON string whose total and title fields feed the favorites entry
                    // shown first in the grid.
                    val info = JsonParser().parse(result.info).getAsJsonObject()
                    val total = info.get("total").getAsInt()
                    val name = info.get("title").getAsString()
                    val musicAlbumList: MutableList<MusicAlbum> = result.list
                    musicAlbumList.add(0, MusicAlbum("favorite", "", name, total, ""))
                    val albumArray = result.list
                    val size = albumArray.size
                    // Marks only the first album whose id matches playingId, then stops.
                    for (i in 0 until size) {
                        val album = albumArray[i]
                        if (TextUtils.equals(album.id, playingId)) {
                            album.isPlaying = true
                            break
                        }
                    }
                    // Appends to the adapter; this is the only place albums are loaded.
                    albumAdapter.addData(albumArray)
                }
            })
    }

    /**
     * Runs with a loading indicator; callers first call setResultsVisible(true), which guarantees
     * musicAdapter exists for the !! in onSuccess.
     */
    private fun searchMusic(keyword: String) {
        HttpManager.getInstance().create(Api::class.java).searchMusic(keyword)
            .compose(rxLifecycle.bindToLifecycle<ListModel<Music>>())
            .compose(HttpManager.applySchedulers<ListModel<Music>>())
            .compose(ProgressManager.loadingTransformer<ListModel<Music>>("  搜索中...  "))
            .subscribe(object : HttpCallback<ListModel<Music>>() {
                override fun onSuccess(result: ListModel<Music>) {
                    // An empty result clears the old rows and installs the empty view; otherwise
                    // rows are replaced and load-more is turned off when they don't fill the page.
                    if (result.list.isEmpty()) {
                        musicAdapter!!.setNewInstance(result.list)
                        musicAdapter!!.setEmptyView(listEmpty.getEmptyView(false, false))
                    } else {
                        musicAdapter?.setNewInstance(result.list)
                        musicAdapter?.loadMoreModule?.checkDisableLoadMoreIfNotFullPage()
                    }
                }
            })
    }

    /**
     * The first true call builds the song list once: change animations off, vertical layout,
     * adapter with both click listeners, and a divider with 15 dp margins and no divider after the
     * last row. Later calls only swap which list is visible, so old results stay in the adapter
     * while hidden.
     */
    private fun setResultsVisible(visible: Boolean) {
        if (visible) {
            if (musicAdapter == null) {
                (binding!!.recyclerView1.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations =
                    false
                binding!!.recyclerView1.layoutManager = LinearLayoutManager(context)
                binding!!.recyclerView1.adapter =
                    MusicAdapter().also {
                        musicAdapter = it
                        it.setOnItemChildClickListener(musicChildClick)
                        it.setOnItemClickListener(musicItemClick)
                    }
                binding!!.recyclerView1.addItemDecoration(
                    RecycleViewItemDivider(
                        context,
                        1,
                        2,
                        ContextCompat.getColor(requireContext(), R.color.split_line)
                    ).apply {
                        setShowLastDivider(false)
                        setMargin(DensityUtils.dp2px(15), DensityUtils.dp2px(15))
                    }
                )
            }
            binding!!.recyclerView.visibility = View.GONE
            binding!!.recyclerView1.visibility = View.VISIBLE
        } else {
            binding!!.recyclerView1.visibility = View.GONE
            binding!!.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Example: playingId "a", id "b": row "a" gets isPlaying false, row "b" gets true, both
     * rebind, and playingId becomes "b". When id equals playingId the first test fails and the
     * matching row is just set again.
     */
    private fun updatePlayingAlbum(id: String?) {
        val albums: MutableList<MusicAlbum> = albumAdapter.data
        val size = albums.size
        for (i in 0 until size) {
            val album = albums[i]
            if (playingId != null && !TextUtils.equals(playingId, id) && TextUtils.equals(
                    album.id,
                    playingId
                )
            ) {
                album.isPlaying = false
                albumAdapter.setData(i, album)
            } else if (TextUtils.equals(album.id, id)) {
                album.isPlaying = true
                albumAdapter.setData(i, album)
            }
        }
        playingId = id
    }

    /**
     * Only the two registered codes are handled; any other event is ignored.
     */
    override fun onEvent(eventData: EventData) {
        if (eventData.isEvent(EventCodes.EVENT_MUSIC_PLAY_STATE)) {
            val state = eventData.getValue(MusicPlayerModel.PlaylistState::class.java)
            // Type 1 with an album id marks the album; without one it moves the song marker in the
            // results list.
            if (state.type == 1) {
                if (state.albumId.isNotEmpty()) {
                    updatePlayingAlbum(state.albumId)
                } else {
                    // The previous marked row is cleared before the new one is set, so at most one
                    // song shows as playing from this path.
                    if (playingIndex != -1) {
                        val music = musicAdapter!!.getItem(playingIndex) as Music?
                        if (music?.isPlaying == true) {
                            music.isPlaying = false
                            musicAdapter!!.setData(playingIndex, music)
                        }
                    }
                    // Only the first song of the posted list is marked; indexOf uses Music
                    // equality, and when no row matches playingIndex is left unchanged.
                    val music = state.musicList!![0]
                    val index = musicAdapter!!.data.indexOf(music)
                    if (index != -1) {
                        music.isPlaying = true
                        musicAdapter!!.setData(index, music)
                        playingIndex = index
                    }
                }
            } else if (state.type == 2) {
                // Type 2 answers playAlbum; a failed event or a zero total leaves every album
                // marker as it was.
                if (!eventData.isSuccess) return
                val list = eventData.getResult(
                    object : TypeToken<ListModel<Music>>() {}.type
                ) as ListModel<Music>
                if (list.total == 0) {
                    ToastUtils.make().showToast("没有歌曲，播放失败")
                    return
                }
                updatePlayingAlbum(state.albumId)
            }
        } else if (eventData.isEvent(EventCodes.EVENT_TOGGLE_FAVORITE)) {
            val method = eventData.getValue(
                Int::class.javaObjectType
            )!!
            // Only method 0 is handled, the value toggleFavorite sends. On success it sets collected
            // to the inverse of the value carried in the event; otherwise it restores that value.
            if (method == 0) {
                val music = eventData.getValue(
                    Music::class.java
                )
                val isCollected = eventData.getValue(Boolean::class.javaObjectType)
                music!!.collected = if (eventData.isSuccess) !isCollected!! else isCollected!!
                // Only failure rebinds the row, since on success the icon already shows the new
                // state set by toggleFavorite.
                val index = musicAdapter?.data?.indexOf(music) ?: -1
                if (!eventData.isSuccess && index != -1) {
                    musicAdapter!!.setData(index, music)
                }
            }
        }
    }

    /**
     * Host callbacks: an album cell was tapped, search results were just shown, or the search text
     * was deleted to empty.
     */
    interface AlbumActionListener {
        fun onAlbumClick(album: MusicAlbum)
        fun onSearchStarted()
        fun onSearchCleared()
    }

    /**
     * Grid adapter for albums; btnPlay is registered as a child click view so its taps reach
     * albumChildClick instead of the cell click.
     */
    private class Adapter :
        BaseQuickAdapter<MusicAlbum, BaseViewHolder>(R.layout.adapter_music_album) {
        /**
         * 8 dp serves as both the total horizontal gap per column and the cover corner radius.
         */
        private val spacing: Int = DensityUtils.dp2px(8)
        private var coverHeight = 0

        init {
            addChildClickViewIds(R.id.btnPlay)
        }

        /**
         * coverHeight is worked out once, from the first holder, so covers are square to the
         * column width, e.g. width 1080 px, spacing 24 px, three spans: (1080 - 48) / 3 = 344 px.
         */
        override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
            super.onItemViewHolderCreated(viewHolder, viewType)
            if (coverHeight == 0) {
                val layoutManager = recyclerView.layoutManager
                val spanCount = (layoutManager as GridLayoutManager).spanCount
                coverHeight = (recyclerView.width - spacing * (spanCount - 1)) / spanCount
            }
            val viewCover: View = viewHolder.getView(R.id.viewCover)
            viewCover.layoutParams.height = coverHeight
            viewCover.outlineProvider = RoundOutlineProvider(spacing)
            viewCover.clipToOutline = true
            val ivBtn: View = viewHolder.getView(R.id.btnPlay)
            ivBtn.background = DrawableUtils.createRoundDrawable(
                Color.parseColor("#50FFFFFF"),
                DensityUtils.dp2px(30)
            )
        }

        /**
         * The decoration is added when the adapter attaches to the list.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    // The two gaps are split across the three columns so every column gets the
                    // same total offset and the outer edges stay flush.
                    val column = position % 3
                    // With spacing 24: column 0 gets 0 left and 16 right, column 1 gets 8 and 8,
                    // column 2 gets 16 and 0, each totalling 16.
                    outRect.left = column * spacing / 3
                    outRect.right = spacing - (column + 1) * spacing / 3
                    // Only the last item, not the whole last row, gets the 20 dp bottom gap, and
                    // never when it is also the first.
                    if (position != 0 && position == parent.adapter!!.itemCount - 1) {
                        outRect.bottom = DensityUtils.dp2px(20)
                    }
                }
            })
        }

        /**
         * Position 0 is always drawn as the favorites entry with a fixed colour and icon; other
         * positions clear that background and icon first, because recycled holders can carry them
         * over, then load the cover through Glide.
         */
        override fun convert(holder: BaseViewHolder, item: MusicAlbum) {
            // 收藏的默认显示
            if (holder.adapterPosition == 0) {
                holder.getView<View>(R.id.viewCover).setBackgroundColor(Color.parseColor("#FF5C64"))
                holder.setImageResource(R.id.ivIcon, R.mipmap.icon_favorite)
                holder.setText(R.id.tvName, item.name)
            } else {
                holder.getView<View>(R.id.viewCover).background = null
                holder.setImageDrawable(R.id.ivIcon, null)
                Glide.with(holder.itemView).load(item.icon)
                    .placeholder(R.drawable.default_image)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(holder.getView<ImageView>(R.id.ivCover))
                holder.setText(R.id.tvName, item.name)
            }
            // Playing albums show an animated GIF tag; others reset to the static icon so recycled
            // cells don't keep the animation.
            if (item.isPlaying) {
                Glide.with(holder.itemView).asGif()
                    .load(R.mipmap.icon_playing)
                    .into(holder.getView<ImageView>(R.id.ivPlayTag))
            } else {
                holder.getView<ImageView>(R.id.ivPlayTag).setImageResource(R.mipmap.icon_play_arc)
            }
        }
    }

    private inner class ClearClickListener : SingleClickListener() {
        /**
         * Hides the keyboard, shows and if needed creates the results list before searchMusic
         * runs, notifies the host, then searches the current text; playingIndex is cleared because
         * the old rows are about to be replaced.
         */
        override fun onSingleClick(v: View) {
            if (v === binding.viewSearch.btnSearch) {
                (requireContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager).hideSoftInputFromWindow(
                    v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
                // 显示搜索结果列表
                setResultsVisible(true)
                listener?.onSearchStarted()

                val keyword = binding.viewSearch.etSearch.text.toString()
                searchMusic(keyword)
                playingIndex = -1
            }
        }

    }
}
