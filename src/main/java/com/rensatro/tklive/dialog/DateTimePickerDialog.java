/*
 * Shows DateTimePickerView in a full-width dialog at the bottom of the screen. The caller sets
 * optional start, selected and end dates and a listener before showing; onViewCreated applies them
 * to the picker. The cancel view dismisses, and the confirm view passes the picker's current date
 * to the listener without dismissing, so the listener gets the dialog to close it.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rensatro.tklive.view.pickerView.DateTimePickerView;
import com.telmetia.jcx.R;

import java.util.Calendar;

public class DateTimePickerDialog extends DialogFragment implements View.OnClickListener {

    private OnDateSelectedListener dateSelectedListener;

    private View rootView;
    private DateTimePickerView pickerView;

    /**
     * These values are applied to the picker only in onViewCreated, so changes made after the view
     * exists take effect only when the view is created again.
     */
    private Calendar startDate;
    private Calendar selectedDate;
    private Calendar endDate;
    private CharSequence title;

    public void setEndDate(Calendar date) {
        this.endDate = date;
    }

    public void setStartDate(Calendar date) {
        this.startDate = date;
    }

    public void setSelectedDate(Calendar date) {
        this.selectedDate = date;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.BottomDialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is inflated without a parent and kept for reuse. On recreation it is
            // detached from its old parent, because a view can have only one parent.
            rootView = inflater.inflate(R.layout.dialog_date_time_picker, null);

        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start: the window sticks to the bottom edge and fills the screen width.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.gravity = Gravity.BOTTOM;
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(attrs);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView cancelView = view.findViewById(R.id.tvCancel);
        TextView sureView = view.findViewById(R.id.tvSure);
        TextView titleView = view.findViewById(R.id.tvTitle);
        pickerView = view.findViewById(R.id.datePickerView);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // The title view keeps its layout-defined visibility unless a title is set.
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // Null dates are skipped, which leaves the picker's own defaults in place.
        if (startDate != null) {
            pickerView.setStartDate(startDate);
        }
        if (selectedDate != null) {
            pickerView.setSelectedDate(selectedDate);
        }
        if (endDate != null) {
            pickerView.setEndDate(endDate);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dismiss();

        } else if (v.getId() == R.id.tvSure) {
            // Confirm does not dismiss here; the listener receives the dialog so it can decide
            // whether to close it.
            if (dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(this, pickerView.getSelectedDate());
            }
        }
    }

    public interface OnDateSelectedListener {

        void onDateSelected(DateTimePickerDialog dialog, Calendar date);

    }

}
