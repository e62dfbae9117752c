/*
 * Serializable chat message carrying sender details, speaking permission, display flags and a
 * MsgContent payload. createMessage builds a message with a given id and content type, isFromSelf
 * compares the sender with the locally stored user id, and realName picks a display name with
 * fallbacks.
 */
package com.rensatro.tklive.model;

import android.text.TextUtils;

import com.rensatro.tklive.utils.SpUtils;

import java.io.Serializable;

/**
 * 消息列表 Json
 */
public class ChatMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean is_gang;/**娃娃机组织商家*/
    public boolean is_trans;
    public boolean is_offical;/**是否是官方*/
    public int role;
    public String name;
    public String thumb_pic;
    public int vip_lev;/**商家等级*/
    public String merchant_name;
    public boolean only_self;

    public String user_id;
    /**
     * 1:发言权限，0只读
     */
    public int can_speak = 1;

    /**
     * 自定义消息序号 唯一ID
     */
    public String msgid;

    public String time;
    public int lev;

    /**
     * 标记是否显示时间
     */
    public boolean isTimeShow = true;

    public MsgContent msg;

    public boolean is_new = false;
    public boolean can_del = false;

    /**
     * Only constructor; a message always starts with its id and a null msg payload.
     */
    public ChatMsg(String msgId) {
        msgid = msgId;
    }

    public static ChatMsg createMessage(String msgId, int type) {
        // The new payload carries only its type; every other content field keeps its default.
        MsgContent content = new MsgContent();
        content.type = type;
        ChatMsg message = new ChatMsg(msgId);
        message.msg = content;
        return message;
    }

    public boolean isFromSelf() {
        // Reads the locally stored "user_id", defaulting to "". TextUtils.equals compares by
        // value, so a null user_id never matches the "" default.
        String pref = SpUtils.getPref("user_id", "");
        return TextUtils.equals(this.user_id, pref);
    }

    public String realName() {
        // Falls back in order: name, then msg.username, then a single space. For example, a null
        // name with msg.username "Lee" gives "Lee", and with no msg gives " ".
        if (this.name != null) {
            return this.name;
        } else {
            return this.msg != null && this.msg.username != null ? this.msg.username : " ";
        }
    }
}
