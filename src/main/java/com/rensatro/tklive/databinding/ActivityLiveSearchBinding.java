/*
 * Binds the views of the activity_live_search layout to typed fields, so callers can reach them
 * without their own lookups. Both inflate methods create the layout and hand its root to bind.
 * bind finds each required child by id and builds the holder only when every one is present.
 * Otherwise it throws, naming the id that was missing. bind can also be called on a root inflated
 * elsewhere, as long as it holds the same ids.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drake.brv.PageRefreshLayout;
import com.telmetia.jcx.R;

public final class ActivityLiveSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerSearchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PageRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvSearch;

  private ActivityLiveSearchBinding(@NonNull LinearLayout root, @NonNull ImageView backBtn,
      @NonNull ImageView btnClear, @NonNull EditText etSearch,
      @NonNull RecyclerView recyclerSearchView, @NonNull RecyclerView recyclerView,
      @NonNull PageRefreshLayout refreshLayout, @NonNull TextView tvSearch) {
    this.root = root;
    this.backBtn = backBtn;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.recyclerSearchView = recyclerSearchView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityLiveSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a root with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is wanted, because inflating with true returns the parent
    // rather than the new layout, and bind needs the layout itself; the parent is still given so
    // the root takes its layout parameters from it.
    View root = inflater.inflate(R.layout.activity_live_search, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveSearchBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.backBtn;
      // findViewById searches rootView and all its descendants, so each id may sit at any depth
      // and the first match is taken.
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageView btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.recyclerSearchView;
      RecyclerView recyclerSearchView = rootView.findViewById(id);
      if (recyclerSearchView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      PageRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      return new ActivityLiveSearchBinding((LinearLayout) rootView, backBtn, btnClear, etSearch,
          recyclerSearchView, recyclerView, refreshLayout, tvSearch);
    }
    // Reached only through a break, with id holding the first id in lookup order that was not
    // found; getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
