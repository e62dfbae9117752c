/*
 * Inflates a view binding, sets its fixed labels, requests the red-envelope types when the view is
 * created and preselects the first one. The user picks the type through a BottomActionSheet and
 * the start time through DateTimePickerDialog. selectedType and startDate hold these choices until
 * send collects them, together with the typed fields, into LiveSession.commonParams and posts
 * them. On success the server's message is toasted and the sheet closes.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.DialogRedEnvelopeConfigBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.RedEnvelopeType;
import com.rensatro.tklive.utils.BUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.download.HttpManager;
import app.ui.progress.ProgressManager;

/**
 * The pusher's red-envelope settings (more menu, type 10): the type (from the server's types), the
 * amount, the count, a message and the start time (DateTimePickerDialog; unset means now). Sending
 * hands them to live/redPaper-open for the room; the server checks them and its error is toasted.
 */
public class RedEnvelopeConfigDialog extends BaseBottomSheetDialogFragment {
    /**
     * Used only for the text shown to the user. The server receives the start time as Unix
     * seconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    private DialogRedEnvelopeConfigBinding binding;
    /**
     * Replaced as a whole on each successful load. Its indices match the names built in
     * chooseType.
     */
    private final List<RedEnvelopeType> types = new ArrayList<>();
    /**
     * Null until the types arrive, and it stays null if the server returns none. send then sends
     * an empty type.
     */
    private RedEnvelopeType selectedType;
    /**
     * Null means "start now": tvDate keeps its initial text and send sends an empty start_time.
     */
    private Calendar startDate;

    @NonNull
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = DialogRedEnvelopeConfigBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.tvAmountUnit.setText("元");
        binding.tvDateTip.setText("开抢时间");
        binding.tvDate.setText("立即开抢");
        binding.tvRecord.setText("红包记录");
        binding.viewType.setOnClickListener(v -> chooseType());
        binding.viewDate.setOnClickListener(v -> chooseDate());
        // Shown on the parent fragment manager, so the record sheet is not a child of this one and
        // stays open if this sheet closes.
        binding.tvRecord.setOnClickListener(v -> new RedEnvelopeRecordDialog().show(getParentFragmentManager(), "RedEnvelopeRecordDialog"));
        binding.btnConfirm.setOnClickListener(v -> send());
        // Bound to the view lifecycle, so a response that arrives after the sheet is gone is not
        // delivered.
        loadTypes();
    }

    private void loadTypes() {
        HttpManager.getInstance().create(Api.class)
                .getTypes(LiveSession.commonParams())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new ToastErrorSubscriber<ListModel<RedEnvelopeType>>() {
                    @Override
                    protected void onSuccess(@NonNull ListModel<RedEnvelopeType> result) {
                        types.clear();
                        types.addAll(result.getList());
                        // Preselecting the first type means a user who never opens the chooser
                        // sends types.get(0).
                        if (!types.isEmpty()) selectType(types.get(0));
                    }
                });
    }

    private void selectType(RedEnvelopeType type) {
        selectedType = type;
        binding.tvType.setText(type.getName());
        binding.tvTypeAmountTip.setText(type.getAmount_tip());
    }

    private void chooseType() {
        // If the types have not loaded yet, the chooser opens with no entries.
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) names[i] = types.get(i).getName();
        new BottomActionSheet.Builder()
                .setItems(names)
                .setOnItemClickListener((sheet, position) -> {
                    // A negative position only closes the chooser and keeps the current type.
                    if (position >= 0) selectType(types.get(position));
                    sheet.dismiss();
                })
                .build()
                .show(getChildFragmentManager());
    }

    private void chooseDate() {
        DateTimePickerDialog picker = new DateTimePickerDialog();
        picker.setStartDate(Calendar.getInstance());
        // Reopening the picker starts from the last chosen time instead of now.
        if (startDate != null) picker.setSelectedDate(startDate);
        picker.setOnDateSelectedListener((dialog, date) -> {
            startDate = date;
            binding.tvDate.setText(dateFormat.format(date.getTime()));
            dialog.dismiss();
        });
        picker.show(getChildFragmentManager(), "DateTimePickerDialog");
    }

    private void send() {
        Map<String, String> map = LiveSession.commonParams();
        // All fields go out as trimmed text with no local checks. For example, an empty amount box
        // sends "".
        map.put("type", selectedType == null ? "" : String.valueOf(selectedType.getType()));
        map.put("amount", binding.etAmount.getText().toString().trim());
        map.put("num", binding.etCount.getText().toString().trim());
        map.put("message", binding.etMessage.getText().toString().trim());
        // Converts milliseconds to whole seconds by dropping the remainder, for example 90,500 ms
        // becomes 90. The record list multiplies by 1000 to convert back.
        map.put("start_time", startDate == null ? "" : String.valueOf(startDate.getTimeInMillis() / 1000));
        HttpManager.getInstance().create(Api.class)
                .openRedPaper(map)
                .compose(ProgressManager.loadingTransformer())
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new ToastErrorSubscriber<BaseResult>() {
                    @Override
                    protected void onSuccess(@NonNull BaseResult result) {
                        // The server's own message is toasted before the sheet closes.
                        BUtils.INSTANCE.showToast(result.getMsg());
                        dismiss();
                    }
                });
    }
}
