/*
 * Routes MQTT chat messages for a live push room to the pusher activity's fragments, plugins and
 * liveInit state. Each payload is parsed as JSON into a ChatMsg, and msg.msg.type picks one
 * branch, which reads fields and passes them to topFragment, messageFragment, floatingFragment or
 * showyFragment. Some branches rework the data first, for example by turning per-item second
 * offsets into absolute end times or by parsing a nested JSON string held in msg.msg.content.
 * Messages that match no branch go to showyFragment, and also to the PK and meeting plugins when
 * LiveSession.isBroadcast is false.
 */
package com.rensatro.tklive.activity.pusher

import android.text.TextUtils

import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.g.MqttClientManager
import com.rensatro.tklive.g.MqttListener
import com.rensatro.tklive.model.ActivityInit
import com.rensatro.tklive.model.Anchor
import com.rensatro.tklive.model.ChatMsg
import com.rensatro.tklive.model.LevInfo
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.MsgContent
import com.rensatro.tklive.model.OfficialBarrage
import com.rensatro.tklive.model.RcInfo
import com.rensatro.tklive.model.WelfareBag
import com.blankj.utilcode.util.GsonUtils

import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * Keeps the activity for its whole life and reaches its fragments and plugins on every message.
 */
class ChatMessageDispatcher(private val topics: Array<String>, private val activity: LivePusher2Activity) : MqttListener {

    override fun onConnectStatus(reconnect: Boolean) {
        // This resubscribes on every completed connect, first or reconnect. It passes one QoS 0
        // per topic, so it assumes exactly two topics.
        MqttClientManager.getInstance().subscribe(topics, intArrayOf(0, 0))
    }

    override fun messageArrived(topic: String, message: MqttMessage) {
        // Kotlin's String(ByteArray) decodes the payload as UTF-8 before Gson parses it.
        val jsonStr = String(message.payload)
        val msg = GsonUtils.fromJson(jsonStr, ChatMsg::class.java)
        val type = msg.msg.type
        // Rollback messages are consumed here with no effect, so they never reach the fallback
        // branch.
        if (type == MsgContent.MSG_TYPE_ROLLBACK_MESSAGE) {
        } else if (type == MsgContent.MSG_TYPE_CHARGE_FLUX) {
            activity.forceStopPush()
        } else if (type == MsgContent.MSG_TYPE_TEXT) {
            activity.liveViewFragment.messageFragment?.onChatMessage(msg)
            activity.screenCapturePlugin.addChatMessage(msg)
        } else if (type == MsgContent.MSG_TYPE_LIVE_FORCE_STOP) {
            activity.handleMutedMessage(msg)
        } else if (type == MsgContent.MSG_TYPE_LIVE_ATTENTION) {
            // When liveInit is null, only the top bar is updated and the counts are not stored.
            activity.liveInit?.popularity = msg.msg.popularity
            activity.liveViewFragment.topFragment.setAttentionAndPopularity(msg.msg.fansNum, msg.msg.popularity)
            activity.liveInit?.spectator = msg.msg.userCount
            activity.liveInit?.spectator_online = msg.msg.online
        } else if (type == 47) {
            activity.liveViewFragment.topFragment.setPlayerCount(msg.msg.num.toString())
        } else if (type == MsgContent.MSG_TYPE_RED_ENVELOPE_COUNT) {
            // When isBroadcast is set, the red packet and bag state in the top fragment keeps its
            // previous values.
            if (LiveSession.isBroadcast) {
                return
            }
            val redPacketCount = msg.msg.num
            val redPaperNum = msg.msg.red_paper_num
            val couponCount = msg.msg.coupon_num
            val luckyNum = msg.msg.lucky_num
            val redStartTime = msg.msg.red_start_time
            val luckyStartTime = msg.msg.lucky_start_time
            val couponStart = msg.msg.coupon_start_time
            val pointNum = msg.msg.point_num
            val czzNum = msg.msg.czz_num
            val czzStartTime = msg.msg.czz_start_time
            val drawNum = msg.msg.draw_num
            val drawStart = msg.msg.draw_start_time
            val time = msg.time.toLong()
            val items = msg.msg.ids
            val extra = msg.msg.extra
            val beanNum = msg.msg.bean_num
            val beanTime = msg.msg.bean_time
            // RcInfo takes positional arguments, so this order must match its constructor
            // parameters.
            val info = RcInfo(redPacketCount, redPaperNum, couponCount, luckyNum, redStartTime, luckyStartTime, couponStart, pointNum, czzNum, czzStartTime, drawNum, drawStart, time, items, extra,beanNum,beanTime)
            activity.liveViewFragment.topFragment.updateRedPackets(info)
            val bags = msg.msg.bags
            // Null or empty bags still call setBags with an empty list, which clears any bags
            // shown before instead of leaving them in place.
            if (bags != null && bags.size > 0) {
                for (bag in msg.msg.bags) {
                    // Offsets add up in order: with bag.time 1000 and secs 30 then 20, the ends
                    // become 1030 and 1050, written into the same objects later passed to setBags.
                    var start = bag.bag.time
                    for (typeIdMsg in bag.idsAll) {
                        //服务端给的是时间差，此处转换成时间戳
                        start += typeIdMsg.sec
                        typeIdMsg.end = start
                    }
                }
                activity.liveViewFragment.topFragment.setBags(msg.msg.bags)
                return
            } else {
                activity.liveViewFragment.topFragment.setBags(ArrayList<WelfareBag>())
                return
            }
        } else if (type == MsgContent.MSG_TYPE_LIVE_POINT_ARRIVE) {
            val times = msg.msg.times
            // An empty times list makes no call, so the previously set point times stay as they
            // were.
            if (times.size > 0) {
                activity.liveViewFragment.topFragment.setJfTimes(msg.msg.times)
            }

            return
        } else if (type == MsgContent.MSG_TYPE_LIVE_CCZ_ARRIVE) {
            val times = msg.msg.times
            // An empty list leaves the earlier czz times in place.
            if (times.size > 0) {
                activity.liveViewFragment.topFragment.setCzzTimes(msg.msg.times)
            }

            return
        } else if (type == MsgContent.MSG_TYPE_LIVE_BEAN_ARRIVE) {
            val ids = msg.msg.ids
            if (ids.size > 0) {
                // The offsets build on msg.time in the same way as for bags, but an empty ids list
                // leaves the old times instead of clearing them.
                var start = msg.time.toLong()
                for (typeIdMsg in msg.msg.ids) {
                    //服务端给的是时间差，此处转换成时间戳
                    start += typeIdMsg.sec
                    typeIdMsg.end = start
                }
                activity.liveViewFragment.topFragment.setTypeIdTimes(msg.msg.ids)
            }

        } else if (type == MsgContent.MSG_TYPE_LEV) {
            // The level data arrives as a JSON string nested in content and is parsed a second
            // time.
            val info = GsonUtils.fromJson(msg.msg.content, LevInfo::class.java)
            activity.liveViewFragment.topFragment.updateLevel(info)
        } else if (type == MsgContent.MSG_TYPE_LIVE_OFFICIAL_BARRAGE && msg.msg.func_type == 9) {
            // Empty content clears the barrage both on screen and in liveInit.
            if (msg.msg.content.isNullOrEmpty()) {
                activity.liveViewFragment.floatingFragment?.showOfficialBarrage(null)
                activity.liveInit?.barrage = null
            } else {
                val officialBarrage = GsonUtils.fromJson(msg.msg.content, OfficialBarrage::class.java)
                activity.liveViewFragment.floatingFragment?.showOfficialBarrage(officialBarrage)
                activity.liveInit?.barrage = officialBarrage
            }
        } else if (type == MsgContent.MSG_TYPE_LIVE_STOP) {
            activity.handleKickMessage(msg)
        } else if (type == MsgContent.MSG_TYPE_ADD_FANS) {
            activity.liveViewFragment.topFragment.setGangTotal(msg.msg.num)
            activity.liveViewFragment.messageFragment?.onChatMessage(msg)
        } else if (type == MsgContent.MSG_TYPE_LIVE_LINK_JOIN || type == MsgContent.MSG_TYPE_LIVE_LINK_LEAVE) {
            activity.liveViewFragment.messageFragment?.onChatMessage(msg)
        } else if (type == MsgContent.MSG_TYPE_LIVE_ONLINE_USER) {
            val users = LiveInit.DisplayUsers()
            // The list is parsed through a TypeToken so Gson builds ArrayList<UserInfo>, and total
            // is converted to Int.
            users.list = GsonUtils.fromJson(msg.msg.list, DisplayUserListToken().type)
            users.total = msg.msg.total.toInt()
            activity.liveViewFragment.topFragment.showPopularUsers(users)
        } else if (type == MsgContent.MSG_TYPE_LIVE_VIP_USER) {
            val users = LiveInit.DisplayUsers()
            users.list = GsonUtils.fromJson(msg.msg.list, ViewerListToken().type)
            users.total = msg.msg.total.toInt()
            activity.liveViewFragment.topFragment.onDisplayUsersUpdated(users)
        } else if (type == MsgContent.MSG_TYPE_LIVE_UNION_ANCHOR) {
            // Empty content and content that fails to parse both give a null anchor, which is
            // passed on as it is.
            val anchor = if (!TextUtils.isEmpty(msg.msg.content)) {
                try {
                    GsonUtils.fromJson(msg.msg.content, Anchor::class.java)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            activity.liveViewFragment.floatingFragment?.applyUnionLiveAnchor(anchor)
        } else if (type == MsgContent.MSG_TYPE_COMMODITY_STICK) {
            activity.liveViewFragment.floatingFragment?.onChatMessage(msg)
        } else if (type == MsgContent.MSG_TYPE_LIVE_MATCH_INFO) {
            // The activity data is only stored when liveInfo is set; otherwise it is dropped.
            activity.liveInit?.activity = GsonUtils.fromJson(msg.msg.content, ActivityInit::class.java)
            activity.liveViewFragment.topFragment.refreshMatchDialog()
        } else {
            // PK and meeting plugins see unmatched messages unless the room relays another one.
            if (!LiveSession.isBroadcast) {
                // Each plugin receives every unmatched message and must ignore the types it does
                // not handle.
                activity.pkPlugin.handlePkMessage(msg)
                activity.meetingPlugin.handleChatMsg(msg)
            }
            // Welcome and reward messages also go to the chat list in addition to the plugins.
            if (type == MsgContent.MSG_TYPE_WELCOME || type == MsgContent.MSG_TYPE_REWARD) {
                activity.liveViewFragment.messageFragment?.onChatMessage(msg)
            }
            // showyFragment receives every message that reaches this branch, whatever the
            // isBroadcast value.
            activity.liveViewFragment.showyFragment?.onChatMessage(msg)
            return
        }
    }
}
