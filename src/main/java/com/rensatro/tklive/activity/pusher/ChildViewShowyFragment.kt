package com.rensatro.tklive.activity.pusher

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rensatro.tklive.databinding.FragmentLiveViewShowyBinding
import com.rensatro.tklive.model.ChatMsg
import com.rensatro.tklive.model.MsgContent

/**
 * The live room's effects layer: gift and reward notices stack in the gift column and leave after
 * a few seconds. It gets the room messages no other part of the room handles.
 */
class ChildViewShowyFragment : Fragment() {

    private var binding: FragmentLiveViewShowyBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentLiveViewShowyBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun onChatMessage(msg: ChatMsg) {
        val container = binding?.giftContainer ?: return
        val content = msg.msg ?: return
        val type = content.type
        if (type != MsgContent.MSG_TYPE_GIFT && type != MsgContent.MSG_TYPE_REWARD && type != MsgContent.MSG_TYPE_BIGGIFT) return
        val what = content.goods_name ?: content.content ?: ""
        val line = TextView(requireContext())
        line.setTextColor(Color.WHITE)
        line.text = "${msg.realName()} 送出 $what"
        container.addView(line)
        line.postDelayed({ container.removeView(line) }, NOTICE_MILLIS)
    }

    companion object {
        private const val NOTICE_MILLIS = 3000L
    }
}
