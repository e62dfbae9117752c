/*
 * Bottom-sheet dialog that lists the current live session's commodity tabs in a ViewPager, with
 * one page fragment per tab. onCreate registers three event-bus processors, one for each of
 * SHOW_PRODUCT, CANCEL_PRODUCT and TOP_PRODUCT, that send the event to an HTTP path, each bound to
 * this fragment's lifecycle. It then requests the tab list, and on success the dialog either shows
 * an empty state or builds the pager and selects the flagged tab. onActivityCreated pins the
 * window to the bottom at three quarters of the screen height, with width and dim set by
 * orientation. The bottom button dismisses this dialog and opens CommodityManagerDialog.
 */
package com.rensatro.tklive.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.DialogCommodityBinding;
import com.rensatro.tklive.fragment.CommodityListFragment;
import com.rensatro.tklive.fragment.CommodityXuYuanListFragment;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.CommodityTab;
import com.rensatro.tklive.model.ListModel;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import app.download.HttpManager;
import app.network.subscriber.HttpSubscriber;

import java.util.List;

public class CommodityDialog extends DialogFragment {

  /**
   * Supplies bindUntilEvent for the tab request, so that request is unsubscribed when this
   * fragment reaches ON_STOP.
   */
  private final LifecycleProvider<Lifecycle.Event> lifecycleSubject = AndroidLifecycle.createLifecycleProvider(this);
  /**
   * Index of the page to show. It tracks swipes through pageChangeListener and is overwritten in
   * setupTabs by any tab whose select flag is set.
   */
  private int currentPosition = 0;
  private DialogCommodityBinding binding;
  private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public void onPageSelected(int position) {
      currentPosition = position;
    }
  };
  /**
   * Bound to the bottom button in onViewCreated. Despite its name it calls onManageClick, which
   * dismisses and then opens the manager dialog.
   */
  private final View.OnClickListener closeClickListener = this::onManageClick;

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = DialogCommodityBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binding.viewPager.addOnPageChangeListener(pageChangeListener);
    binding.btn.setOnClickListener(closeClickListener);

    String liveBackgroundUrl = LiveSession.atmosphereIcon;
    if (liveBackgroundUrl != null) {
      // The background image is loaded only when a URL is set; with null, ivBg keeps whatever the
      // layout gives it.
      Glide.with(this).load(liveBackgroundUrl).into(binding.ivBg);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The custom style is applied in onCreate, before the dialog is created, so it takes effect on
    // the dialog window.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);

    EventRegistration showProductRegistration = EventBus.register(EventCodes.SHOW_PRODUCT);
    showProductRegistration.setProcessor(new HttpSubscriber("community/liveClass-showProduct", BaseResult.class));
    showProductRegistration.bindLifecycle(this);

    EventRegistration cancelProductRegistration = EventBus.register(EventCodes.CANCEL_PRODUCT);
    cancelProductRegistration.setProcessor(new HttpSubscriber("live/live-cancelProduct", BaseResult.class));
    cancelProductRegistration.bindLifecycle(this);

    EventRegistration topRegistration = EventBus.register(EventCodes.TOP_PRODUCT);
    topRegistration.setProcessor(new HttpSubscriber("live/live-top", BaseResult.class));
    topRegistration.bindLifecycle(this);

    // The tab request starts in onCreate, and its success callback fills the views through
    // binding.
    loadCommodityTabs();
  }

  private void loadCommodityTabs() {
    Api api = HttpManager.getInstance().create(Api.class);
    api.getCommodityTabs(LiveSession.liveId,
        LiveSession.wid, LiveSession.groupId)
        .compose(HttpManager.applySchedulers())
        .compose(lifecycleSubject.bindUntilEvent(Lifecycle.Event.ON_STOP))
        .subscribe(new ToastErrorSubscriber<ListModel<CommodityTab>>() {
          @Override
          protected void onSuccess(@androidx.annotation.NonNull ListModel<CommodityTab> tabListModel) {
            List<CommodityTab> tabs = tabListModel.getList();
            // With no tabs, the tab strip and pager become INVISIBLE, so they keep their space,
            // and the empty-state layout is shown instead.
            if (tabs.isEmpty()) {
              binding.tabLayout.setVisibility(View.INVISIBLE);
              binding.viewPager.setVisibility(View.INVISIBLE);
              binding.llEmpty.setVisibility(View.VISIBLE);
            } else {
              binding.viewPager.setVisibility(View.VISIBLE);
              binding.llEmpty.setVisibility(View.GONE);
              binding.tabLayout.setVisibility(View.VISIBLE);
              setupTabs(tabs);
            }
          }
        });
  }

  private void onManageClick(View v) {
    dismiss();
    showManagerDialog();
  }

  private void setupTabs(List<CommodityTab> commodityTabList) {
    CommodityTabPagerAdapter adapter = new CommodityTabPagerAdapter(getChildFragmentManager(), commodityTabList);
    binding.viewPager.setAdapter(adapter);
    binding.tabLayout.setViewPager(binding.viewPager);

    for (int i = 0; i < commodityTabList.size(); i++) {
      // If several tabs have select set, the last one wins. For flags false, true, true the
      // position is 2. If none is set, currentPosition keeps its previous value, which is 0 on
      // first load.
      if (commodityTabList.get(i).select) {
        currentPosition = i;
      }

      if (commodityTabList.get(i).highlight) {
        // A dot marks each highlighted tab, independently of which tab is selected.
        binding.tabLayout.showDot(i);
      }
    }

    binding.viewPager.setCurrentItem(currentPosition);
    // Calls the tab strip's selection directly so its highlight matches the page set just above.
    binding.tabLayout.onPageSelected(currentPosition);
  }

  private void showManagerDialog() {
    CommodityManagerDialog dialog = CommodityManagerDialog.newInstance(0);
    dialog.show(requireActivity().getSupportFragmentManager(), "CommodityManagerDialog");
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The dialog and its window exist by this callback, so requireDialog does not fail here.
    Window window = requireDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.BOTTOM;
      // In landscape the width is ScreenUtils.getAppScreenWidth() with a 60% dim. In portrait the
      // width is full and there is no dim.
      if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        // 横屏
        params.width = ScreenUtils.getAppScreenWidth();
        params.dimAmount = 0.6f;
      } else {
        // 竖屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0f;
      }
      // Height in both orientations is 0.75 × ScreenUtils.getAppScreenHeight(), so 1000 gives 750.
      params.height = (int) (ScreenUtils.getAppScreenHeight() * 0.75f);
      window.setAttributes(params);
    }
  }

  /**
   * Builds one page fragment per tab. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
   * page is resumed, while pages next to it are kept but not resumed.
   */
  private static class CommodityTabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<CommodityTab> tabs;

    CommodityTabPagerAdapter(@androidx.annotation.NonNull FragmentManager fm, List<CommodityTab> tabs) {
      // The tab list is held by reference; getCount, getItem and getPageTitle all read it by
      // position.
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      this.tabs = tabs;
    }

    @Override
    public int getCount() {
      return tabs.size();
    }

    @androidx.annotation.NonNull
    @Override
    public Fragment getItem(int position) {
      CommodityTab commodityTab = tabs.get(position);

      // Tabs of type 999 get a CommodityXuYuanListFragment fed with the tab's children. Every
      // other type gets a CommodityListFragment keyed by the tab id.
      if (commodityTab.type == 999) {
        CommodityXuYuanListFragment xuYuanListFragment = CommodityXuYuanListFragment.newInstance(false);
        xuYuanListFragment.setChildren(commodityTab.children);
        return xuYuanListFragment;
      }

      return CommodityListFragment.newInstance(tabs.get(position).id);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      // The tab name is returned as the page title that the tab strip reads after setViewPager.
      return tabs.get(position).name;
    }
  }
}
