/*
 * Supplies the load-more footer for a BaseLoadMoreView adapter by inflating one layout and
 * returning the child view for each state: loading, failed, ended and complete. Each state getter
 * finds that state's label TextView and passes it to applyStyle with the matching text. Size,
 * colour and text stored through the fluent setters therefore take effect whenever the adapter
 * next asks for a state view, not when the setter runs.
 */
package com.rensatro.tklive.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

public class QuickLoadMoreView extends BaseLoadMoreView {
    private String loadEndText;
    private String loadingText;
    private String loadCompleteText;
    private String loadFailText;

    @ColorInt
    private int textColor;
    /**
     * Records whether setTextColor was called. Every int, including 0, is a valid colour, so
     * textColor alone cannot mark "not set".
     */
    private boolean textColorSet;
    /**
     * A value of 0 means the layout's own size is kept. Any other value goes to
     * TextView.setTextSize, which reads it as sp.
     */
    private float textSize;

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.brvah_quick_view_load_more, parent, false);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.loading_text);
        applyStyle(textView, loadingText);
        return holder.getView(R.id.load_more_loading_view);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        ViewGroup viewGroup = (ViewGroup) holder.getView(R.id.load_more_load_fail_view);
        // Relies on the label being the container's first child. If the layout order differs, this
        // cast picks the wrong view or fails.
        TextView textView = (TextView) viewGroup.getChildAt(0);
        applyStyle(textView, loadFailText);
        return viewGroup;
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        ViewGroup viewGroup = (ViewGroup) holder.getView(R.id.load_more_load_end_view);
        TextView textView = (TextView) viewGroup.getChildAt(0);
        applyStyle(textView, loadEndText);
        return viewGroup;
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        ViewGroup viewGroup = (ViewGroup) holder.getView(R.id.load_more_load_complete_view);
        TextView textView = (TextView) viewGroup.getChildAt(0);
        applyStyle(textView, loadCompleteText);
        return viewGroup;
    }

    /**
     * Overrides only what was configured. A zero size, an unset colour, or null or empty text each
     * leave the value from the inflated layout in place.
     */
    private void applyStyle(TextView textView, String defaultValue) {
        if (textSize != 0) {
            textView.setTextSize(textSize);
        }

        //设置字体颜色
        if (textColorSet) {
            textView.setTextColor(textColor);
        }

        if (!TextUtils.isEmpty(defaultValue)) {
            textView.setText(defaultValue);
        }
    }

    /**
     * 没有更多数据：描述文字
     *
     * @param endText
     * @return
     */
    public QuickLoadMoreView setLoadEndText(String endText) {
        // Stored only. It shows the next time getLoadEndView runs, because applyStyle reads this
        // field there.
        loadEndText = endText;
        return this;
    }

    /**
     * Sets the flag together with the colour so that applyStyle knows to apply it.
     */
    public QuickLoadMoreView setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        textColorSet = true;
        return this;
    }

    /**
     * Passing 0 turns the size override off again, because applyStyle skips a zero size.
     */
    public QuickLoadMoreView setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

}
