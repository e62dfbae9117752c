/*
 * Keeps one cached music playlist and fills it through a form request to the music-play path. The
 * request kind travels as a PlaylistState inside the EventData. execute either answers from the
 * cache or sends album_id and offset and parses the JSON into an ApiResult. updatePlaylist then
 * merges the outcome into the cached state by type: 1 copies the caller's state, 2 replaces or
 * appends a fetched page, and 0 appends only when loading more. advanceToNext,
 * updateMusicCollected and getCurrentMusic work on the same cached list and index, and
 * advanceToNext hands back a type-0 loading-more state for the caller to feed into the next
 * request; the static play key and source are shared by all instances.
 */
package com.rensatro.tklive.activity.pusher;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.ApiResult;
import app.download.DownloadException;
import app.download.HttpManager;
import app.network.subscriber.HttpSubscriber;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.Music;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.tclibrary.xlib.eventbus.EventData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 音乐播放器的网络执行模型（OkHttp）。
 *
 * 功能：
 * 1. 请求专辑的音乐列表，并由{@link #updatePlaylist(PlaylistState, EventData)}更新播放状态
 * 2. 维护当前的播放状态（{@link #playlist}）
 * 3. 共享播放状态：静态的共享播放Key和共享播放Source，由{@link #getSharedPlayKey()}、{@link #getSharedPlaySource()}取出；
 * 4. 提供{@link #isOnlyTrackWithoutAlbum()}：判断无专辑的播放列表是否只有一首歌曲
 * 5. 手动设置歌曲收藏，{@link #updateMusicCollected(Music)}
 *
 * 说明：
 * - 本类继承 {@link HttpSubscriber}，负责将列表分页请求转换为 {@link ListModel} 结果；
 * - 播放状态通过 {@link EventData} 传递。
 */
public final class MusicPlayerModel extends HttpSubscriber {

    /**
     * Static, so one value is shared by all instances and callers; the getters, setters and
     * Companion below all read and write these two fields.
     */
    @Nullable
    public static String playKey;
    @Nullable
    public static String playSource;

    @Nullable
    public static String getSharedPlayKey() {
        return playKey;
    }

    @Nullable
    public static String getSharedPlaySource() {
        return playSource;
    }

    public static void setSharedPlayKey(@Nullable String key) {
        playKey = key;
    }

    public static void setSharedPlaySource(@Nullable String source) {
        playSource = source;
    }

    /**
     * Mutable state used both as the request parameter and as the cache itself; its type selects
     * how updatePlaylist merges, with 0, 1 and 2 handled there and any other value leaving the
     * cache as it is.
     */
    public static final class PlaylistState {
        @NonNull
        private String albumId;
        private int type;
        /**
         * Paging position sent as the offset form field; after a fetch it takes the offset
         * returned in the page.
         */
        private int offset;
        private boolean hasMore;
        private int total;
        @Nullable
        private List<Music> musicList;
        /**
         * Index into musicList; advanceToNext treats -1 as nothing playing, and getCurrentMusic
         * returns null for any negative index.
         */
        private int currentIndex;
        /**
         * Meaningful on request parameters: loadingMore sends a type-0 request to the network and
         * appends its page, while refreshing only bypasses the cache.
         */
        private boolean loadingMore;
        private boolean refreshing;

        public PlaylistState(@NonNull String albumId, int type, int offset, boolean hasMore, int total,
                             @Nullable List<Music> musicList, int currentIndex) {
            this.albumId = albumId;
            this.type = type;
            this.offset = offset;
            this.hasMore = hasMore;
            this.total = total;
            this.musicList = musicList;
            this.currentIndex = currentIndex;
        }

        @NonNull
        public String getAlbumId() {
            return albumId;
        }

        public boolean getHasMore() {
            return hasMore;
        }

        public int getOffset() {
            return offset;
        }

        public int getType() {
            return type;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        @Nullable
        public List<Music> getMusicList() {
            return musicList;
        }

        public int getTotal() {
            return total;
        }

        public boolean isLoadingMore() {
            return loadingMore;
        }

        public boolean isRefreshing() {
            return refreshing;
        }

        public void setAlbumId(@NonNull String albumId) {
            this.albumId = albumId;
        }

        public void setLoadingMore(boolean loadingMore) {
            this.loadingMore = loadingMore;
        }

        public void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public void setMusicList(@Nullable List<Music> musicList) {
            this.musicList = musicList;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Instance-style accessors that delegate to the same static fields, so a value set through one
     * path is seen through the other.
     */
    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final String getPlayKey() {
            return getSharedPlayKey();
        }

        @Nullable
        public final String getPlaySource() {
            return getSharedPlaySource();
        }

        public final void setPlayKey(@Nullable String key) {
            setSharedPlayKey(key);
        }

        public final void setPlaySource(@Nullable String source) {
            setSharedPlaySource(source);
        }
    }

    @NonNull
    public static final Companion Companion = new Companion();

    /**
     * 当前缓存的播放列表状态。
     */
    @NonNull
    private final PlaylistState playlist = new PlaylistState("", 0, 0, false, 0, null, 0);

    /**
     * Passes the music/music-play path and the ListModel<Music> type to HttpSubscriber.
     */
    public MusicPlayerModel() {
        super("music/music-play", new TypeToken<ListModel<Music>>() {
        }.getType());
    }

    /**
     * 将外部最新的播放列表状态合并到本地缓存。
     *
     * @param params 请求携带的列表状态
     * @param event  网络结果（在加载更多时携带分页结果）
     */
    private void updatePlaylist(@NonNull PlaylistState params, @NonNull EventData event) {
        // Type 1 takes the caller's state wholesale and copies its list into a new ArrayList, so
        // later edits to the cache do not reach the caller's list.
        if (params.getType() == 1) {
            playlist.setAlbumId(params.getAlbumId());
            playlist.setType(params.getType());
            playlist.setOffset(params.getOffset());
            playlist.setHasMore(params.getHasMore());
            playlist.setTotal(params.getTotal());
            List<Music> list = params.getMusicList();
            playlist.setMusicList(new ArrayList<>(list));
            playlist.setCurrentIndex(params.getCurrentIndex());
        } else if (params.getType() == 2 && event.isSuccess()) {
            ListModel<Music> model = event.getResult(resultType);
            // Type 2 merges only on success: a page whose returned offset is 1 replaces the list,
            // and any other offset appends to the current list, which is skipped while the list is
            // still null.
            if (model.getOffset() == 1) {
                playlist.setMusicList(model.getList());
            } else {
                List<Music> list = playlist.getMusicList();
                if (list != null) {
                    list.addAll(model.getList());
                }
            }
            // With a total of 0 the list change above still stands, but the album id, index and
            // paging fields keep their old values.
            if (model.getTotal() == 0) return;
            playlist.setAlbumId(params.getAlbumId());
            playlist.setType(params.getType());
            playlist.setCurrentIndex(params.getCurrentIndex());
            playlist.setOffset(model.getOffset());
            playlist.setHasMore(model.getHasMore());
            playlist.setTotal(model.getTotal());
        } else if (params.getType() == 0) {
            // Type 0 changes the cache only for a successful load-more: offset and hasMore come
            // from the page and its items are appended, while a refresh result reaches the caller
            // but is not merged.
            if (params.isLoadingMore() && event.isSuccess()) {
                ListModel<Music> model = event.getResult(resultType);
                playlist.setOffset(model.getOffset());
                playlist.setHasMore(model.getHasMore());
                List<Music> list = playlist.getMusicList();
                if (list != null) {
                    list.addAll(model.getList());
                }
            }
        }
    }

    @Override
    protected void execute(@NonNull EventData event) throws IOException {
        // The request state read from the event decides, through its type, flags and album id,
        // between the cache, the network, or neither.
        PlaylistState params = event.getValue(PlaylistState.class);
        // 同一专辑且不是加载更多/刷新时，直接使用内存缓存，不触发网络请求
        if ((params.getType() == 0) && !params.isLoadingMore() &&
                !params.isRefreshing() && TextUtils.equals(params.getAlbumId(), playlist.getAlbumId())) {
            // Cache hit: the same album requested again with type 0 and no flags returns a copy of
            // the cached list with its offset, total and hasMore, skips updatePlaylist, and keeps
            // caller edits away from the cache.
            List<Music> list = playlist.getMusicList();
            ListModel<Music> model = new ListModel<>(new ArrayList<>(list), playlist.getOffset()
                    , playlist.getTotal(), playlist.getHasMore());
            event.setSuccess(true);
            event.setProcessedValue(model);
            return;
        } else if (params.getType() == 0 || params.getType() == 2) {
            // Type 1 and any other type skip this block and fall through to updatePlaylist without
            // a request.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("album_id", params.getAlbumId());
            builder.add("offset", String.valueOf(params.getOffset()));
            FormBody formBody = builder.build();

            Response response = executeCall(HttpManager.getInstance().getBaseUrl(responseClass) + url, formBody);

            // When the inherited silent flag is set, the response is discarded and the event
            // marked failed, so updatePlaylist then changes nothing for types 0 and 2.
            if (silent) {
                response.close();
                event.setSuccess(false);
            } else {
                // Event success follows the API's own success flag from the parsed body, not just
                // the HTTP status.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String json = body.string();
                    ApiResult<ListModel<Music>> result = GsonUtils.getGson().fromJson(json, resultType);
                    event.setSuccess(result.isSuccess());
                    event.setProcessedValue(result);
                } else {
                    // A status outside 2xx closes the response and throws, so updatePlaylist is
                    // never reached and the cache stays as it was.
                    int code = response.code();
                    String message = response.message();
                    response.close();
                    throw new DownloadException(code, message);
                }
            }
        }
        updatePlaylist(params, event);
    }

    /**
     * 返回当前播放列表的完整状态快照（供 UI 层读取）。
     */
    @NonNull
    public PlaylistState getPlaylist() {
        return playlist;
    }

    /**
     * 返回播放列表中当前索引对应的音乐。
     */
    @Nullable
    public Music getCurrentMusic() {
        // Returns null for a null or empty list or a negative index; otherwise it returns the item
        // at currentIndex.
        return playlist.getMusicList() == null || playlist.getMusicList().isEmpty()
                || playlist.getCurrentIndex() < 0
                ? null : playlist.getMusicList().get(playlist.getCurrentIndex());
    }

    /**
     * 手动更新收藏状态：
     * - 当播放列表为收藏列表时，添加/移除对应项并调整当前索引；
     * - 其他列表类型仅刷新该项的收藏标记。
     */
    public void updateMusicCollected(@NonNull Music music) {
        if (playlist.getMusicList() == null) return;
        List<Music> list = playlist.getMusicList();

        // Tracks are matched by URL; the first match wins, and -1 means the track is not in the
        // list.
        int index = -1;
        for (int i = 0, size = list.size(); i < size; i++) {
            if (TextUtils.equals(list.get(i).getUrl(), music.getUrl())) {
                index = i;
                break;
            }
        }

        // In the favorite album the list follows the collected set: collecting appends the track
        // and raises total, and uncollecting removes the found track.
        if (TextUtils.equals(playlist.getAlbumId(), "favorite")) {
            if (music.getCollected()) {
                playlist.getMusicList().add(music);
                playlist.setTotal(playlist.getTotal() + 1);
            } else if (index != -1) {
                // Removing at or before the current position shifts the index down. For example,
                // with current 4, removing index 2 gives 3, so the same track stays current;
                // removing index 4 itself also gives 3.
                if (index <= playlist.getCurrentIndex()) {
                    playlist.setCurrentIndex(playlist.getCurrentIndex() - 1);
                }
                playlist.getMusicList().remove(index);
                playlist.setTotal(playlist.getTotal() - 1);
            }
        } else if (index != -1) {
            // Other albums only update the flag on the matching item, and the list size and total
            // stay the same.
            list.get(index).setCollected(music.getCollected());
        }
    }

    /**
     * 当前播放音乐是否是唯一添加的一首歌
     */
    public boolean isOnlyTrackWithoutAlbum() {
        // True for a one-item list with an empty album id; the list must be non-null when this is
        // called.
        return playlist.getAlbumId().length() == 0 && playlist.getMusicList().size() == 1;
    }

    /**
     * 切换到下一首并在接近列表末尾时，构造加载更多的请求参数：
     * - 循环播放：到末尾回到首项；
     * - 返回的状态用于外部决定是否触发网络加载。
     */
    @Nullable
    public PlaylistState advanceToNext() {
        // Clears the playing mark of the outgoing track; -1 means there is none to clear.
        if (playlist.getCurrentIndex() != -1) {
            playlist.getMusicList().get(playlist.getCurrentIndex())
                    .setPlaying(false);
        }
        // 当前播放音乐，是添加的一首歌
        if (isOnlyTrackWithoutAlbum()) {
            // A single track without an album is dropped rather than looped, and no next state is
            // returned.
            playlist.getMusicList().clear();
            return null;
        }
        int nextIndex = playlist.getCurrentIndex() + 1;
        // Wraps to the start, so index 9 in a 10-item list becomes 0.
        if (nextIndex == playlist.getMusicList().size()) {
            nextIndex = 0;
        }
        playlist.setCurrentIndex(nextIndex);

        // Loading more is asked for only when at most 3 items remain after the new index and more
        // pages exist. With 10 items, index 6 leaves 3 and qualifies, while index 5 leaves 4 and
        // returns null.
        if (playlist.getMusicList().size() - 1 - nextIndex > 3 || !playlist.getHasMore()) {
            return null;
        }
        // 进行加载更多
        PlaylistState params = new PlaylistState(playlist.getAlbumId(), 0
                , playlist.getOffset(), false, 0, null, 0);
        // This flag makes execute skip the cache and append the page for this type-0 state, which
        // starts from the cached offset.
        params.setLoadingMore(true);
        return params;
    }
}
