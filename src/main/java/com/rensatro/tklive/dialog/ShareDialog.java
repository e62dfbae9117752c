/*
 * Shows a bottom sheet that shares a ShareInfo to WeChat or reports other choices to a listener.
 * newInstance packs the ShareInfo, a live id and a type string into the arguments, and onCreate
 * reads the ShareInfo back. The type picks the layout in createView and the title in
 * onViewCreated. setDimmed and setCustomVisible only store flags, which getDefaultDimAmount and
 * onViewCreated read later. onClick turns each button into a platform code, passes that code to
 * the OnShareResultListener and then dismisses.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.model.ShareInfo;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.WeChatShareUtils;
import com.telmetia.jcx.R;

public class ShareDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The keys must match the reads: "ShareInfo" in onCreate, "type" in createView and
     * onViewCreated. "LiveId" is not read here but travels with the whole bundle to
     * ShareSettingDialog.
     */
    public static ShareDialog newInstance(ShareInfo info, String liveid, String type) {
        ShareDialog dialog = new ShareDialog();

        Bundle args = new Bundle();
        args.putParcelable("ShareInfo", info);
        args.putString("LiveId", liveid);
        args.putString("type", type);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * platform is the code passed to WeChatShareUtils for the three WeChat buttons (0, 4, 1), or 2
     * and 3 for the paper and save buttons. success is the share call's result for the WeChat
     * buttons and always true for paper and save.
     */
    public interface OnShareResultListener {
        void onShareResult(int platform, boolean success);
    }

    private ShareInfo shareInfo;
    private OnShareResultListener resultListener;

    private TextView titleView;
    private TextView descView;

    private View wxButton;
    private View miniButton;
    private View wxCircleButton;
    private View cancelButton;
    private View customButton;
    private View paperButton;
    private View saveButton;

    /**
     * Both flags are only read after the dialog is built, so set them before showing it.
     */
    private boolean dimmed;
    private boolean customVisible;

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Only the exact string "10" selects dialog_share2; any other value, including a missing
        // one, falls back to dialog_share.
        if ("10".equals(requireArguments().getString("type"))){
            return inflater.inflate(R.layout.dialog_share2, container, false);
        }else return inflater.inflate(R.layout.dialog_share, container, false);

    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public void setCustomVisible(boolean visible) {
        this.customVisible = visible;
    }

    @Override
    public void onClick(View v) {
        // Each WeChat branch returns early when shareInfo is null, so the dialog stays open and
        // the listener is not called.
        if (v == wxButton) {
            if (shareInfo == null) {
                return;
            }

            boolean result = WeChatShareUtils.shareWebpage(getContext(), 0, shareInfo);
            if (resultListener != null) {
                resultListener.onShareResult(0, result);
            }
            dismiss();
        } else if (v == miniButton) {
            if (shareInfo == null) {
                return;
            }

            boolean result = WeChatShareUtils.shareWebpage(getContext(), 4, shareInfo);
            if (resultListener != null) {
                resultListener.onShareResult(4, result);
            }
            dismiss();
        } else if (v == wxCircleButton) {
            if (shareInfo == null) {
                return;
            }

            boolean result = WeChatShareUtils.shareWebpage(getContext(), 1, shareInfo);
            if (resultListener != null) {
                resultListener.onShareResult(1, result);
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == customButton) {
            // The settings dialog gets this dialog's own argument bundle and opens as a child,
            // without dismissing this sheet.
            ShareSettingDialog dialog = new ShareSettingDialog();
            dialog.setArguments(getArguments());
            dialog.show(getChildFragmentManager(), "ShareSettingDialog");
        } else if (v == paperButton) {
            // No sharing happens here; the listener is told 2 with success true and is expected to
            // do the work itself.
            if (resultListener != null) {
                resultListener.onShareResult(2, true);
            }
            dismiss();
        } else if (v == saveButton) {
            if (resultListener != null) {
                resultListener.onShareResult(3, true);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be null if the arguments lack a ShareInfo; onClick and onViewCreated check for
        // that.
        shareInfo = requireArguments().getParcelable("ShareInfo");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up and bound only once
        if (cancelButton == null) {
            titleView = view.findViewById(R.id.tvTitle);
            descView = view.findViewById(R.id.tvDesc);

            wxButton = view.findViewById(R.id.btnWX);
            miniButton = view.findViewById(R.id.btnMini);
            wxCircleButton = view.findViewById(R.id.btnWXCircle);

            cancelButton = view.findViewById(R.id.btnCancel);
            customButton = view.findViewById(R.id.btnCustom);

            // These five views are used without null checks, so both layouts must contain them;
            // btnPaper and btnSave are optional and only wired when present.
            wxButton.setOnClickListener(this);
            miniButton.setOnClickListener(this);
            wxCircleButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            customButton.setOnClickListener(this);
            paperButton = view.findViewById(R.id.btnPaper);
            if (paperButton != null) {
                paperButton.setOnClickListener(this);
            }

            saveButton = view.findViewById(R.id.btnSave);
            if (saveButton != null) {
                saveButton.setOnClickListener(this);
            }
        }
        // The title is reset on every view creation: type "4" gets the fixed prompt, and every
        // other type gets an empty title.
        String type = requireArguments().getString("type");
        if (type != null && type.equals("4")) {
            if (titleView != null) {
                titleView.setText("文案已复制，可分享至");
            }
        } else {
            if (titleView != null) {
                titleView.setText("");
            }
        }



        // A non-empty description is shown and also copied to the clipboard each time the view is
        // created; an empty or missing one hides the view.
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShare_desc())) {
            if (descView != null) {
                descView.setVisibility(View.GONE);
            }
        } else {
            if (descView != null) {
                descView.setText(shareInfo.getShare_desc());
                descView.setVisibility(View.VISIBLE);
                BUtils.INSTANCE.copyToClipboard(getContext() ,shareInfo.getShare_desc(), "");
            }

        }

        // miniButton is hidden in every case, whatever the layout or the flags.
        customButton.setVisibility(customVisible ? View.VISIBLE : View.GONE);
        miniButton.setVisibility(View.GONE);
    }

    public void setOnShareInvokeResultListener(OnShareResultListener l) {
        this.resultListener = l;
    }

    @Override
    protected float getDefaultDimAmount() {
        // The dim is 0.6 when dimmed is set and 0 otherwise.
        return dimmed ? 0.6f : 0f;
    }
}
