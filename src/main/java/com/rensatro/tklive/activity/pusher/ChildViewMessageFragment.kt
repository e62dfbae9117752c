/*
 * Shows a live room's chat list and lets the user send and moderate messages. Once the activity is
 * created, a history request fills the list and appends a welcome notice and a share prompt. Live
 * messages from onChatMessage are filtered and queued to MessageConsumer, whose single worker
 * thread gathers them into batches and posts each batch to the main thread. There each batch is
 * appended to messages, trimmed and pushed to the adapter. showInputDialog arms the keyboard
 * listener, which lifts the list above the keyboard and input box while the keyboard is open and
 * animates it back on close. Orientation changes swap the list's constraints between a half-height
 * landscape layout and a portrait layout below a guideline.
 */
package com.rensatro.tklive.activity.pusher

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatro.tklive.adapter.LiveMessageAdapter
import com.rensatro.tklive.dp
import com.rensatro.tklive.common.KeyboardVisibilityEvent
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.common.PositionedViewCallback
import com.rensatro.tklive.dialog.MusicDialog
import com.rensatro.tklive.dialog.InputDialog
import com.rensatro.tklive.dialog.ConfirmDialog
import com.rensatro.tklive.fragment.BaseFragment
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.HttpCallback
import com.rensatro.tklive.http.ToastErrorSubscriber
import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.ChatMsg
import com.rensatro.tklive.model.ListModel
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.MsgContent
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.ToastHelper
import com.rensatro.tklive.utils.SpUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

import app.download.HttpManager

import com.telmetia.jcx.R

import org.json.JSONException
import org.json.JSONStringer

import java.util.ArrayList
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors

class ChildViewMessageFragment : BaseFragment() {


    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var messageAdapter: LiveMessageAdapter
    /**
     * Translation the list had when the keyboard opened; the close branch of the keyboard listener
     * animates back to it, and updateForKeyboardHeight measures its lift from it.
     */
    private var savedTranslationY = 0f
    /**
     * Set only by showInputDialog and cleared when the keyboard closes, so keyboard events not
     * caused by this fragment's input dialog are ignored.
     */
    private var isKeyboardVisible = false
    private var dialog: InputDialog? = null
    /**
     * A var because trimming replaces it with a new list; it is only changed on the main thread,
     * in the history callback or a posted batch, and the adapter always gets it whole through
     * replaceAll.
     */
    private var messages: MutableList<ChatMsg> = ArrayList()
    private val messageConsumer = MessageConsumer()
    /**
     * Set at construction if BUtils has a value, otherwise it must come from setLiveInit; reading
     * it unset throws UninitializedPropertyAccessException.
     */
    private lateinit var liveInit: LiveInit

    private fun setupRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every row, the first included, gets a 4dp gap above it.
                outRect.top = dp(4)
            }
        })
        messageAdapter = LiveMessageAdapter(requireContext())
        recyclerView.adapter = messageAdapter
        // The stored index maps through setMessageTextSize; with no stored value it is 0, giving
        // 12.
        val size = SpUtils.getPref("live_msg_size", 0)
        setMessageTextSize(size)
        // Both listeners are property initializers, so they already exist when onViewCreated calls
        // this.
        messageAdapter.setOnItemChildClickListener(childClickListener)
        messageAdapter.setOnItemClickListener(itemClickListener)
    }

    private fun setupKeyboardListener() {
        KeyboardVisibilityEvent.of(requireActivity())
            .setListener(object : KeyboardVisibilityEvent.Listener {
                override fun onVisibilityChanged(isOpen: Boolean, height: Int) {
                    // Checked before the isKeyboardVisible gate, so while this session flag is set
                    // even the close event is skipped and the flag stays true.
                    if (LiveSession.ignoreKeyboardEvents) return
                    if (!isKeyboardVisible) return

                    if (isOpen) {
                        // Captured before the lift so the close branch can return to the
                        // pre-keyboard position and not to a lifted one.
                        savedTranslationY = recyclerView.translationY
                        recyclerView.postDelayed({
                            updateForKeyboardHeight(height)
                        }, 100)
                    } else {
                        // Restores the position, closes the input dialog and disarms the listener
                        // until the next showInputDialog.
                        animateRecyclerTranslationY(savedTranslationY.toInt())
                        dialog?.dismiss()
                        isKeyboardVisible = false
                    }
                }
            })
    }

    private fun loadHistoryMessages() {
        val p = LiveSession.commonParams()
        p["type"] = "1"
        p["new_id"] = "0"
        p["old_id"] = "0"
        p["is_private"] = "2"
        p["mqtt_device"] = "App"

        val call = HttpManager.getInstance().create(Api::class.java).getBarrage(p)
        call.compose(HttpManager.applySchedulers()).compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : HttpCallback<ListModel<ChatMsg>>() {
                // The welcome text, plus the content on a new line when present, goes after the
                // history, then the share prompt (type -10). All of it goes before the messages
                // that came in while the request ran. liveInit must already be set, from the init
                // block or setLiveInit, before this runs.
                override fun onSuccess(result: ListModel<ChatMsg>) {
                    // The returned list is appended to in place, so it must be mutable.
                    val data = result.list
                    val welcome = liveInit.welcome
                    if (!welcome.isNullOrBlank()) {
                        val welcomeMsg = ChatMsg.createMessage("0", MsgContent.MSG_TYPE_TEXT)
                        welcomeMsg.user_id = "official"
                        welcomeMsg.name = "房间通知"
                        if (liveInit.content.isNullOrBlank()) {
                            welcomeMsg.msg.content = liveInit.welcome
                        } else {
                            welcomeMsg.msg.content =
                                liveInit.welcome + '\n'.toString() + liveInit.content
                        }
                        data.add(welcomeMsg)
                    }
                    // The share prompt is added on every successful load, with or without a
                    // welcome notice.
                    val export = ChatMsg.createMessage("0", MsgContent.MSG_TYPE_LOCAL_SHARE)
                    export.msg.content = "分享到微信，增加直播间人气"
                    data.add(export)
                    // Both local entries have allowed types, so they pass the type filter; history
                    // of other types or from hidden senders is dropped here.
                    val filtered = filterMessages(data)
                    messages.addAll(0, filtered)
                    messageAdapter.replaceAll(messages)
                    // Jumps to the newest entry, which is the last queued message if any arrived,
                    // else the share prompt.
                    recyclerView.scrollToPosition(messageAdapter.itemCount - 1)
                }
            })
    }

    private var historyLoaded = false

    init {
        if (BUtils.getLiveInit() != null) {
            liveInit = BUtils.getLiveInit()!!
        }
    }

    /**
     * Another user's message with can_speak 0 and only_self set is hidden; the sender's own
     * messages always pass.
     */
    private fun isHiddenMessage(msg: ChatMsg): Boolean {
        return !msg.isFromSelf && msg.can_speak == 0 && msg.only_self
    }


    private val itemClickListener = object : PositionedViewCallback<ChatMsg> {
        private var lastTapTime = 0L
        private val doubleTapTimeout = 600L

        // Timing is shared across all rows. Example: taps at 1000 ms and 1400 ms are 400 ms apart,
        // within 600, so the second counts as a double tap and resets lastTapTime to 0. A third
        // tap at 1700 ms is then a single tap again.
        override fun onItemAction(view: View, t: ChatMsg, position: Int) {
            val currentTime = System.currentTimeMillis()
            val time = if (currentTime - lastTapTime <= doubleTapTimeout) {
                this.onDoubleTap()
                0L
            } else {
                this.onSingleTap(t)
                currentTime
            }
            lastTapTime = time
        }

        private fun onDoubleTap() {}

        private fun onSingleTap(msg: ChatMsg?) {
            // Only music-type entries such as the warm-up tip react to a single tap; other types
            // do nothing.
            if (msg?.msg?.type == MsgContent.MSG_TYPE_LOCAL_MUSIC) {
                val musicDialog = MusicDialog()
                musicDialog.show(childFragmentManager, "javaClass")
            }
        }
    }


    private val childClickListener = object : LiveMessageAdapter.OnItemChildClickListener {
        override fun onItemChildClick(chatMsg: ChatMsg) {
            // Official notices and the user's own messages, matched by the stored user_id, never
            // offer the mute dialog.
            if (!TextUtils.equals(chatMsg.user_id, "official") && !TextUtils.equals(
                    chatMsg.user_id,
                    SpUtils.getPref("user_id", "")
                )
            ) {
                showMuteDialog(chatMsg.name, chatMsg.user_id)
            }
        }
    }

    private fun showMuteDialog(nickname: String, userId: String) {
        val message =
            "确定禁言: $nickname?\n禁言后，Ta可在直播间发消息，但其他用户均看不见Ta发的消息。"
        val dialog = ConfirmDialog(requireContext())
        dialog.message(message)
        // Confirming sends set_user_id plus can_speak "0"; cancelling only closes the dialog.
        dialog.setPositiveButton("确定") { dialog, which ->
                dialog.dismiss()
                val params = LiveSession.commonParams()
                params["set_user_id"] = userId
                params["can_speak"] = "0"
                muteUser(params)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Filled when the input dialog opens and read only by the debug log in
     * updateForKeyboardHeight.
     */
    private val screenLocation = IntArray(2)
    /**
     * Shows the message input dialog
     */
    fun showInputDialog() {
        // Set before the dialog shows, so the keyboard it brings up passes the listener's gate.
        isKeyboardVisible = true
        recyclerView.getLocationOnScreen(screenLocation)
        // A new dialog each time; the field holds the latest, which the keyboard listener and send
        // callback dismiss.
        dialog = InputDialog(requireContext())
        dialog?.setOnSendClickListener {
            sendMessage(dialog?.getContent().toString())
        }
        dialog?.show()
    }

    private fun sendMessage(content: String) {
        // Builds {"type":1,"content":content}, which is sent as the msg parameter.
        val stringer = JSONStringer()
        try {
            stringer.`object`()
                .key("type").value(1L)
                .key("content").value(content)
                .endObject()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val params = LiveSession.commonParams()
        params["msg"] = stringer.toString()
        // Same is_private value as the history request.
        params["is_private"] = "2"

        val call = HttpManager.getInstance().create(Api::class.java).sendChatMessage(params)
        call.compose(HttpManager.applySchedulers()).compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<BaseResult>() {
                override fun onSuccess(result: BaseResult) {
                    val activity = requireContext()
                    val imm =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    if (imm != null) {
                        // Hiding the keyboard while isKeyboardVisible is still true lets the
                        // keyboard listener's close branch restore the list once the close is
                        // reported.
                        imm.hideSoftInputFromWindow(rootView.windowToken, 0)
                    }
                    dialog?.dismiss()
                    ToastHelper.show(ToastUtils.make(), "发送成功")
                }

                // On failure the dialog stays open with its text, so the user can resend.
                override fun onError(e: Exception) {
                    ToastHelper.show(ToastUtils.make(), "发送失败")
                }
            })
    }

    private fun muteUser(params: MutableMap<String, String>) {
        val call = HttpManager.getInstance().create(Api::class.java).setCanTalk(params)
        call.compose(HttpManager.applySchedulers()).compose(rxLifecycle.bindToLifecycle())
            .subscribe(object : ToastErrorSubscriber<BaseResult>() {
                override fun onSuccess(result: BaseResult) {
                    ToastHelper.show(ToastUtils.make(), "已禁言该用户")
                }
            })
    }

    /**
     * Created once and reused, so each showDefaultWelcome queues the same object again.
     */
    private var welcomeMsg: ChatMsg? = null

    /**
     * Moves the message list back into place and shows the warm-up tip unless suppressed
     */
    fun resetMessageList() {
        // Returns to 0, not to the portrait offset of minus 140dp.
        animateRecyclerTranslationY(0)
        if (!LiveSession.warmUpTipSuppressed) showDefaultWelcome()
    }

    private fun showDefaultWelcome() {
        if (welcomeMsg == null) {
            val msg = ChatMsg.createMessage("0", MsgContent.MSG_TYPE_LOCAL_MUSIC)
            msg.msg.content = "观众正在赶来，放个音乐暖暖场吧"
            welcomeMsg = msg
        }
        onChatMessage(welcomeMsg!!)
    }

    /**
     * Shifts the RecyclerView up by 140dp
     */
    fun shiftRecyclerUp() {
        // Same offset the portrait layout applies directly.
        animateRecyclerTranslationY(-dp(140))
    }

    private fun animateRecyclerTranslationY(targetY: Int) {
        ViewCompat.animate(recyclerView)
            .translationY(targetY.toFloat())
            .setDuration(300)
            .start()
    }

    fun getMessages(): List<ChatMsg> {
        // Reads the adapter's items, which may differ from messages after addItem.
        return messageAdapter.items
    }

    fun updateWelcomeMessage(
        isLandscape: Boolean
    ) {
        // In landscape the existing tip is added straight to the adapter, skipping the queue and
        // messages; nothing is added if no tip was created yet. In portrait it goes through
        // showDefaultWelcome, which creates and queues it.
        if (!LiveSession.warmUpTipEnabled) return
        if (isLandscape) {
            welcomeMsg?.let {
                messageAdapter.addItem(it)
            }
        } else {
            showDefaultWelcome()
        }
    }

    private fun updateLayoutForOrientation(isLandscape: Boolean) {
        // Assumes the list's parent is a ConstraintLayout; any other parent makes this cast throw.
        val layoutParams = recyclerView.layoutParams as ConstraintLayout.LayoutParams
        if (isLandscape) {
            // Landscape orientation
            recyclerView.translationY = 0f
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            // Top constraint removed and height fixed at half the app's screen height.
            layoutParams.height = ScreenUtils.getAppScreenHeight() / 2
            layoutParams.topMargin = 0
        } else {
            // Portrait orientation
            recyclerView.translationY = (-SizeUtils.dp2px(140f)).toFloat()
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            layoutParams.topMargin = SizeUtils.dp2px(8f)
            layoutParams.topToBottom = R.id.guidelineH
        }
        // Reassigned so the changed params trigger a new layout.
        recyclerView.layoutParams = layoutParams
    }

    fun setLiveInit(liveInit: LiveInit) {
        this.liveInit = liveInit
    }

    fun setMessageTextSize(size: Int) {
        // Example: 1 gives 14; any index outside 0 to 2 falls back to 12.
        val textSize = when (size) {
            0 -> 12
            1 -> 14
            2 -> 16
            else -> 12
        }
        messageAdapter.setMessageTextSize(textSize)
    }

    fun setRecyclerVisible(visible: Boolean) {
        // INVISIBLE keeps the list's space in the layout.
        recyclerView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_live_view_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        val guideline = view.findViewById<View>(R.id.guidelineH) as Guideline
        recyclerView = view.findViewById(R.id.recyclerView)
        setupRecycler()
        // onDestroyView stopped the worker, so with a recreated view the next message starts it
        // again.
        historyLoaded = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // History needs liveInit, which must be set by now.
        setupKeyboardListener()
        loadHistoryMessages()
    }


    override fun onDestroyView() {
        // Interrupts the worker before the views it updates go away.
        messageConsumer.stop()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other orientation values leave the layout unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> updateLayoutForOrientation(
                true)
            Configuration.ORIENTATION_PORTRAIT -> updateLayoutForOrientation(
               false)
        }
    }

    /**
     * Processes incoming message with batching logic
     */
    fun onChatMessage(msg: ChatMsg) {
        // Hidden messages are dropped before they reach the queue.
        if (isHiddenMessage(msg)) return
        if (!historyLoaded) {
            startMessageConsumer()
        }
        messageConsumer.enqueue(msg)
    }

    /**
     * Runs on the first message processed, and again on the first one after the view is
     * recreated. historyLoaded only records that the consumer has started.
     */
    private fun startMessageConsumer() {
        historyLoaded = true
        messageConsumer.start {
            // Checked before appending: only a list already at the bottom follows new messages, so
            // a user reading older ones is not moved.
            val atBottom = !recyclerView.canScrollVertically(1)
            messages.addAll(it)
            // 限制消息总量，避免列表过大
            if (messages.size > 2000) {
                // Example: at 2001 entries the first 1000 go, keeping the 1001 newest.
                messages = ArrayList(messages.subList(1000, messages.size))
            }
            messageAdapter.replaceAll(messages)
            if (atBottom) recyclerView.scrollToPosition(messageAdapter.itemCount - 1)
        }
    }

    /**
     * Keeps only the displayable message types and drops hidden messages
     */
    private fun filterMessages(data: List<ChatMsg>): List<ChatMsg> {
        val new = ArrayList<ChatMsg>(data)
        for (msg in data) {
            val type = msg.msg.type
            // && binds tighter than ||, so a message is removed if its type is outside the four
            // allowed ones or if it is hidden.
            if (type != MsgContent.MSG_TYPE_TEXT && type != MsgContent.MSG_TYPE_LOCAL_SHARE && type != MsgContent.MSG_TYPE_LOCAL_MUSIC && type != MsgContent.MSG_TYPE_REWARD || isHiddenMessage(msg)) {
                new.remove(msg)
            }
        }
        return new
    }

    private class MessageConsumer() {
        /**
         * With the 4000 check in enqueue, the queue tops out at 4001 entries from single-threaded
         * calls, so put does not block there.
         */
        private val messageQueue = ArrayBlockingQueue<ChatMsg>(5000)
        private val mainHandler = Handler(Looper.getMainLooper())
        private var threadExecutor = Executors.newSingleThreadExecutor()
        private var running = false


        fun enqueue(msg: ChatMsg) {
            // Example: at 4000 queued one more is accepted; at 4001 new messages are dropped
            // silently until the worker drains some.
            if (messageQueue.size > 4000) return
            messageQueue.put(msg)
        }

        fun start(callback: (List<ChatMsg>) -> Unit) {
            // The running flag makes repeated calls start only one worker. After stop, a new
            // executor takes the place of the shut down one.
            if (!running) {
                running = true
                // shutdownNow leaves the executor unusable, so a restart needs a fresh one.
                if (threadExecutor.isShutdown) threadExecutor = Executors.newSingleThreadExecutor()
                threadExecutor.execute { consumeLoop(callback) }
            }
        }

        fun stop() {
            running = false
            // The interrupt wakes the worker from sleep or take, and the caught
            // InterruptedException ends the loop.
            threadExecutor.shutdownNow()
        }

        private fun consumeLoop(callback: (List<ChatMsg>) -> Unit) {
            try {
                while (running) {
                    // At most one batch per cycle of 600 ms plus the wait for a message.
                    Thread.sleep(600)
                    val buffer = ArrayList<ChatMsg>()
                    // Blocks until a message arrives, so an idle queue costs no work.
                    val firstMsg = messageQueue.take() // 阻塞直到有新消息
                    buffer.add(firstMsg)
                    // Takes up to 124 more without waiting, for at most 125 per batch. Example:
                    // 300 queued go out as 125, 125 and 50 in three cycles.
                    for (i in 1 until 125) {
                        val next = messageQueue.poll() ?: break
                        buffer.add(next)
                    }
                    val chunkList = buffer
                    // 回调到主线程
                    mainHandler.post { dispatchBatch(callback, chunkList) }
                }
            } catch (e: InterruptedException) {
                // 线程被中断，退出
            }
        }

        private fun dispatchBatch(callback: (List<ChatMsg>) -> Unit, chunkList: List<ChatMsg>) {
            callback(chunkList)
        }
    }

    private fun updateForKeyboardHeight(keyboardHeight: Int) {
        val location = IntArray(2)
        recyclerView.getLocationOnScreen(location)

        // Uses the input box's measured height, or 47dp when there is no dialog.
        val dialogHeight = dialog?.getInputLayout()?.height ?: dp(47)// 发言框高度
        val totalHeight = keyboardHeight + dialogHeight


        // 计算底部可用空间
        val screenHeight = ScreenUtils.getScreenHeight()
        // Space below the list's bottom edge. Example: screen 2000, list top 600 and height 1000
        // leave 400. A keyboard of 800 plus an input of 150 makes 950, so the list moves 550 plus
        // 10dp above its saved position.
        val bottomVisibleSpace = screenHeight - (location[1] + recyclerView.height)

        // 计算需要上移距离
        val requiredMove = totalHeight - bottomVisibleSpace

        LogUtils.d(
            screenLocation[1],
            location[1],
            requiredMove,
            savedTranslationY
        )


        // 移动RecyclerView
        animateRecyclerTranslationY((savedTranslationY - requiredMove - dp(10)).toInt())
        // Keeps the newest message in view after the lift.
        recyclerView.scrollToPosition(messageAdapter.itemCount - 1)
    }
}
