/*
 * Binds dialog_live_link_list, a LinearLayout root containing btnPkSwitch, a FrameLayout flBot, a
 * RecyclerView, a CommonTabLayout from the FlycoTabLayout library, tvTips, tvTitle and an included
 * search section. inflate produces the tree and delegates to bind. bind resolves seven IDs in
 * order and wraps the search section in a LayoutSearchBinding. It returns the result only if every
 * lookup succeeded; otherwise it throws with the first missing ID.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.CommonTabLayout;
import com.telmetia.jcx.R;

public final class DialogLiveLinkListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnPkSwitch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LayoutSearchBinding viewSearch;

  private DialogLiveLinkListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnPkSwitch, @NonNull FrameLayout flBot,
      @NonNull RecyclerView recyclerView, @NonNull CommonTabLayout tabLayout,
      @NonNull TextView tvTips, @NonNull TextView tvTitle,
      @NonNull LayoutSearchBinding viewSearch) {
    this.rootView = rootView;
    this.btnPkSwitch = btnPkSwitch;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.viewSearch = viewSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false makes inflate return the layout's LinearLayout root instead of parent,
    // which is what bind expects. Passing true later requires parent to be non-null, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.dialog_live_link_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.btnPkSwitch;
      TextView btnPkSwitch = rootView.findViewById(id);
      if (btnPkSwitch == null) {
        break missingId;
      }

      // flBot is required: if no view has this ID, bind stops here and reports flBot.
      id = R.id.flBot;
      FrameLayout flBot = rootView.findViewById(id);
      if (flBot == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // Typed as CommonTabLayout, so a view of another class under this ID would fail the
      // assignment with a ClassCastException.
      CommonTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewSearch;
      View viewSearch = rootView.findViewById(id);
      if (viewSearch == null) {
        break missingId;
      }
      // Only the found view is handed to LayoutSearchBinding.bind, and that class resolves the
      // search section's own children.
      LayoutSearchBinding binding_viewSearch = LayoutSearchBinding.bind(viewSearch);

      return new DialogLiveLinkListBinding((LinearLayout) rootView, btnPkSwitch, flBot,
          recyclerView, tabLayout, tvTips, tvTitle, binding_viewSearch);
    }
    // For example, if btnPkSwitch, flBot and recyclerView are found but tabLayout is missing, id
    // holds R.id.tabLayout. The message then ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
