/*
 * A title-less DialogFragment whose text is all set in code. It cannot be cancelled, so the back
 * key and outside touches leave it open. Either button closes the dialog and then passes the
 * dialog and the button constant to the listener.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rensatro.tklive.databinding.DialogUserProtocolBinding;
import com.telmetia.jcx.R;

/**
 * First-start notice on the user agreement and privacy policy. It cannot be cancelled: the user
 * picks agree ({@link DialogInterface#BUTTON_POSITIVE}) or refuse
 * ({@link DialogInterface#BUTTON_NEGATIVE}); either closes it and is passed to the listener.
 */
public class UserProtocolDialog extends DialogFragment {
    /**
     * A plain field that is not saved with fragment state, so after the fragment is recreated it
     * is null until set again.
     */
    private DialogInterface.OnClickListener buttonClickListener;

    public void setButtonClickListener(@Nullable DialogInterface.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is created, as setStyle requires.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        DialogUserProtocolBinding binding = DialogUserProtocolBinding.inflate(inflater, container, false);
        binding.tvContent.setText("欢迎使用本应用！在使用前，请仔细阅读《用户服务协议》和《隐私政策》。"
                + "我们会按照协议收集和使用您的手机号、设备信息和位置等信息，用于登录、直播和推荐服务，"
                + "未经您的同意不会向第三方提供。点击“同意”即表示您已阅读并同意上述协议。");
        binding.tvFw.setText("《用户服务协议》");
        binding.tvYs.setText("《隐私政策》");
        binding.btnOk.setText("同意");
        binding.btnCancel.setText("不同意");
        binding.btnOk.setOnClickListener(v -> onButton(DialogInterface.BUTTON_POSITIVE));
        binding.btnCancel.setOnClickListener(v -> onButton(DialogInterface.BUTTON_NEGATIVE));
        return binding.getRoot();
    }

    private void onButton(int which) {
        // The dialog is fetched before dismissing, so the listener still receives the instance.
        // dismissAllowingStateLoss lets a tap close the dialog even after the host's state has
        // been saved.
        Dialog dialog = getDialog();
        dismissAllowingStateLoss();
        // With no listener, a button only closes the dialog.
        if (buttonClickListener != null) {
            buttonClickListener.onClick(dialog, which);
        }
    }
}
