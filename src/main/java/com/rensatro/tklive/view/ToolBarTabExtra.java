/*
 * Adds a tab strip and right-hand text and image buttons to the library toolbar, all looked up in
 * toolbarView during initViews. showTabBar swaps the title for the tab strip, builds one tab per
 * IdLabel, and reports both later selections and the initially current tab through the same
 * callback; hideTabBar reverses the swap. The right text and image share one slot: each update
 * method hides both before showing its own view and handing it to the caller. The view fields stay
 * null until initViews runs, and every method that touches them checks for that.
 */
package com.rensatro.tklive.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensatro.tklive.model.IToolBarExtra;
import com.rensatro.tklive.model.IdLabel;
import com.rensatro.tklive.model.SimpleTabEntity;
import com.rensatro.tklive.model.WebTabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telmetia.jcx.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import com.tclibrary.xlib.base.activity.ActivityConfig;
import com.tclibrary.xlib.base.toolbar.BaseToolBarExtra;
import com.tclibrary.xlib.base.toolbar.IToolbarHolder;

/**
 * 自带tab的toolbar
 */
public class ToolBarTabExtra extends BaseToolBarExtra implements IToolBarExtra {
  private CommonTabLayout tabLayout;
  private TextView rightText;
  private ImageView rightImage;

  public ToolBarTabExtra(IToolbarHolder iToolbarHolder) {
    super(iToolbarHolder);
  }

  @Override
  protected void initViews(ActivityConfig config, Activity hostActivity) {
    super.initViews(config, hostActivity);
    rightText = (TextView) toolbarView.findViewById(R.id.tv_btn_right);
    rightImage = (ImageView) toolbarView.findViewById(R.id.iv_btn_right);
    tabLayout = (CommonTabLayout) toolbarView.findViewById(R.id.tabLayout);
  }

  @Override
  protected int getExtraLayoutId() {
    return R.layout.toolbar_tab_extra;
  }

  @Override
  public ImageView rightImageView() {
    return rightImage;
  }

  @Override
  public TextView rightTextView() {
    return rightText;
  }

  @Override
  public void showTabBar(IdLabel[] tabs, Function1<? super IdLabel, Unit> block) {
    getTitleView().setVisibility(View.GONE);
    if (tabLayout != null) {
      // A single placeholder tab is set first and then replaced by the real list below.
      tabLayout.setTabData(CollectionsKt.arrayListOf(new CustomTabEntity[]{new SimpleTabEntity("", 0)}));
    }
    if (tabLayout != null) {
      tabLayout.setVisibility(View.VISIBLE);
    }
    ArrayList<CustomTabEntity> obs = new ArrayList<>();
    for (IdLabel it : tabs) {
      // Each IdLabel becomes a WebTabEntity carrying its id and name, with both icon arguments
      // zero, so tab positions match indices in tabs.
      obs.add(new WebTabEntity(it.getId(), it.getName(), 0, 0));
    }
    if (tabLayout != null) {
      tabLayout.setTabData(obs);
    }
    if (tabLayout != null) {
      tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
          CommonTabLayout layout = getTabLayout();
          if (layout != null) {
            // Sets the current tab explicitly, then the callback gets the IdLabel at that same
            // index.
            layout.setCurrentTab(position);
          }
          block.invoke(tabs[position]);
        }

        // Tapping the already-selected tab does nothing, so the callback is not called again for
        // that tab.
        @Override
        public void onTabReselect(int position) {
        }
      });
    }
    // Reports the tab that is current right after setTabData, so the caller gets a first selection
    // without a tap. With no tab layout it reports tabs[0], and an empty tabs array throws
    // ArrayIndexOutOfBoundsException.
    block.invoke(tabs[tabLayout != null ? tabLayout.getCurrentTab() : 0]);
  }

  protected final CommonTabLayout getTabLayout() {
    return tabLayout;
  }

  @Override
  public void hideRightBtn() {
    if (rightText != null) {
      rightText.setVisibility(View.GONE);
    }
    if (rightImage != null) {
      rightImage.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideTabBar() {
    if (tabLayout != null) {
      tabLayout.setVisibility(View.GONE);
    }
    // Restores the title that showTabBar hid, so the two calls toggle between title and tabs.
    getTitleView().setVisibility(View.VISIBLE);
  }

  @Override
  public void updateRightTextView(Function1<? super TextView, Unit> block) {
    // Hiding both buttons first leaves only the text button visible, for example after
    // updateRightImageView had shown the image.
    hideRightBtn();
    if (rightText != null) {
      rightText.setVisibility(View.VISIBLE);
    }
    if (rightText != null) {
      block.invoke(rightText);
    }
  }

  @Override
  public void updateRightImageView(Function1<? super ImageView, Unit> block) {
    // Mirrors updateRightTextView with the image instead; if initViews never found the image view,
    // both buttons end up hidden and the block is not called at all.
    hideRightBtn();
    if (rightImage != null) {
      rightImage.setVisibility(View.VISIBLE);
    }
    if (rightImage != null) {
      block.invoke(rightImage);
    }
  }
}
