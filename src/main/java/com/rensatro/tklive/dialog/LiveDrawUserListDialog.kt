/*
 * Shows draw results in a bottom sheet, loading the list page by page and growing it with each
 * load. onViewCreated sets up the close button, the row binding, the pull-to-refresh and load-more
 * listeners and the empty view, then asks for the first page. requestList fetches a page on a
 * background dispatcher and adds its rows to the shared items list. It also stores the cursor the
 * response returns in offset. A refresh clears both before fetching, while load-more appends to
 * what is already shown.
 */
package com.rensatro.tklive.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.api.ApiServiceProvider
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.DialogLiveDrawFragmentBinding
import com.rensatro.tklive.databinding.ItemLotteryUserBinding
import com.rensatro.tklive.model.DrawUser
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telmetia.jcx.R
import com.tclibrary.xlib.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveDrawUserListDialog : BaseBottomSheetDialogFragment() {

    private lateinit var mBinding: DialogLiveDrawFragmentBinding

    /**
     * Paging cursor sent with each request; it is replaced by the offset each successful response
     * returns and reset to "0" on refresh.
     */
    private var offset = "0";

    /**
     * Holds the rows from every page loaded since the last refresh; this same list is handed to
     * the adapter as its models.
     */
    private var items = mutableListOf<Any>();

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        mBinding = DialogLiveDrawFragmentBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * isRefresh chooses between restarting from the first page and appending the next one, and
     * also which refresh-layout indicator gets finished.
     */
    fun requestList(isRefresh: Boolean = true) {
        if (isRefresh) {
            offset = "0";
            items.clear();
        }
        lifecycleScope.launch {
            // Any exception from the call becomes null, so the code below handles it like a failed
            // response.
            val r = withContext(Dispatchers.IO) {
                try {
                    // Asks for five rows starting at the current offset.
                    ApiServiceProvider.getService().getDrawUserList(LiveSession.wid, arguments?.getString("id") ?: "", LiveSession.liveId, offset, 5)
                } catch (e: Exception) {
                    null
                }
            }
            // On an exception or a response with ok false, only the spinner is stopped; offset and
            // items are kept, so a retry requests the same page again.
            if (r == null || !r.ok) {
                if (isRefresh) {
                    mBinding.refreshLayout.finishRefresh()
                } else {
                    mBinding.refreshLayout.finishLoadMore()
                }
            }
            r?.let {
                if (!it.ok) {
                    return@let
                }

                mBinding.tvTitle.text = it.prize_type_str + "中奖结果";

                offset = it.offset.toString()

                // When hasMore is false, load-more is turned off on the refresh layout.
                mBinding.refreshLayout.setNoMoreData(!it.hasMore)

                items.addAll(it.list);

                // Reassigning the accumulated list makes the adapter show every loaded page, for
                // example 10 rows after two loads of 5.
                mBinding.recyclerView.bindingAdapter.models = items

                if (isRefresh) {
                    mBinding.refreshLayout.finishRefresh()
                } else {
                    mBinding.refreshLayout.finishLoadMore()
                }

                // Tests the running total, so an empty later page does not switch to the empty
                // view once rows exist.
                if (items.size == 0) {
                    showEmptyState();
                } else {
                    mBinding.refreshLayout.showContent();

                    // The tap-to-load label is visible only while the response reports more data.
                    if (!it.hasMore) {
                        mBinding.tvLoad.visibility = View.GONE;
                    } else {
                        mBinding.tvLoad.visibility = View.VISIBLE;
                    }
                }
            }
        }
    }

    /**
     * Shows the empty layout filled in by the onEmpty block in onViewCreated and hides the load
     * label.
     */
    private fun showEmptyState() {
        mBinding.refreshLayout.showEmpty();

        mBinding.tvLoad.visibility = View.GONE;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.btnBack.visibility = View.GONE
        mBinding.btnRightImg.setImageResource(R.mipmap.icon_diaog_close)
        mBinding.btnRightImg.visibility = View.VISIBLE
        mBinding.btnRightImg.setOnClickListener {
            // Posts the close event before dismissing, so listeners hear that this button closed
            // the list.
            EventBus.obtain(EventCodes.DRAW_USER_LIST_CLOSE).post()
            dismiss();
        }

        mBinding.recyclerView.linear()
            .setup {
                addType<DrawUser>(R.layout.item_lottery_user)
                onBind {
                    if (itemViewType == R.layout.item_lottery_user) {
                        val entity = getModel<DrawUser>()
                        // Binds the existing row view each time a DrawUser is shown, then fills in
                        // the avatar and name.
                        val itemBinding = ItemLotteryUserBinding.bind(itemView)
                        Glide.with(this@LiveDrawUserListDialog).load(entity.headimgurl).into(itemBinding.cover)
                        itemBinding.title.text = entity.name
                    }
                }
            }

        mBinding.refreshLayout.setOnRefreshListener {
            requestList(true)
        }
        mBinding.refreshLayout.setOnLoadMoreListener {
            requestList(false)
        }

        // 空布局内容
        mBinding.refreshLayout.onEmpty {
            findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.icon_empty_person)
            findViewById<TextView>(R.id.msg).text = ("活动已结束，还没人参与");
            findViewById<TextView>(R.id.subMsg).text = ("请耐心等待下次");
        }

        // Tapping the label loads the next page, the same as pulling up.
        mBinding.tvLoad.setOnClickListener {
            requestList(false);
        }

        // First load; isRefresh defaults to true, so it starts from offset "0" with an empty list.
        requestList()
    }

    override fun getHeightRatio(): Float = 0.5f
}
