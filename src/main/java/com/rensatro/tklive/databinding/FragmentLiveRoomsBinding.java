/*
 * Gives typed access to the fragment_live_rooms layout: a LinearLayout root with several
 * TextViews, an ImageView, a RecyclerView, a SmartRefreshLayout, a FrameLayout and a nested
 * LinearLayout. inflate builds the tree unattached and passes it to bind. bind checks nine ids in
 * a fixed order and throws a NullPointerException naming the first one missing. Only a fully
 * resolved layout reaches the private constructor, whose fields are final and set once.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentLiveRoomsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createLiveButton;

  @NonNull
  public final TextView emptyButton;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is a SmartRefreshLayout, a different class from the PageRefreshLayout in the prize list
   * binding, so refresh calls written for one screen do not carry over to the other.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvEmptyContent;

  @NonNull
  public final TextView tvEmptyContentSub;

  @NonNull
  public final LinearLayout viewEmpty;

  private FragmentLiveRoomsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createLiveButton, @NonNull TextView emptyButton,
      @NonNull ImageView emptyImage, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView tvEmptyContent,
      @NonNull TextView tvEmptyContentSub, @NonNull FrameLayout viewContent,
      @NonNull LinearLayout viewEmpty) {
    this.rootView = rootView;
    this.createLiveButton = createLiveButton;
    this.emptyButton = emptyButton;
    this.emptyImage = emptyImage;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvEmptyContent = tvEmptyContent;
    this.tvEmptyContentSub = tvEmptyContentSub;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; with attachToParent true the root is added to parent afterwards,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_live_rooms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveRoomsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Ids and field names differ here: btnCreateLive fills createLiveButton, btnEmpty fills
      // emptyButton and ivEmpty fills emptyImage, so trace a layout view by its id, not by the
      // field name.
      id = R.id.btnCreateLive;
      TextView createLiveButton = rootView.findViewById(id);
      if (createLiveButton == null) {
        break missingId;
      }

      id = R.id.btnEmpty;
      TextView emptyButton = rootView.findViewById(id);
      if (emptyButton == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView emptyImage = rootView.findViewById(id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvEmptyContent;
      TextView tvEmptyContent = rootView.findViewById(id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      id = R.id.tvEmptyContentSub;
      TextView tvEmptyContentSub = rootView.findViewById(id);
      if (tvEmptyContentSub == null) {
        break missingId;
      }

      // R.id.viewContent is required like the others: if the layout lacks it, bind throws with its
      // name even when every other view exists.
      id = R.id.viewContent;
      FrameLayout viewContent = rootView.findViewById(id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      LinearLayout viewEmpty = rootView.findViewById(id);
      if (viewEmpty == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Arguments are matched to constructor parameters by
      // position, and several are TextViews, so swapping two would still compile but bind the
      // wrong views.
      return new FragmentLiveRoomsBinding((LinearLayout) rootView, createLiveButton, emptyButton,
          emptyImage, recyclerView, refreshLayout, tvEmptyContent, tvEmptyContentSub, viewContent,
          viewEmpty);
    }
    // Reached only through a break, with id holding the first missing view; for example, a layout
    // lacking ivEmpty gives a message ending in id/ivEmpty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
