/*
 * Lets the user pick one of three streamer styles from rows in a layout: 0 for the none row, 1 for
 * all-streamer and 2 for move-streamer. A row is shown as chosen by setting the selected state of
 * its first child. The starting style comes from the arguments and is marked without notifying
 * anyone, while taps mark the row and report the style to the listener. The root view is kept
 * across view recreation, so wiring and selection are done only once.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telmetia.jcx.R;

public class StreamerFragment extends Fragment {

    /**
     * Inflated once and returned again on later onCreateView calls.
     */
    private View rootView;

    /**
     * The row currently marked, or null before the first onViewCreated. onViewCreated also uses it
     * as its run-once guard.
     */
    private View selectedOption;
    private LinearLayout allStreamerOption;
    private LinearLayout moveStreamerOption;
    private LinearLayout noneOption;

    private OnStyleChangedListener styleChangedListener;

    public static StreamerFragment newInstance(int style) {
        Bundle args = new Bundle();
        args.putInt("style", style);
        StreamerFragment fragment = new StreamerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == noneOption) {
                selectOption(view, 0, true);
            } else if (view == allStreamerOption) {
                selectOption(view, 1, true);
            } else if (view == moveStreamerOption) {
                selectOption(view, 2, true);
            }
        }
    };

    /**
     * Unmarks the previously selected row, marks the new one and remembers it, then notifies only
     * when asked and a listener is set. For example, tapping all-streamer while none is selected
     * unmarks none's child, marks all-streamer's child, and reports 1.
     */
    private void selectOption(View selectView, int style, boolean notifyListener) {
        if (selectedOption != null && selectedOption != selectView) {
            ViewGroup viewGroup = (ViewGroup) selectedOption;
            viewGroup.getChildAt(0).setSelected(false);
        }
        ViewGroup viewGroup = (ViewGroup) selectView;
        viewGroup.getChildAt(0).setSelected(true);
        selectedOption = selectView;

        if (styleChangedListener != null && notifyListener) {
            styleChangedListener.onStyleChanged(style);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On reuse, the cached root is returned instead of inflating a new layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_streamer, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                // A view that still has a parent cannot be attached elsewhere, so the old parent
                // is emptied before the cached root is returned.
                viewGroup.removeAllViews();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped when the root is reused, since its rows keep their listeners and selected state.
        if (selectedOption == null) {
            noneOption = view.findViewById(R.id.llNone);
            allStreamerOption = view.findViewById(R.id.llAllStreamer);
            moveStreamerOption = view.findViewById(R.id.llMoveStreamer);
            noneOption.setOnClickListener(clickListener);
            allStreamerOption.setOnClickListener(clickListener);
            moveStreamerOption.setOnClickListener(clickListener);

            // Only 0, 1 or 2 marks a row; any other value leaves nothing selected.
            int style = getArguments().getInt("style");

            if (style == 0) {
                selectOption(noneOption, style, false);
            } else if (style == 1) {
                selectOption(allStreamerOption, style, false);
            } else if (style == 2) {
                selectOption(moveStreamerOption, style, false);
            }
        }

    }

    /**
     * Can be set at any time; while it is null, taps only change the selection.
     */
    public void setStreamerStyleChangedListener(OnStyleChangedListener styleChangedListener) {
        this.styleChangedListener = styleChangedListener;
    }

    public interface OnStyleChangedListener {
        void onStyleChanged(int style);
    }
}
