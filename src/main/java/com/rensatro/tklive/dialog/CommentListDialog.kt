/*
 * Hosts a CommentListFragment in a bottom sheet three quarters of the screen width tall and
 * mirrors comment-count changes back to the caller. The caller hands in the video and a count
 * TextView through the setters. While the dialog lives, COMMENT_COUNT_CHANGED events update both.
 */
package com.rensatro.tklive.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.databinding.DialogCommentListBinding
import com.rensatro.tklive.fragment.CommentListFragment
import com.rensatro.tklive.model.ShortVideo
import com.tclibrary.xlib.eventbus.EventBus
import com.tclibrary.xlib.eventbus.EventData
import com.tclibrary.xlib.eventbus.EventResultListener

class CommentListDialog : BaseBottomSheetDialogFragment(), EventResultListener {
	private lateinit var binding: DialogCommentListBinding
	private var video: ShortVideo? = null
	private var commentCountView: TextView? = null

	override fun getHeightRatio(): Float {
		return 0.75f
	}

	override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
		binding = DialogCommentListBinding.inflate(inflater, container, false)
		return binding.root
	}

	fun setVideo(video: ShortVideo?) {
		this.video = video
	}

	fun setCommentCountView(commentCountView: TextView?) {
		this.commentCountView = commentCountView
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// After recreation the child fragment manager restores the fragment, so adding it only on
		// first creation avoids a duplicate. The dialog's arguments are passed through unchanged.
		if (savedInstanceState != null) return
		val fragment: Fragment = CommentListFragment()
		fragment.arguments = arguments
		val fragmentTransaction = childFragmentManager.beginTransaction()
		fragmentTransaction.add(binding.fragmentContainer.id, fragment, "javaClass")
			.commit()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The subscription is bound to this fragment's lifecycle, and onDestroy also unregisters
		// the listener explicitly.
		val subscription = EventBus.register(EventCodes.COMMENT_COUNT_CHANGED)
		subscription.bindLifecycle(this)
		subscription.setListener(this)
	}

	override fun onDestroy() {
		EventBus.getDefault().unregister(EventCodes.COMMENT_COUNT_CHANGED, this)
		super.onDestroy()
	}

	override fun onEvent(event: EventData) {
		if (event.isEvent(EventCodes.COMMENT_COUNT_CHANGED)) {
			val count = event.getValue(Int::class.javaObjectType) as Int
			// Both targets are optional: if the setters were not called, the event changes
			// nothing. A count of 0 or less shows the first-comment prompt instead of a number.
			video?.comment_num = count
			if (count > 0) {
				commentCountView?.text = count.toString()
			} else {
				commentCountView?.text = "抢首评"
			}
		}
	}
}
