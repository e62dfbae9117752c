/*
 * Binds a topic section item in which line, a RecyclerView named topicTable and two text views
 * must all be present for bind to succeed. The constructor stores the ConstraintLayout root, line
 * and topicTable as fields that are assigned once.
 */
package com.rensatro.tklive.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class ItemCommunityTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView topicTable;

  private ItemCommunityTopicBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull RecyclerView topicTable, @NonNull TextView tvTopicMore,
      @NonNull TextView tvTopicTitle) {
    this.rootView = rootView;
    this.line = line;
    this.topicTable = topicTable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunityTopicBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing id is reported.
    int id;
    // Checks run in the order line, topicTable, tvTopicMore, tvTopicTitle. When tvTopicMore and
    // tvTopicTitle are both absent, the message names tvTopicMore because the first break wins.
    missingId: {
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.topicTable;
      RecyclerView topicTable = rootView.findViewById(id);
      if (topicTable == null) {
        break missingId;
      }

      id = R.id.tvTopicMore;
      TextView tvTopicMore = rootView.findViewById(id);
      if (tvTopicMore == null) {
        break missingId;
      }

      id = R.id.tvTopicTitle;
      TextView tvTopicTitle = rootView.findViewById(id);
      if (tvTopicTitle == null) {
        break missingId;
      }

      // Every argument here has passed its null check, which matches the @NonNull annotations on
      // the constructor. The root cast throws ClassCastException if the root is another layout
      // type.
      return new ItemCommunityTopicBinding((ConstraintLayout) rootView, line, topicTable,
          tvTopicMore, tvTopicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
