/*
 * Keeps direct references to the views of the dialog_task layout: the top area with rules text,
 * the current level, the value bar, the next level and star texts, and the task list. inflate
 * builds the layout and passes the root to bind, which looks up eight views by id in order and
 * passes them to the private constructor. The first id that is not found ends bind with a
 * NullPointerException naming it.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.rensatro.tklive.view.TaskValueBar;
import com.telmetia.jcx.R;

/**
 * Binding for dialog_task. The anchor's level with the progress to the next level, and the task
 * list.
 */
public final class DialogTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final LinearLayout layoutLev;

  @NonNull
  public final TextView tvCurrentLev;

  /**
   * Typed as TaskValueBar, so the view with id valueBar must be of that class or the lookup in
   * bind throws ClassCastException.
   */
  @NonNull
  public final TaskValueBar valueBar;

  @NonNull
  public final TextView tvNextLev;

  @NonNull
  public final TextView tvNextStar;

  @NonNull
  public final RecyclerView rvTask;

  /**
   * Only bind calls this, with every lookup already known to be non-null.
   */
  private DialogTaskBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutTop,
      @NonNull TextView tvRules,
      @NonNull LinearLayout layoutLev,
      @NonNull TextView tvCurrentLev,
      @NonNull TaskValueBar valueBar,
      @NonNull TextView tvNextLev,
      @NonNull TextView tvNextStar,
      @NonNull RecyclerView rvTask) {
    this.rootView = rootView;
    this.layoutTop = layoutTop;
    this.tvRules = tvRules;
    this.layoutLev = layoutLev;
    this.tvCurrentLev = tvCurrentLev;
    this.valueBar = valueBar;
    this.tvNextLev = tvNextLev;
    this.tvNextStar = tvNextStar;
    this.rvTask = rvTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only provides layout parameters, and addView
    // does the attaching.
    View root = inflater.inflate(R.layout.dialog_task, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the failing id in it; if tvNextLev is
    // missing, id is R.id.tvNextLev and the last two lookups are skipped.
    missingId: {
      id = R.id.layoutTop;
      LinearLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.tvRules;
      TextView tvRules = rootView.findViewById(id);
      if (tvRules == null) {
        break missingId;
      }

      id = R.id.layoutLev;
      LinearLayout layoutLev = rootView.findViewById(id);
      if (layoutLev == null) {
        break missingId;
      }

      id = R.id.tvCurrentLev;
      TextView tvCurrentLev = rootView.findViewById(id);
      if (tvCurrentLev == null) {
        break missingId;
      }

      id = R.id.valueBar;
      TaskValueBar valueBar = rootView.findViewById(id);
      if (valueBar == null) {
        break missingId;
      }

      id = R.id.tvNextLev;
      TextView tvNextLev = rootView.findViewById(id);
      if (tvNextLev == null) {
        break missingId;
      }

      id = R.id.tvNextStar;
      TextView tvNextStar = rootView.findViewById(id);
      if (tvNextStar == null) {
        break missingId;
      }

      id = R.id.rvTask;
      RecyclerView rvTask = rootView.findViewById(id);
      if (rvTask == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogTaskBinding((LinearLayout) rootView,
          layoutTop,
          tvRules,
          layoutLev,
          tvCurrentLev,
          valueBar,
          tvNextLev,
          tvNextStar,
          rvTask);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
