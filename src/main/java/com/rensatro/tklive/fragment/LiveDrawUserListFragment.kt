/*
 * Shows a paged list of draw participants with pull-to-refresh and load-more. initData binds
 * DrawUser rows to an avatar and a name, wires refresh, load-more and the tvLoad button to
 * requestList, then starts the first load. requestList launches a coroutine that calls
 * LoadDrawUsersCall on the IO dispatcher; that call reads the shared offset field and the fragment
 * arguments. On success the returned offset replaces the stored one and the page is appended to
 * items. initData needs binding to be inflated first, which holds because onViewCreated calls it
 * after onCreateView.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.databinding.FragmentDrawUserListBinding
import com.rensatro.tklive.databinding.ItemLotteryUserBinding
import com.rensatro.tklive.model.DrawUser
import com.bumptech.glide.Glide
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.telmetia.jcx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveDrawUserListFragment : BaseFragment() {

    private lateinit var binding: FragmentDrawUserListBinding

    /**
     * Holds every page loaded so far; it is cleared only on refresh and handed whole to the
     * adapter after each successful page.
     */
    private val items: MutableList<Any> = mutableListOf()

    /**
     * Paging cursor kept as a string; LoadDrawUsersCall sends it with each request, refresh resets
     * it to "0", and a successful response replaces it with the server's offset.
     */
    internal var offset = "0"

    /**
     * Refresh cancels this job before clearing offset and items, so an earlier request cannot
     * append its page to the reset list.
     */
    private var loadJob: Job? = null

    private fun initData() {
        binding.recyclerView.linear()
        binding.recyclerView.setup {
            addType<DrawUser>(R.layout.item_lottery_user)
            onBind {
                when (itemViewType) {
                    R.layout.item_lottery_user->{
                        val model = getModel<DrawUser>()
                        val bind = ItemLotteryUserBinding.bind(itemView)
                        Glide.with(this@LiveDrawUserListFragment).load(model.headimgurl).into(bind.cover)
                        bind.title.text = model.name
                    }
                }
            }
        }

        binding.refreshLayout.setOnRefreshListener {
            requestList(true)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            requestList(false)
        }
        // Sets the empty view's icon and message and clears its sub-message.
        binding.refreshLayout.onEmpty {
            findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.icon_empty_fudai)
            findViewById<TextView>(R.id.msg).text = "暂时无人参与"
            findViewById<TextView>(R.id.subMsg).text = ""
        }

        binding.tvLoad.setOnClickListener {
            requestList(false)
        }
        requestList()
    }

    private fun restartRefresh(){
        binding.refreshLayout.showEmpty()
        binding.tvLoad.visibility = View.GONE
    }

    /**
     * The default true reloads from offset "0"; false fetches the page after the current offset.
     */
    fun requestList(refresh: Boolean = true){
        if(refresh){
            loadJob?.cancel()
            offset="0"
            items.clear()
        }
        loadJob = lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) {
                LoadDrawUsersCall(this@LiveDrawUserListFragment)
            }
            // When there is no response or it is not ok, the offset is not advanced and the
            // refresh layout is finished as failed.
            if(resp?.ok==true){
                offset = resp.offset.toString()
                // When hasMore is false, load-more is turned off until the next refresh.
                binding.refreshLayout.setNoMoreData(!resp.hasMore)
                items.addAll(resp.list)
                binding.recyclerView.bindingAdapter.models = items
                if(refresh){
                    binding.refreshLayout.finishRefresh()
                }else{
                    binding.refreshLayout.finishLoadMore()
                }
                // An empty result switches to the empty view and hides tvLoad.
                if(items.size==0){
                    restartRefresh()
                }else{
                    binding.refreshLayout.showContent()
                }
            }else{
                if(refresh){
                    binding.refreshLayout.finishRefresh(false)
                }else{
                    binding.refreshLayout.finishLoadMore(false)
                }
                if(items.size==0){
                    restartRefresh()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDrawUserListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }
}
