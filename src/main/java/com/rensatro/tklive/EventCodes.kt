/*
 * Integer codes events are posted under on the EventBus, gathered in one object. The first block
 * gives most names their own value from 1 to 83, with numbers skipped where a name in that block
 * is set to another (12, 59, 60, 69, 76, 77); the second block only points names at first-block
 * constants. Names sharing a value reach the same listeners, so a handler learns only the number,
 * not which name the sender used. nextCode hands out further codes from a counter that starts
 * above every constant.
 */
package com.rensatro.tklive

import java.util.concurrent.atomic.AtomicInteger

/**
 * The codes events are posted under on the EventBus. Where a sender and its listeners name one
 * event differently, the second name is set to the first, so they meet.
 */
object EventCodes {
    /**
     * Values here must stay distinct from one another unless a name is set to another constant on
     * purpose, or unrelated events would meet.
     */
    const val ACC_LIST = 1
    const val ACC_REFUSE = 2
    const val ACC_SET_NEVER_RECEIVE = 3
    const val ACC_START = 4
    const val ACC_STOP = 5
    const val ANCHOR_SELECTED = 6
    const val BANNER_JUMP = 7
    const val CANCEL_PRODUCT = 8
    const val CHANGE_TAB_INDEX = 9
    const val CLOSE_LINK_DIALOG = 10
    const val COMMENT_COUNT = 11
    /**
     * 12 is unused, so no event is posted under it.
     */
    const val COMMODITY_SELECTION_CHANGED = 13
    const val CONFIRM_COMMODITIES = 14
    const val DOUYIN_AUTH_RESULT = 15
    const val DOUYIN_SHARE_RESULT = 16
    const val DRAW_USER_LIST_CLOSE = 17
    const val EAR_MONITORING_CHANGED = 18
    const val EXPLAIN_START = 19
    const val EXPLAIN_STATUS = 20
    const val FINISH_ACTIVITY = 21
    const val FOCUS_CHANGED = 22
    const val FULL_PLAY_PROGRESS = 23
    const val GO_HOME = 24
    const val HIDE_AD_DIALOG = 25
    const val INSERT_MATERIAL = 26
    const val INVITATION_RANK = 27
    const val LINK_ANCHOR_LIST = 28
    const val LIVE_AUXILIARY_DEFINE = 29
    const val LIVE_AUXILIARY_FUNC = 30
    const val LIVE_AUX_LIVE_POSITION = 31
    const val LIVE_AUX_PRO_POSITION = 32
    const val LIVE_BUTTON_CLICKED = 33
    const val LIVE_CAN = 34
    const val LIVE_INIT = 35
    const val LIVE_MEMBER = 36
    const val LIVE_MEMBER_EVENT = 37
    const val LIVE_MODE_SWITCHED = 38
    const val LIVE_ROOM_LIST = 39
    const val LIVE_SETTING_CHANGED = 40
    const val LOAD_COMMODITIES = 41
    const val MATERIAL_CHANGED = 42
    const val MATERIAL_COUNT_CHANGED = 43
    const val MATERIAL_LIST_CHANGED = 44
    const val MATERIAL_LIST_UPDATED = 45
    const val MUSIC_COLLECT = 46
    const val MUSIC_PLAYLIST = 47
    const val MUSIC_PLAY_START = 48
    const val PK_ANCHOR_LIST = 49
    const val PK_INTERRUPT = 50
    const val PK_RECEIVE_CONTINUE = 51
    const val PK_REFUSE = 52
    const val PK_SET_NEVER_RECEIVE = 53
    const val PK_SET_VOICE = 54
    const val PK_START = 55
    const val PK_STOP = 56
    const val PK_SYNC_STATUS = 57
    const val PUBLISH_MATERIAL = 58
    /**
     * Code 30 is reached by LIVE_AUXILIARY_FUNC, REPORT_AD_EVENT, SL_UP, UPDATE_LIVE_AD,
     * AUX_FUNCTION and UPDATE_ANCHOR_AD, so a listener handling 30 gets all their posts.
     */
    const val REPORT_AD_EVENT = LIVE_AUXILIARY_FUNC
    const val REPORT_AD_LIST = LIVE_AUXILIARY_DEFINE
    const val SAVE_COMMODITIES = 61
    const val SELECT_COMMODITIES = 62
    const val SERVER_STAT = 63
    const val SET_MANAGER_SPEAK = 64
    const val SET_VISITOR_SPEAK = 65
    const val SHARE = 66
    const val SHORT_VIDEO_STATE = 67
    const val SHOW_PRODUCT = 68
    const val SL_UP = LIVE_AUXILIARY_FUNC
    const val STREAMER_STYLE_CHANGED = 70
    const val SendMaterialList = 71
    const val TOOL_CLICKED = 72
    const val TOP_PRODUCT = 73
    const val TRANS_LIST = 74
    const val TRANS_STATE = 75
    const val UPDATE_AD_POSITION = LIVE_AUX_LIVE_POSITION
    const val UPDATE_LIVE_AD = LIVE_AUXILIARY_FUNC
    const val UPDATE_MATERIAL = 78
    const val USER_INFO = 79
    const val VERIFY_CODE_SCANNED = 80
    const val WX_AUTH_CODE = 81
    const val WX_PAY_RESULT = 82
    const val WX_SHARE_RESULT = 83

    /**
     * A Java switch on these codes cannot list two names of the same value as case labels, since
     * the compiler rejects duplicate case constants.
     */
    const val ADD_ANCHOR = ANCHOR_SELECTED
    const val AUTH_RESULT = DOUYIN_AUTH_RESULT
    const val AUX_DEFINE = LIVE_AUXILIARY_DEFINE
    const val AUX_FUNCTION = LIVE_AUXILIARY_FUNC
    const val AUX_LIVE_POSITION = LIVE_AUX_LIVE_POSITION
    const val AUX_PRO_POSITION = LIVE_AUX_PRO_POSITION
    const val BOTTOM_ACTION = TOOL_CLICKED
    const val BOTTOM_MENU_CLICK = TOOL_CLICKED
    const val BROADCAST_CHANGED = TRANS_STATE
    const val CHANGE_TAB_EVENT = FULL_PLAY_PROGRESS
    const val COMMENT_COUNT_CHANGED = COMMENT_COUNT
    const val COMMODITY_AD_ADD = SELECT_COMMODITIES
    const val COMMODITY_DELETE = CANCEL_PRODUCT
    const val COMMODITY_EXPLAIN_TOGGLE = SHOW_PRODUCT
    const val COMMODITY_PICKED = SELECT_COMMODITIES
    const val COMMODITY_SELECTED = CONFIRM_COMMODITIES
    const val COMMODITY_TOP = TOP_PRODUCT
    const val DISMISS_AD_DIALOG = HIDE_AD_DIALOG
    const val DOUYIN_SHARE = DOUYIN_SHARE_RESULT
    const val DY_AUTHORIZE = DOUYIN_AUTH_RESULT
    const val DY_SHARE = DOUYIN_SHARE_RESULT
    const val EAR_MONITOR = EAR_MONITORING_CHANGED
    const val EAR_MONITORING = EAR_MONITORING_CHANGED
    const val EVENT_LOGIN_RESULT = WX_AUTH_CODE
    const val EVENT_MUSIC_PLAY_STATE = MUSIC_PLAYLIST
    const val EVENT_TOGGLE_FAVORITE = MUSIC_COLLECT
    const val EXPLAIN_COMMODITY = EXPLAIN_START
    /**
     * Shares 19 with EXPLAIN_START and EXPLAIN_COMMODITY, so listeners of 19 receive the posts of
     * all three.
     */
    const val COMMODITY_EXPLAIN_STOP = EXPLAIN_START
    const val GO_PUBLISH_MATERIAL = PUBLISH_MATERIAL
    const val ITEM_SELECTED = COMMODITY_SELECTION_CHANGED
    const val LINK_NEVER_RECEIVE = ACC_SET_NEVER_RECEIVE
    const val LIVE_PRIZE_DESTROY = DRAW_USER_LIST_CLOSE
    const val MATERIAL_DELETED = SendMaterialList
    const val MUSIC_PLAYING_CHANGED = MUSIC_PLAY_START
    const val PAY_RESULT = WX_PAY_RESULT
    const val PK_NEVER_RECEIVE = PK_SET_NEVER_RECEIVE
    const val PUSH_EXPLAIN_COMMODITY = EXPLAIN_STATUS
    const val PUSH_STREAM_CHANGED = TRANS_STATE
    const val REQUEST_VIP_LEVELS = LIVE_INIT
    const val SCAN_QR_RESULT = VERIFY_CODE_SCANNED
    /**
     * Both screen-capture names resolve to 38, the same as LIVE_MODE_SWITCHED.
     */
    const val SCREEN_CAPTURE_CHANGED = LIVE_MODE_SWITCHED
    const val SCREEN_CAPTURE_SWITCH = LIVE_MODE_SWITCHED
    const val SELECT_COMMODITY = SELECT_COMMODITIES
    const val SHARE_RESULT = WX_SHARE_RESULT
    const val SHOW_SHARE = SHARE
    /**
     * START_LIVE and START_PUSH both resolve to 33, LIVE_BUTTON_CLICKED.
     */
    const val START_LIVE = LIVE_BUTTON_CLICKED
    const val START_PUSH = LIVE_BUTTON_CLICKED
    const val SWITCH_TO_SHARE_TAB = BANNER_JUMP
    const val UPDATE_ANCHOR_AD = UPDATE_LIVE_AD
    const val UPDATE_ANCHOR_AD_POSITION = UPDATE_AD_POSITION
    const val USER_INFO_UPDATED = FOCUS_CHANGED
    const val VIDEO_PLAY_STATE = SHORT_VIDEO_STATE
    const val VISITOR_MANAGER_SPEAK = SET_MANAGER_SPEAK
    const val VISITOR_MANAGER_SPEAK_CHANGED = SET_MANAGER_SPEAK
    const val VISITOR_SPEAK = SET_VISITOR_SPEAK
    const val VISITOR_SPEAK_CHANGED = SET_VISITOR_SPEAK
    /**
     * Resolves to 66, which SHOW_SHARE and SHARE also use.
     */
    const val liveMatch = SHARE

    /**
     * Starts at 10000, so the first nextCode returns 10001, far above the largest constant, 83;
     * the atomic increment gives callers on different threads distinct codes.
     */
    private val lastCode = AtomicInteger(10000)

    /** A code no constant uses, for a private channel of one screen. */
    @JvmStatic
    fun nextCode(): Int = lastCode.incrementAndGet()
}
