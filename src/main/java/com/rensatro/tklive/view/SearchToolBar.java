/*
 * Extends the tab toolbar with a search field. initViews finds the search button, the text input
 * and the clear button in the toolbar view and wires them, and both the button and the keyboard's
 * enter or search action go through performSearch. performSearch hands a non-empty keyword to the
 * callback stored in searchBlock, so setSearchBlock must be called before the first search or
 * getSearchBlock throws. The activity kept from initViews is used only to hide the soft keyboard.
 */
package com.rensatro.tklive.view;

import android.app.Activity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensatro.tklive.utils.ToastHelper;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.telmetia.jcx.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.tclibrary.xlib.base.activity.ActivityConfig;
import com.tclibrary.xlib.base.toolbar.IToolbarHolder;

/**
 * 携带搜索框的toolbar
 */
public final class SearchToolBar extends ToolBarTabExtra {
  private EditText searchInput;
  private Activity hostActivity;
  
  /**
   * 搜索回调
   */
  public Function1<? super String, Unit> searchBlock;
  
  public SearchToolBar(IToolbarHolder toolBarHolder) {
    super(toolBarHolder);
  }
  
  /**
   * 触发搜索回调
   */
  private final void performSearch() {
    EditText input = this.searchInput;
    String keyword = String.valueOf(input != null ? input.getText() : null);
    // Empty text, such as an untouched field, goes to the toast branch and never reaches the
    // callback.
    if (keyword.length() > 0) {
      Activity activity = this.hostActivity;
      if (activity != null) {
        // The keyboard is hidden before the callback runs; this is skipped if initViews has not
        // stored an activity yet.
        KeyboardUtils.hideSoftInput(activity);
      }
      // Throws if no callback has been set yet.
      this.getSearchBlock().invoke(keyword);
    } else {
      ToastUtils toast = ToastUtils.make();
      ToastHelper.show(toast, "请输入搜索关键字");
    }
  }
  
  @Override
  protected void initViews(ActivityConfig config, Activity hostActivity) {
    super.initViews(config, hostActivity);
    // Kept for performSearch, which needs an activity to hide the keyboard.
    this.hostActivity = hostActivity;
    TextView searchButton = (TextView) toolbarView.findViewById(R.id.tvSearch);
    if (searchButton != null) {
        searchButton.setOnClickListener((View v) -> this.performSearch());
    }

    EditText input = (EditText) toolbarView.findViewById(R.id.etSearch);
    // Stored so that performSearch, setSearchHint and the clear button can read it later; before
    // initViews runs, the field is null.
    this.searchInput = input;
    if (input != null) {
      input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // 0: 回车键 (IME_NULL), 3: 搜索键 (IME_ACTION_SEARCH)
          if (actionId != 0 && actionId != 3) {
            return false;
          } else {
            // Returning true consumes the action, so the editor does not apply its default
            // handling after the search.
            SearchToolBar.this.performSearch();
            return true;
          }
        }
      });
    }

    ImageView clearButton = (ImageView) toolbarView.findViewById(R.id.btnClear);
    if (clearButton != null) {
        // Drops focus first, then empties the existing text in place; clearing does not trigger a
        // search.
        clearButton.setOnClickListener((View v) -> {
          EditText editText = this.searchInput;
          if (editText != null) {
            editText.clearFocus();
          }

          editText = this.searchInput;
          if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
              text.clear();
            }
          }
        });
    }
  }
  
  /**
   * 设置搜索框提示
   */
  public final void setSearchHint(String text) {
    EditText input = this.searchInput;
    // Does nothing if called before initViews has found the input.
    if (input != null) {
      input.setHint(text);
    }
  }
  
  @SuppressWarnings("unchecked")
  public final Function1<String, Unit> getSearchBlock() {
    Function1<? super String, Unit> block = this.searchBlock;
    if (block == null) {
      // Kotlin's runtime throws UninitializedPropertyAccessException naming searchBlock, so the
      // cast below only runs once a callback has been set.
      Intrinsics.throwUninitializedPropertyAccessException("searchBlock");
    }
    // The unchecked cast only narrows the wildcard: a function accepting any supertype of String
    // can always be called with a String.
    return (Function1<String, Unit>) block;
  }
  
  public final void setSearchBlock(Function1<? super String, Unit> block) {
    this.searchBlock = block;
  }
}
