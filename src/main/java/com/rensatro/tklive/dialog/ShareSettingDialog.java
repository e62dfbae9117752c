/*
 * Lets the user edit the title and description used when a live room is shared, shows a live
 * preview and saves the edits to the server. onCreate reads the ShareInfo, the live id and the
 * type from the arguments. onViewCreated attaches the two text watchers and then fills the
 * editors, so the watchers copy the stored text into the preview. Tapping confirm compares the
 * preview text with shareInfo and either closes the sheet at once or calls submitShareInfo, which
 * posts type, live_id, title and desc.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.databinding.DialogShareSettingBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.ShareInfo;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.telmetia.jcx.R;

import app.download.HttpManager;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * 直播间分享设置
 */
public final class ShareSettingDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {


    private ShareInfo shareInfo;
    private String liveId;
    private DialogShareSettingBinding binding;
    /**
     * Sent as the "type" request parameter and defaults to "1" when the argument is absent.
     */
    private String type;

    private final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Copies the raw title, newlines included, into the preview that onClick later reads
            // back.
            binding.tvPreviewTitle.setText(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private final TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Newlines are dropped before counting and previewing, so "a\nb" shows as "ab" with a
            // counter of 2/36. The 36 is only displayed here and is not enforced.
            if (!TextUtils.isEmpty(s)) s = StringsKt.replace(s.toString(), "\n", "", false);

            binding.tvDescCount.setText(s.length() + "/36");
            binding.tvPreviewDesc.setText(s);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * The request is tied to the fragment lifecycle. The edited values are written into shareInfo
     * and the dialog closes only on success; on failure it stays open and shareInfo keeps the old
     * values, so confirming again resends the edits.
     */
    private void submitShareInfo(String title, String desc) {

        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("live_id", liveId);
        params.put("title", title);
        params.put("desc", desc);


        HttpManager.getInstance().create(Api.class).shareLive(params)
                .compose(getRxLifecycle().bindToLifecycle())
                .compose(HttpManager.applySchedulers())
                .subscribe(new ToastErrorSubscriber<BaseResult>() {
                    @Override
                    protected void onSuccess(BaseResult result) {
                        shareInfo.setTitle(title);
                        shareInfo.setDesc(desc);
                        dismiss();
                    }
                });
    }

    @Override
    protected View createView(LayoutInflater inflater,
                              ViewGroup container) {

        binding = DialogShareSettingBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Values come from the preview views rather than the editors, so the description is the
        // newline-free form the user saw.
        String title = binding.tvPreviewTitle.getText().toString();
        String desc = binding.tvPreviewDesc.getText().toString();

        // TextUtils.equals treats two nulls as equal. When the title and description are both
        // unchanged, no request is sent and the sheet just closes.
        boolean changed = !(TextUtils.equals(title, shareInfo.getTitle())
                && TextUtils.equals(desc, shareInfo.getDesc()));

        if (changed) {
            submitShareInfo(title, desc);
        } else {
            dismiss();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ShareInfo is required: without it the dialog fails here in onCreate rather than later,
        // when the views are filled.
        shareInfo = requireArguments().getParcelable("ShareInfo");
        if (shareInfo == null) {
            throw new NullPointerException();
        }

        String liveIdArg = requireArguments().getString("LiveId");
        // A missing live id is sent as an empty string rather than left out of the request.
        liveId = liveIdArg == null ? "" : liveIdArg;

        String typeArg = requireArguments().getString("type");
        type = typeArg == null ? "1" : typeArg;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        binding.titleBar.tvDialogTitle.setText("直播间分享设置");

        // The watchers must be attached before the setText calls below so the initial text reaches
        // the preview and the counter.
        binding.etTitle.addTextChangedListener(titleWatcher);
        binding.etDesc.addTextChangedListener(descWatcher);

        int stroke = ContextCompat.getColor(requireContext(), R.color.split_line);
        // Both outlines use the split_line colour, with a 4dp radius on the title box and 8dp on
        // the preview card.
        binding.etTitle.setBackground(DrawableUtils.createRoundDrawable(stroke, DensityUtils.dp2px(4)));
        binding.layoutPreview.setBackground(DrawableUtils.createRoundDrawable(stroke, DensityUtils.dp2px(8)));


        binding.etTitle.setText(shareInfo.getTitle());
        binding.etDesc.setText(shareInfo.getDesc());


        Glide.with(requireContext())
                .load(shareInfo.getImgUrl())
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(binding.ivCover);

        // The avatar URL comes from the "avatar" preference, and the default avatar is used as the
        // placeholder and on a failed load.
        Glide.with(requireContext())
                .load(SpUtils.getPref("avatar", ""))
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                .into(binding.ivAvatar);


        // Only the confirm button is wired to onClick, so onClick doesn't check which view was
        // tapped.
        binding.btnConfirm.setOnClickListener(this);

    }

    @Override
    protected float getDefaultDimAmount() {
        // Overrides the base sheet's dim level for the area behind the sheet with 0.6.
        return 0.6f;
    }
}
