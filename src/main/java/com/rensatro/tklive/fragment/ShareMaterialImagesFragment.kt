/*
 * Shows a four-column grid of images that the user can select, with a limit on how many, and opens
 * a full-screen viewer when an image is tapped. The host passes all paths, the preselected paths
 * and the limit through setImageData, and gets the final choice from OnImageSelectedListener when
 * save is pressed. Each adapter item keeps its selected flag in its second field, and the adapter
 * also keeps a set of selected positions, which the tag-click handler updates together with the
 * flags. setImageData must be called before the view is created, because onViewCreated reads
 * imageList.
 */
package com.rensatro.tklive.fragment

import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.imagewatcher.ImageWatcherHelper
import com.rensatro.tklive.model.MPair
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telmetia.jcx.R

class ShareMaterialImagesFragment : BaseFragment() {

    /**
     * The viewer is created lazily, so requireContext runs only on the first tap, when the
     * fragment is attached.
     */
    private val imageWatcher by lazy {
        ImageWatcherHelper(requireContext()).also {
            it.setFlagEnabled(true)
        }
    }

    private val itemClickListener = OnItemClickListener { adapter, view, position ->
        onItemClick(adapter, view, position)
    }

    /**
     * Every image is passed to the viewer as a Uri, together with the thumbnails that are
     * currently attached, and the viewer starts from the tapped thumbnail.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val list = imageAdapter.data.map {
            Uri.parse(it.first)
        }.toList()
        val array = SparseArray<ImageView>()
        // Only positions whose rows are attached get a thumbnail view in the map.
        for (i in 0 until adapter.data.size) {
            (adapter.getViewByPosition(i, R.id.ivPic) as? ImageView)?.let { array.put(i, it) }
        }
        imageWatcher.show(array.get(position), array, list)
    }

    private val itemChildClickListener = OnItemChildClickListener { adapter, view, position ->
        onItemChildClick(adapter, view, position)
    }

    /**
     * The changed flag tells the host whether the selection differs from the preselected paths
     * given to setImageData.
     */
    private val saveClickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.btnSave -> {
                    val slectedList = mutableListOf<String>()
                    imageAdapter.data.forEach {
                        if (it.second) {
                            slectedList.add(it.first)
                        }
                    }
                    // Different counts always mean a change. With equal counts, a change is
                    // reported only when some original path is missing: [a,b] becoming [b,c] gives
                    // changed true, and [b,a] gives false.
                    if (slectedList.size != selectedList.size) {
                        listener?.onSelectionConfirmed(slectedList, true)
                    } else {
                        slectedList.toList().containsAll(selectedList.toList()).let {
                            listener?.onSelectionConfirmed(slectedList, !it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only taps on the selection tag are handled here, and they update both the item flag and the
     * position set.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.ivSelectorTag -> {
                val imgAdapter = adapter as ImageAdapter
                val item = imgAdapter.getItem(position)
                val tagView = view.findViewById<View>(R.id.ivSelectorTag)
                if (maxSelectCount == 1) {
                    //单选
                    //如果就是当前位置的图片已经选中则不能改变,否则先取消 选中当前项
                    if (imgAdapter.getSelectedPositions().contains(position)) {

                    } else {
                        imgAdapter.getSelectedPositions().forEach {
                            // Rows that are not attached return no view, so for those rows only
                            // the data flag is cleared, and convert redraws the tag later.
                            adapter.getViewByPosition(it, R.id.ivSelectorTag)?.isSelected = false
                            imgAdapter.getItem(it).second =false
                        }
                        // The set is emptied after the loop, because removing from it inside
                        // forEach would throw a ConcurrentModificationException.
                        imgAdapter.getSelectedPositions().removeAll(imgAdapter.getSelectedPositions())
                        tagView.isSelected = true
                        item.second = true
                        imgAdapter.getSelectedPositions().add(position)
                    }
                } else {
                    //多选
                    if (imgAdapter.getSelectedPositions().contains(position)) {
                        imgAdapter.getSelectedPositions().remove(position)
                        item.second = false
                        tagView.isSelected = false
                    } else if (imgAdapter.getSelectedPositions().size < maxSelectCount) {
                        item.second = true
                        imgAdapter.getSelectedPositions().add(position)
                        tagView.isSelected = true
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share_material_images, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnSave).setOnClickListener(saveClickListener)
        val rvList = view.findViewById<RecyclerView>(R.id.recyclerView)
        // The image adapter is created here, so setImageData can push data to it only after this
        // point.
        rvList.layoutManager = GridLayoutManager(requireContext(), 4)
        imageAdapter = ImageAdapter()
        rvList.adapter = imageAdapter
        imageAdapter.setNewInstance(imageList)
        syncSelectedPositions()
        imageAdapter.setOnItemClickListener(itemClickListener)
        imageAdapter.setOnItemChildClickListener(itemChildClickListener)

    }

    /**
     * The set is rebuilt from the item flags: flags [true,false,true] give {0,2}.
     */
    private fun syncSelectedPositions() {
        imageAdapter.getSelectedPositions().clear()
        imageAdapter.data.forEachIndexed { i, pair ->
            if (pair.second) imageAdapter.getSelectedPositions().add(i)
        }
    }

    private lateinit var imageAdapter: ImageAdapter
    private var listener: OnImageSelectedListener? = null
    private lateinit var imageList: MutableList<MPair<String, Boolean>>
    private lateinit var selectedList: List<String>
    private var maxSelectCount: Int = 1

    /**
     * Loads each path into its thumbnail with Glide and draws the tag's selected state from the
     * item's flag.
     */
    private class ImageAdapter :
        BaseQuickAdapter<MPair<String, Boolean>, BaseViewHolder>(R.layout.adapter_material_image) {
        /**
         * Selected positions are filled from the data when it is set, also gathered in convert as
         * rows bind, and then kept in step with each
         * item's second flag by the click handler.
         */
        private val selectedPositions = HashSet<Int>()

        init {
            addChildClickViewIds(R.id.ivSelectorTag)
        }

        override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
            super.onItemViewHolderCreated(viewHolder, viewType)
            // The selection tag is made visible once, when each row's holder is created.
            viewHolder.getView<View>(R.id.ivSelectorTag).visibility = View.VISIBLE
        }

        override fun convert(holder: BaseViewHolder, item: MPair<String, Boolean>) {
            Glide.with(holder.itemView).load(item.first)
                .placeholder(R.drawable.default_image).centerCrop().into(holder.getView<ImageView>(R.id.ivPic))
            holder.getView<View>(R.id.ivSelectorTag).isSelected = item.second
            if (item.second) {
                selectedPositions.add(holder.adapterPosition)
            }
        }

        fun getSelectedPositions(): HashSet<Int> {
            return selectedPositions
        }

    }

    interface OnImageSelectedListener {
        fun onSelectionConfirmed(selectedPaths: List<String>, changed: Boolean)
    }

    fun setOnImageSelectedListener(listener: OnImageSelectedListener) {
        this.listener = listener
    }

    /**
     * Each path is paired with whether it appears in selList, so selected paths that are not in
     * allList are dropped from the grid. If the fragment is resumed, the adapter and position set
     * are refreshed at once; otherwise the list waits for onViewCreated.
     */
    fun setImageData(
        allList: List<String>,
        selList: List<String>,
        maxCount: Int
    ) {
        val newList = mutableListOf<MPair<String, Boolean>>()
        allList.forEach {
            newList.add(MPair(it, selList.contains(it)))
        }
        imageList = newList
        selectedList = selList
        maxSelectCount = maxCount
        if (isResumed) {
            imageAdapter.setNewInstance(imageList)
            syncSelectedPositions()
        }
    }

}
