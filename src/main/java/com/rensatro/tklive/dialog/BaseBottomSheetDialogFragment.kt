/*
 * Base for bottom sheet dialogs that size, dim and style the sheet container after the subclass
 * supplies its content through createView. onCreate caches the screen width, and every ratio-based
 * height is computed from it. onCreateView stores the subclass view as rootView. onActivityCreated
 * then copies the activity's fullscreen flag and applies dim, background and size to rootView's
 * parent container. It also sets the peek height on that container's behavior. Subclasses tune the
 * result through the open ratio, dim, background and peek hooks.
 */
package com.rensatro.tklive.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.FloatRange
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.rensatro.tklive.TKApplication
import com.rensatro.tklive.common.ViewPagerBottomSheetBehavior
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telmetia.jcx.R
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
	/**
	 * Taken from the sheet container's CoordinatorLayout params in onActivityCreated. Only
	 * BottomSheetBehavior and ViewPagerBottomSheetBehavior are adjusted; any other type is left
	 * untouched.
	 */
	protected lateinit var bottomSheetBehavior: CoordinatorLayout.Behavior<*>
	/**
	 * Created on first use. Subclasses compose it into Rx chains so their subscriptions follow
	 * this fragment's lifecycle.
	 */
	val rxLifecycle: LifecycleProvider<Lifecycle.Event> by lazy<LifecycleProvider<Lifecycle.Event>>{
		AndroidLifecycle.createLifecycleProvider(this)
	}
	/**
	 * Cached once in onCreate and zero before that. All height calculations and the landscape
	 * width use it.
	 */
	private var screenWidth = 0
	protected lateinit var rootView: View
	/**
	 * 设置视图根
	 */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		rootView = createView(inflater, container)
		return rootView
	}

	/**
	 * 设置弹窗背景
	 */
	protected open fun getBackgroundDrawable(): Drawable? {
		return ContextCompat
			.getDrawable(TKApplication.instance, R.drawable.shape_bot_sheet_dialog_bg)
	}

	/**
	 * 创建 view
	 */
	protected abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

	/**
	 * float 弹窗高度占屏幕宽度比例
	 */
	@FloatRange(from = 0.0, to = 1.0)
	protected open fun getHeightRatio(): Float {
		// Zero means no fixed height, so in portrait applySizing leaves the sheet's layout height
		// alone.
		return 0.0f
	}

	/**
	 * float 弹窗展开初始高度占屏幕宽度比例
	 */
	@FloatRange(from = 0.0, to = 1.0)
	protected open fun getPeekRatio(): Float {
		return 0.0f
	}

	/**
	 * 弹窗高度 px
	 */
	protected open fun getDialogHeight(): Int {
		// For example, ratio 0.75 with screenWidth 1080 gives 810px; any fraction is truncated.
		return (screenWidth * getHeightRatio()).toInt()
	}

	/**
	 * 弹窗展开初始高度 px
	 */
	protected open fun getPeekHeight(): Int {
		return (screenWidth * getPeekRatio()).toInt()
	}

	/**
	 * 获取屏幕方向
	 */
	private val isLandscape: Boolean
		private get() {
			// Compares with 0, which is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. Only that exact
			// requested orientation counts as landscape.
			return requireActivity().requestedOrientation == 0
		}

	/**
	 * 默认背景透明度(竖向)
	 */
	@FloatRange(from = 0.0, to = 1.0)
	protected open fun getDefaultDimAmount(): Float {
		return 0.0f
	}

	/**
	 * 弹窗背景透明度
	 */
	private fun getDimAmount(): Float {
		// Landscape always dims at 0.6. Portrait uses the subclass default, which is 0 unless
		// overridden.
		return if (isLandscape) 0.6f else getDefaultDimAmount()
	}

	/**
	 * 根据不同方向获取相应高度
	 */
	private fun getSheetHeight(): Int {
		return if (isLandscape) {
			// In landscape the peek equals the container's current layout height, which
			// applySizing may have set.
			requireDialog().findViewById<View>(R.id.design_bottom_sheet).layoutParams.height
		} else getPeekHeight()
	}

	/**
	 * 设置弹窗展开初始高度
	 */
	protected open fun shouldUsePeekHeight(): Boolean {
		return true
	}

	/**
	 * 动态设置高度
	 */
	private fun updatePeekHeight() {
		// Uses the measured content height, so it must run after layout; onActivityCreated posts
		// it to rootView for that reason.
		if (bottomSheetBehavior is BottomSheetBehavior<*>) {
			(bottomSheetBehavior as BottomSheetBehavior<*>).peekHeight = rootView.measuredHeight
		} else if (bottomSheetBehavior is ViewPagerBottomSheetBehavior<*>) {
			(
				bottomSheetBehavior as ViewPagerBottomSheetBehavior<*>
				).peekHeight = rootView.measuredHeight
		}
	}

	/**
	 * 设置大小
	 */
	private fun applySizing(view: View) {
		if (isLandscape) {
			view.layoutParams.width = screenWidth
			// Measures with unspecified specs (0) to get the content's natural height before
			// deciding.
			view.measure(0, 0)
			// With no fixed height and content no taller than the screen width, the sheet keeps
			// its own height. Otherwise the height is set to screenWidth minus SizeUtils.dp2px(25f).
			if (getDialogHeight() == 0 && view.measuredHeight <= screenWidth) return
			// For example, screenWidth 1080 at density 3 gives 1080 - 75 = 1005px.
			view.layoutParams.height = screenWidth - SizeUtils.dp2px(25f)
		} else if (getDialogHeight() != 0) {
			view.layoutParams.height = getDialogHeight()
		}
	}

	/**
	 * 设置全屏 window flags
	 */
	private fun applyWindowFlags() {
		var activityFlags = 0
		// Each level is checked, so a detached fragment or a missing window leaves the flags at 0
		// and nothing is added.
		if (getActivity() != null && getActivity()!!.window != null && getActivity()!!.window.attributes != null) {
			activityFlags = getActivity()!!.window
				.attributes.flags
		}
		// 判断 activity 是否全屏
		if (activityFlags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			// Only FLAG_FULLSCREEN is copied, so the dialog window matches a fullscreen activity.
			val dialog = dialog
			dialog?.window
				?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
	}

	/**
	 * 拖动响应
	 */
	protected fun setDraggable(draggable: Boolean) {
		if (bottomSheetBehavior is BottomSheetBehavior<*>) {
			(bottomSheetBehavior as BottomSheetBehavior<*>).isDraggable = draggable
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		applyWindowFlags()
		val window = requireDialog().window
		if (window != null) {
			window.attributes.dimAmount = getDimAmount()
			// Reassigning the attributes makes the window apply the changed dimAmount.
			window.attributes = window.attributes
		}
		// bottomSheetBehavior is assigned only inside this branch, and the peek-height steps below
		// read it.
		if (rootView.parent != null) {
			// 获得触发 BottomSheetBehavior 的 view
			val parent = rootView.parent as View
			parent.background = getBackgroundDrawable()
			val params = parent.layoutParams as CoordinatorLayout.LayoutParams
			bottomSheetBehavior = params.behavior!!
			applySizing(parent)
		}
		if (shouldUsePeekHeight()) {
			// Posted so the peek height is read from rootView after it has been measured.
			rootView.post { updatePeekHeight() }
		} else if (getPeekHeight() != 0) {
			if (bottomSheetBehavior is BottomSheetBehavior<*>) {
				(bottomSheetBehavior as BottomSheetBehavior<*>).peekHeight = getSheetHeight()
			} else if (bottomSheetBehavior is ViewPagerBottomSheetBehavior<*>) {
				(bottomSheetBehavior as ViewPagerBottomSheetBehavior<*>).peekHeight =
					getSheetHeight()
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
		// setStyle has to run here in onCreate, before the dialog itself is created.
		screenWidth = ScreenUtils.getAppScreenWidth()
	}
}
