/*
 * Shows a list of share rewards, one row per ShareActionItem, with a title, a percent label and a
 * progress bar. setPrizes must be called before the view is created, because onViewCreated hands
 * the list to the adapter only once. Touching outside closes the dialog. OK dismisses it and then
 * reports BUTTON_POSITIVE to the listener, passing the fragment itself as the DialogInterface. The
 * window is transparent at 0.85 of the screen width.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rensatro.tklive.databinding.DialogPrizeDetailBinding;
import com.rensatro.tklive.model.ShareActionItem;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetia.jcx.R;

import java.util.ArrayList;

public final class PrizeDetailDialog extends AppCompatDialogFragment implements DialogInterface, View.OnClickListener {
    private DialogPrizeDetailBinding binding;
    private DialogInterface.OnClickListener buttonClickListener;
    /**
     * Created together with the fragment and attached to tableView in onViewCreated.
     */
    private Adapter adapter = new Adapter();
    /**
     * Starts empty, so a dialog shown without setPrizes shows an empty table.
     */
    private ArrayList<ShareActionItem> prizes = new ArrayList<>();

    /**
     * cancel() does nothing, so cancelling through the DialogInterface passed to the listener does
     * not close the dialog.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is called.
        if (v == binding.btnOk) {
            dismiss();
            if (buttonClickListener != null) {
                buttonClickListener.onClick(this, BUTTON_POSITIVE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = DialogPrizeDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width is 0.85 of ScreenUtils.getScreenWidth(), truncated. For example, 720 gives 612.
                window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.85),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.btnOk.setOnClickListener(this);
        binding.tableView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.tableView.setAdapter(adapter);
        adapter.setList(prizes);
        adapter.notifyDataSetChanged();
    }

    public final void setButtonClickListener(DialogInterface.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
    /**
     * Replaces only the reference. A call made after onViewCreated does not reach the adapter.
     */
    public final void setPrizes(ArrayList<ShareActionItem> prizes) {
        this.prizes = prizes;
    }

    public static final class Adapter extends BaseQuickAdapter<ShareActionItem, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_prize_detail, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareActionItem item) {
            // Joins the title, the reward and the unit with no space between the last two, e.g.
            // reward 5 and unit "u" give "<title>,可获得5u".
            helper.setText(R.id.tvTitle, item.dialogTitle() + ",可获得" + item.getReward()+item.getGold_unit());
            helper.setText(R.id.tvPercent, item.percentTitle());
            // The max is set first: progress is clamped to the max in place when it is set.
            helper.<ProgressBar>getView(R.id.progress_bar_h).setMax(item.getNum());
            helper.<ProgressBar>getView(R.id.progress_bar_h).setProgress(item.getPosition());
        }
    }
}
