/*
 * Shows a protocol dialog that fetches its HTML text from the server, renders it when the request
 * succeeds, and offers an OK button. Pressing OK dismisses the dialog, stores "is_read_protocol"
 * as true through SpUtils, and then reports BUTTON_POSITIVE to a registered listener. The
 * request's Disposable is kept so onDestroy can stop a pending load.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.rensatro.tklive.databinding.DialogLiveProtocolBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.utils.SpUtils;
import com.blankj.utilcode.util.ScreenUtils;

import app.download.HttpManager;

import io.reactivex.disposables.Disposable;

/**
 * 协议对话框
 */
public final class LiveProtocolDialog extends AppCompatDialogFragment implements DialogInterface, View.OnClickListener {
    /**
     * Resolves to DialogInterface.OnClickListener through the implemented DialogInterface, which
     * is why the dialog can pass itself to onClick; it may be null.
     */
    private OnClickListener clickListener;

    private DialogLiveProtocolBinding binding;

    /**
     * Captured in onSubscribe so onDestroy can dispose a request that has not finished yet.
     */
    private Disposable disposable;

    /**
     * 加载协议页面
     */
    private void loadProtocol() {
        // Calls the Api's DefaultImpls helper with the created Api and the arguments null, 1 and
        // null; only onSuccess hides llLoading, so after a failure the loading view stays up and
        // ToastErrorSubscriber handles the error.
        Api.DefaultImpls.getLiveProtocol(HttpManager.getInstance().create(Api.class), null, 1, null)
                .compose(HttpManager.applySchedulers())
                .subscribe(new ToastErrorSubscriber<CommonResult>() {
                    @Override
                    protected void onSuccess(CommonResult result) {
                        // The content is HTML and is rendered as styled text before the loading
                        // view is swapped for it.
                        binding.tvContent.setText(Html.fromHtml(result.getContent()));
                        binding.llLoading.setVisibility(View.GONE);
                        binding.tvContent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onClick(View v) {
        // Only btnOk is wired to this listener; the preference is written after dismiss and before
        // the callback, so a listener that reads "is_read_protocol" already sees true.
        if (v == binding.btnOk) {
            dismiss();
            SpUtils.putPref("is_read_protocol", true);
            if (clickListener != null) {
                clickListener.onClick(this, BUTTON_POSITIVE);
            }
        }
    }

    public void setButtonClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DialogLiveProtocolBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touching outside never closes it. The window is 0.85 times ScreenUtils.getScreenWidth()
        // wide and 0.7 times ScreenUtils.getScreenHeight() high on a transparent background.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                window.setLayout(((int) (ScreenUtils.getScreenWidth() * 0.85)), ((int) (ScreenUtils.getScreenHeight() * 0.7)));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.tvTitle.setText("直播协议");
        binding.btnOk.setOnClickListener(this);
        // The load starts only after the binding exists, because onSuccess writes into it.
        loadProtocol();
    }
}
