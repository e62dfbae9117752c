/*
 * Binds the fragment_comment_list layout, rooted at a LinearLayout, and exposes a send text, a
 * message EditText, a RecyclerView, a PageRefreshLayout and a comment count text. bind verifies
 * six ids, including parentView, and only then calls the constructor; inflate just builds the tree
 * first.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.drake.brv.PageRefreshLayout;
import com.telmetia.jcx.R;

public final class FragmentCommentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView rather than a Button, so the cast in bind expects bt_send to be declared in the
   * layout as a TextView or one of its subclasses.
   */
  @NonNull
  public final TextView btSend;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PageRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvCommentCnt;

  private FragmentCommentListBinding(@NonNull LinearLayout rootView, @NonNull TextView btSend,
      @NonNull EditText etMessage, @NonNull LinearLayout parentView,
      @NonNull RecyclerView recyclerView, @NonNull PageRefreshLayout refreshLayout,
      @NonNull TextView tvCommentCnt) {
    this.rootView = rootView;
    this.btSend = btSend;
    this.etMessage = etMessage;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvCommentCnt = tvCommentCnt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but stays detached until the addView below, which
    // runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_comment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids here mix snake_case (bt_send, et_message, tv_comment_cnt) with camelCase. Each R.id
      // constant must match the layout exactly, or compilation fails.
      id = R.id.bt_send;
      TextView btSend = (TextView) rootView.findViewById(id);
      if (btSend == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = (EditText) rootView.findViewById(id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.parentView;
      LinearLayout parentView = (LinearLayout) rootView.findViewById(id);
      if (parentView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // PageRefreshLayout comes from the BRV library; a view under refreshLayout of another class
      // fails this cast with ClassCastException.
      PageRefreshLayout refreshLayout = (PageRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_comment_cnt;
      TextView tvCommentCnt = (TextView) rootView.findViewById(id);
      if (tvCommentCnt == null) {
        break missingId;
      }

      return new FragmentCommentListBinding((LinearLayout) rootView, btSend, etMessage, parentView,
          recyclerView, refreshLayout, tvCommentCnt);
    }
    // The id held at the break is mapped to its resource name, so the message points to the exact
    // view the inflated layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
