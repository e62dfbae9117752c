/*
 * Routes MQTT chat messages for the live pusher screen to the activity's fragments and plugins. On
 * each connection callback the handler resubscribes to its topics. Each payload is decoded from
 * JSON into a ChatMsg and dispatched on its inner type. Most branches pass the message or one of
 * its fields to the top, message, floating or showy fragment, and a few also write to the
 * activity's liveInit.
 */
package com.rensatro.tklive.activity.pusher

import android.text.TextUtils
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.model.ActivityInit
import com.rensatro.tklive.model.Anchor
import com.rensatro.tklive.model.ChatMsg
import com.rensatro.tklive.model.LevInfo
import com.rensatro.tklive.model.LiveInit
import com.rensatro.tklive.model.MsgContent
import com.rensatro.tklive.g.MqttClientManager
import com.rensatro.tklive.g.MqttListener
import com.blankj.utilcode.util.GsonUtils
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttMessageHandler(private val topics: Array<String>, private val activity: LivePusherActivity) :
    MqttListener {
  override fun onConnectStatus(reconnect: Boolean) {
    // This runs on first connect and on reconnect alike. The QoS array gives level 0 for each
    // entry, paired by index with the topics.
    MqttClientManager.getInstance().subscribe(topics, intArrayOf(0, 0))
  }

  override fun messageArrived(topic: String, message: MqttMessage) {
    // The payload bytes are decoded with the platform default charset before JSON parsing.
    val dataStr = String(message.payload)
    val msg = GsonUtils.fromJson(dataStr, ChatMsg::class.java)
    // Conditions are tested from top to bottom and only the first match runs, so a type with its
    // own branch never reaches the else fallback.
    when {
      msg.msg.type == MsgContent.MSG_TYPE_CHARGE_FLUX -> {
        activity.stopStreamingUi()
      }
      msg.msg.type == MsgContent.MSG_TYPE_TEXT -> { // 聊天
        activity.liveViewFragment.messageFragment?.onChatMessage(msg)
        activity.screenCapturePlugin.addChatMessage(msg)
      }
      msg.msg.type == MsgContent.MSG_TYPE_ROLLBACK_MESSAGE -> {
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_STOP -> { // 踢人
        activity.handleKickMessage(msg)
      }
      // For literal type 47, num is passed as text to the top fragment's player count.
      msg.msg.type == 47 -> {
        activity.liveViewFragment.topFragment.setPlayerCount(msg.msg.num.toString())
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_FORCE_STOP -> { // 禁播
        activity.showBannedMessage(msg)
      }
      msg.msg.type == MsgContent.MSG_TYPE_LEV -> { // 用户等级
        val lev = GsonUtils.fromJson(msg.msg.content, LevInfo::class.java)
        activity.liveViewFragment.topFragment.updateLevel(lev)
      }
      msg.msg.type == MsgContent.MSG_TYPE_RED_ENVELOPE_COUNT -> { // 直播间红包
        activity.liveViewFragment.floatingFragment?.updateRedEnvelopeFlag(
            msg
        )
      }
      msg.msg.type == MsgContent.MSG_TYPE_ADD_FANS -> {
        activity.liveViewFragment.topFragment.setGangTotal(msg.msg.num)
        activity.liveViewFragment.messageFragment?.onChatMessage(msg)
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_LINK_JOIN -> {
        activity.liveViewFragment.messageFragment?.onChatMessage(msg)
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_LINK_LEAVE -> {
        activity.liveViewFragment.messageFragment?.onChatMessage(msg)
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_VIP_USER -> {
        val users = LiveInit.DisplayUsers()
        // The list field is parsed through a TypeToken so Gson keeps the UserInfo element type,
        // and total is converted with toInt.
        users.list = GsonUtils.fromJson(msg.msg.list, VipUserListToken().type)
        users.total = msg.msg.total.toInt()
        activity.liveViewFragment.topFragment.onDisplayUsersUpdated(
            users
        )
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_ONLINE_USER -> {
        val users = LiveInit.DisplayUsers()
        users.list = GsonUtils.fromJson(msg.msg.list, OnlineUserListToken().type)
        users.total = msg.msg.total.toInt()
        activity.liveViewFragment.topFragment.showPopularUsers(
            users
        )
      }
      msg.msg.type == MsgContent.MSG_TYPE_COMMODITY_STICK -> {
        activity.liveViewFragment.floatingFragment?.onChatMessage(msg)
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_ATTENTION -> {
        // The liveInit counters are kept in step with the top fragment. The safe calls skip these
        // writes when liveInit is null, but the UI is still refreshed.
        activity.liveInit?.popularity = msg.msg.popularity
        activity.liveViewFragment.topFragment.setAttentionAndPopularity(
          msg.msg.fansNum,
          msg.msg.popularity
        )
        activity.liveInit?.spectator = msg.msg.userCount
        activity.liveInit?.spectator_online = msg.msg.online
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_UNION_ANCHOR -> {
        var anchor: Anchor? = null
        // Empty content and a parse failure both leave anchor null, and null is still passed on to
        // the floating fragment.
        if (!TextUtils.isEmpty(msg.msg.content)) {
          anchor = try {
            GsonUtils.fromJson(msg.msg.content, Anchor::class.java)
          } catch (e: Exception) {
            null
          }
        }
        activity.liveViewFragment.floatingFragment?.applyUnionLiveAnchor(
          anchor)
      }
      msg.msg.type == MsgContent.MSG_TYPE_LIVE_MATCH_INFO -> { // 比赛消息
        // Unlike the other liveInit writes, this one uses !!, so liveInit must already be set or
        // the assignment throws.
        activity.liveInit!!.activity = GsonUtils.fromJson(msg.msg.content, ActivityInit::class.java)
        activity.liveViewFragment.topFragment.refreshMatchDialog()
      }
      else -> {
        // PK and meeting plugins see unmatched types only while LiveSession reports a broadcast.
        if (LiveSession.isBroadcast) {
          activity.pkPlugin.handlePkMessage(msg)
          activity.meetingPlugin.handleChatMsg(msg)
        }
        // Of the fallback types, only welcome, reward and buy messages also go to the chat list.
        if (msg.msg.type == MsgContent.MSG_TYPE_WELCOME || msg.msg.type == MsgContent.MSG_TYPE_REWARD || msg.msg.type == MsgContent.MSG_TYPE_BUY) {
          activity.liveViewFragment.messageFragment?.onChatMessage(msg)
        }
        // Every unmatched type reaches the showy fragment, whether or not a broadcast is running.
        activity.liveViewFragment.showyFragment?.onChatMessage(
          msg)
      }
    }
  }
}
