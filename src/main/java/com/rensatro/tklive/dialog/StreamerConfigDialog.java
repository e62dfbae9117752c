/*
 * Edits the content, size, text colour and background colour of a Streamer in a bottom sheet,
 * working on the result of cloning the Streamer passed in the arguments under "argument_streamer".
 * The three LinearLayout rows act as single-choice groups. One shared click listener finds the row
 * by the tapped view's parent, moves the selected state, writes the value into the Streamer and
 * tells the StreamerConfigListener. Content edits take the same path through a text watcher. On
 * dismissal the edited Streamer is handed to onDismissed, and onDestroy clears the listener.
 */
package com.rensatro.tklive.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.rensatro.tklive.model.Streamer;
import com.rensatro.tklive.view.ColorPanelView;
import com.telmetia.jcx.R;

public class StreamerConfigDialog extends BaseBottomSheetDialogFragment implements DialogInterface.OnShowListener {

    private View closeButton;
    private TextView titleView;
    private EditText contentEdit;
    private TextView contentCountView;
    private LinearLayout textSizeLayout;
    private LinearLayout textColorLayout;
    private LinearLayout bgColorLayout;
    /**
     * These fields hold the currently highlighted child of each row, or null when nothing matched.
     * They are used to clear the old highlight and to ignore repeat taps.
     */
    private View selectedSizeView;
    private View selectedTextColorView;
    private View selectedBgColorView;
    /**
     * Working copy set by initSelection; every edit is written here, and it is what onDismissed
     * receives.
     */
    private Streamer streamer;
    private StreamerConfigListener listener;
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CharSequence content = s;
            if (!TextUtils.isEmpty(s)) {
                // Newlines are stripped before counting, storing and notifying, so the stored
                // content never holds a line break. The 60 appears only in the counter.
                content = s.toString().replace("\n", "");
            }
            int len = content.length();
            contentCountView.setText(String.valueOf(len + "/" + 60));

            // This also runs for the setText in initSelection, which is why streamer must be
            // assigned before that call.
            streamer.content = content.toString();

            if (listener != null) {
                listener.onContentChanged(content);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rows are told apart by the tapped view's parent, so only the direct children of the
            // three rows and the close button are handled.
            if (view.getParent() == textSizeLayout) {
                // A second tap on the selected item returns early, so neither the Streamer nor the
                // listener hears a repeat.
                if (selectedSizeView == view) {
                    return;
                }

                if (selectedSizeView != null) {
                    selectedSizeView.setSelected(false);
                }

                view.setSelected(true);
                selectedSizeView = view;
                // size type is the index of the tapped child: 0, 1, or 2 for any later child
                int sizeType;
                if (view == textSizeLayout.getChildAt(0)) {
                    sizeType = 0;
                } else if (view == textSizeLayout.getChildAt(1)) {
                    sizeType = 1;
                } else {
                    sizeType = 2;
                }

                streamer.sizeType = sizeType;

                if (listener != null) {
                    listener.onSizeSelected(sizeType);
                }
            } else if (view.getParent() == textColorLayout) {
                if (selectedTextColorView == view) {
                    return;
                }

                if (selectedTextColorView != null) {
                    selectedTextColorView.setSelected(false);
                }

                view.setSelected(true);
                selectedTextColorView = view;
                // Text colours are stored exactly as the panel reports them, with no alpha change.
                int textColor = ((ColorPanelView) view).getColor();

                streamer.setTextColor(textColor);

                if (listener != null) {
                    listener.onTextColorSelected(textColor);
                }
            } else if (view.getParent() == bgColorLayout) {
                if (selectedBgColorView == view) {
                    return;
                }

                if (selectedBgColorView != null) {
                    selectedBgColorView.setSelected(false);
                }

                view.setSelected(true);
                selectedBgColorView = view;
                // Background colours get alpha 128, about half opacity, before they are stored;
                // for example, opaque 0xFF2080FF becomes 0x802080FF.
                int bgColor = ColorUtils.setAlphaComponent(((ColorPanelView) view).getColor(), 128);

                streamer.setBgColor(bgColor);

                if (listener != null) {
                    listener.onBgColorSelected(bgColor);
                }
            } else if (view == closeButton) {
                // Closes the sheet and then calls onClose; the Streamer itself reaches the
                // listener through onDismissed.
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        }
    };

    /**
     * Gives every direct child of the row the shared listener; views nested inside a child are not
     * bound on their own.
     */
    private void bindClickListeners(ViewGroup parent) {
        View child;
        int len = parent.getChildCount();
        for (int i = 0; i < len; i++) {
            child = parent.getChildAt(i);
            child.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @NonNull
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_streamer_config, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up and bound whenever a new view is created. Otherwise only the
        // show listener is reattached.
        if (contentEdit != view.findViewById(R.id.etContent)) {
            closeButton = view.findViewById(R.id.btnBack);
            titleView = view.findViewById(R.id.tvDialogTitle);
            contentEdit = view.findViewById(R.id.etContent);
            contentCountView = view.findViewById(R.id.tvContentCount);
            textSizeLayout = view.findViewById(R.id.llTextSize);
            textColorLayout = view.findViewById(R.id.llTextColor);
            bgColorLayout = view.findViewById(R.id.llBackgroundColor);

            // The back button is forced visible and fully opaque here, whatever state it was
            // inflated with.
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setAlpha(1f);

            closeButton.setOnClickListener(clickListener);
            contentEdit.addTextChangedListener(contentWatcher);

            bindClickListeners(textSizeLayout);
            bindClickListeners(textColorLayout);
            bindClickListeners(bgColorLayout);

            // Called after the watcher is attached, so filling the content box updates the counter
            // and the Streamer and notifies any listener already set.
            initSelection();
        }

        // Reattached on every view creation, even when the views were not looked up again; onShow
        // itself does nothing.
        requireDialog().setOnShowListener(this);
    }

    private void initSelection() {
        // If the argument is missing, the cast yields null and the clone call fails, so the
        // argument is effectively required.
        streamer = ((Streamer) requireArguments().getSerializable("argument_streamer")).clone();
        titleView.setText(streamer.style == 1 ? "长条广告" : "短条广告");
        // When either colour list is empty, the Streamer is reset to defaults: empty content, size
        // 1, and the first panel of each colour row, with the background at alpha 128.
        if (streamer.textColor.size() == 0 || streamer.bgColor.size() == 0) {
            streamer.content = "";
            streamer.sizeType = 1;
            int textColor = ((ColorPanelView) textColorLayout.getChildAt(0)).getColor();
            int bgColor = ColorUtils.setAlphaComponent(((ColorPanelView) bgColorLayout.getChildAt(0)).getColor(), 128);
            streamer.setTextColor(textColor);
            streamer.setBgColor(bgColor);
        }
        contentEdit.setText(streamer.content);

        int sizeType = streamer.sizeType;
        // Any sizeType other than 0 or 1, for example 5, highlights the third child, matching how
        // the click listener maps later children to 2.
        if (sizeType == 0) {
            selectedSizeView = textSizeLayout.getChildAt(0);
        } else if (sizeType == 1) {
            selectedSizeView = textSizeLayout.getChildAt(1);
        } else {
            selectedSizeView = textSizeLayout.getChildAt(2);
        }
        selectedSizeView.setSelected(true);

        ColorPanelView panelView;
        // The first text panel whose colour exactly equals the stored colour is selected. With no
        // match, nothing is highlighted and selectedTextColorView stays null.
        int textColor = Streamer.getColor(streamer.textColor);
        int len = textColorLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            panelView = (ColorPanelView) textColorLayout.getChildAt(i);
            if (textColor == panelView.getColor()) {
                panelView.setSelected(true);
                selectedTextColorView = panelView;
                break;
            }
        }

        int bgColor = Streamer.getColor(streamer.bgColor);
        len = bgColorLayout.getChildCount();
        for (int j = 0; j < len; j++) {
            panelView = (ColorPanelView) bgColorLayout.getChildAt(j);
            // The stored background carries alpha 128, so its alpha is forced back to 255 before
            // comparing; only panels whose colour is fully opaque can match.
            if (ColorUtils.setAlphaComponent(bgColor, 255) == panelView.getColor()) {
                panelView.setSelected(true);
                selectedBgColorView = panelView;
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Once the fragment is destroyed, later onDismiss calls have no listener to report to.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including the close button's, and passes the edited Streamer.
        if (listener != null) {
            listener.onDismissed(streamer);
        }
    }

    /**
     * Each callback fires as the change happens and carries the same value already written into
     * the Streamer.
     */
    public interface StreamerConfigListener {

        void onClose();

        void onSizeSelected(int sizeType);

        void onBgColorSelected(@ColorInt int color);

        void onTextColorSelected(@ColorInt int color);

        void onContentChanged(CharSequence content);

        void onDismissed(Streamer streamer);
    }

    public void setOnStreamerConfigListener(StreamerConfigListener listener) {
        this.listener = listener;
    }
}
