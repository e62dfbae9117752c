/*
 * Shows a paged list of comments for the item whose id arrives in the fragment arguments, and lets
 * the user post and delete comments. requestList is the single loader: a refresh resets the cursor
 * and the shared comments list, while load-more keeps both and appends the next page. Each network
 * call runs on the IO dispatcher inside lifecycleScope, and any exception becomes null, which is
 * treated like a not-ok response. A successful send or delete ends by calling requestList(true),
 * so the list is reloaded from the first page rather than edited in place.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.databinding.FragmentCommentListBinding
import com.rensatro.tklive.databinding.ItemCommentBinding
import com.rensatro.tklive.dialog.BottomActionSheet
import com.rensatro.tklive.model.Comment
import com.rensatro.tklive.model.CommentMsg
import com.rensatro.tklive.utils.BUtils
import com.rensatro.tklive.utils.ToastHelper
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.gson.Gson
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommentListFragment : BaseFragment() {

    private lateinit var binding: FragmentCommentListBinding
    /**
     * Paging cursor sent with each list request. "0" asks for the first page, and after each
     * successful load it holds the server's offset; a page returning offset 20 makes the next
     * load-more request send "20".
     */
    private var cursor = "0"
    /**
     * Holds the models from every loaded page, and this same list instance is handed to the
     * adapter, so it is cleared on refresh and appended to on load-more.
     */
    private var comments = mutableListOf<Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The send button shows only while the field holds at least one character. Clearing
            // the field after a successful send hides it again through this same callback.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty() || s.isEmpty()) {
                    binding.btSend.visibility = View.GONE
                } else {
                    binding.btSend.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.recyclerView.linear().setup {
            addType<Comment>(R.layout.item_comment)
            onBind {
                // Only the comment layout is registered, so this check matches every row. The
                // delete label appears only when the server marks the comment as deletable, and
                // tapping it opens the action sheet for that comment.
                if (itemViewType == R.layout.item_comment) {
                    val comment = getModel<Comment>()
                    val binding = ItemCommentBinding.bind(itemView)
                    Glide.with(context).load(comment.thumb_pic).into(binding.ivCover)
                    binding.tvName.text = comment.name
                    binding.tvTime.text = comment.created_at
                    binding.tvContent.text = comment.msg.content
                    binding.tvDel.visibility =
                        if (comment.can_del) View.VISIBLE else View.GONE
                    binding.tvDel.setOnClickListener { showSelectShareSheet(comment) }
                }
            }
        }
        binding.refreshLayout.setEmptyLayout(R.layout.layout_empty_comment)
        // pull to refresh
        binding.refreshLayout.setOnRefreshListener {
            requestList(true)
        }
        // load more
        binding.refreshLayout.setOnLoadMoreListener {
            requestList(false)
        }
        // The default argument makes the first load a refresh, so it starts from cursor "0".
        requestList()
        binding.btSend.setOnClickListener {
            sendComment(it)
        }
    }

    /**
     * With refresh false, the current cursor fetches the next page. On failure, only the refresh
     * or load-more animation is ended and the cursor is left unchanged, so a retry asks for the
     * same page.
     */
    fun requestList(refresh: Boolean = true) {
        if (refresh) {
            cursor = "0"
            comments.clear()
        }
        lifecycleScope.launch {
            val data = withContext(Dispatchers.IO) {
                try {
                    // A missing id argument becomes an empty string, and the request is still sent
                    // with it.
                    val id = arguments?.getString("id") ?: ""
                    ApiServiceProvider.getService().getComments(id, cursor)
                } catch (e: Exception) {
                    null
                }
            }
            if (data == null || !data.ok) {
                if (refresh) {
                    binding.refreshLayout.finishRefresh()
                } else {
                    binding.refreshLayout.finishLoadMore()
                }
                return@launch
            }
            // The next load-more continues from the offset the server returned, not from a count
            // kept locally.
            cursor = data.offset.toString()
            binding.tvCommentCnt.text = "共${data.total}评论"
            // The total is posted on every successful page, not only the first, so event listeners
            // always get the latest count.
            val event = EventBus.obtain(EventCodes.COMMENT_COUNT)
            event.setValues(data.total)
            event.post()
            binding.refreshLayout.setNoMoreData(!data.hasMore)
            comments.addAll(data.list)
            // Assigning the same accumulated list re-renders every page loaded so far.
            binding.recyclerView.bindingAdapter.models = comments
            binding.refreshLayout.setNoMoreData(!data.hasMore)
            if (refresh) {
                binding.refreshLayout.finishRefresh()
            } else {
                binding.refreshLayout.finishLoadMore()
            }
            // The empty state is decided from the accumulated list, so an empty later page does
            // not hide earlier comments.
            if (comments.size == 0) {
                binding.refreshLayout.showEmpty("暂无评论")
            } else {
                binding.refreshLayout.showContent()
            }
        }
    }

    private fun sendComment(view: View) {
        lifecycleScope.launch {
            val data = withContext(Dispatchers.IO) {
                try {
                    val content = binding.etMessage.text.toString()
                    // The typed text is wrapped with the value 1 and sent as JSON, together with
                    // the merchant's wid and unid and the target id.
                    val msg = CommentMsg(1, content)
                    // Any exception thrown while loading the merchant is caught below and treated
                    // as a failed send.
                    val merchant = BUtils.loadMerchant()
                    val id = arguments?.getString("id") ?: ""
                    val msgText = Gson().toJson(msg)
                    ApiServiceProvider.getService().addComment(
                        merchant.wid, merchant.unid, msgText, id
                    )
                } catch (e: Exception) {
                    null
                }
            }
            // Success here means the call returned and the server answered ok; the field is
            // cleared and the list reloaded from the first page so the new comment shows.
            if (data != null && data.ok) {
                binding.etMessage.text.clear()
                ToastHelper.show(ToastUtils.make(), "评论成功")
                requestList(true)
            }
            // hide the keyboard whether or not sending succeeded
            binding.etMessage.clearFocus()
            // The keyboard is hidden through the field's window token, after focus has been
            // cleared.
            val imm =
                requireActivity().getSystemService("input_method") as InputMethodManager
            imm.hideSoftInputFromWindow(binding.etMessage.windowToken, 0)
        }
    }

    private fun showSelectShareSheet(comment: Comment) {
        val builder = BottomActionSheet.Builder()
        builder.setItems("删除")
        builder.setOnItemClickListener { sheet, position ->
            onSheetItemClick(comment, sheet, position)
        }

        // The sheet has a single item, and the index of a tapped item is routed to
        // onSheetItemClick together with this comment.
        builder.build().show(childFragmentManager)
    }

    private fun onSheetItemClick(comment: Comment, sheet: BottomActionSheet, position: Int) {
        // The sheet closes for any tapped item, and only index 0, the sole item, starts a
        // deletion.
        sheet.dismiss()
        if (position == 0) {
            lifecycleScope.launch {
                val data = withContext(Dispatchers.IO) {
                    try {
                        ApiServiceProvider.getService().deleteComment(comment.msgid)
                    } catch (e: Exception) {
                        null
                    }
                }
                // A failed deletion is silent, with no toast and no reload.
                if (data == null || !data.ok) return@launch
                ToastHelper.show(ToastUtils.make(), "删除成功")
                requestList(true)
            }
        }
    }
}
