package com.rensatro.tklive.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.telmetia.jcx.R;

public class LivePkTipDialog extends DialogFragment {

    private void dismissTip(View view) {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are ignored and onStart sizes the
        // window instead.
        View view = inflater.inflate(R.layout.dialog_live_pk_tips, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window background is transparent, the width is 0.8 times x.e(), and the height wraps
        // the content.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvContent = view.findViewById(R.id.tvContent);
        view.findViewById(R.id.btnOk).setOnClickListener(v -> dismissTip(v));
        // This text is fixed, and the durations and ×10 ratio it states are only displayed.
        // Nothing here enforces them.
        tvContent.setText("【1】怎样开始PK？\n" +
                "好物推荐官间互相邀请进行2人PK，在PK阶段（5分30秒）人气值高的一方获胜。获胜方可在下一阶段的“惩罚时间”(2分钟)内对负方进行约定的惩罚游戏。\n" +
                "\n" +
                "【2】PK胜负如何判定？\n" +
                "1、人气值高的一方获胜，人气值相等则为平局，“惩罚时间”变为“交流时间”（2分钟）；\n" +
                "2、PK阶段一方提前结束PK，另一方自动获胜；\n" +
                "3、PK阶段一方因为网络原因断开直播，另一方自动获胜；\n" +
                "\n" +
                "【3】如何获得人气值？\n" +
                "观众赠送好物推荐官礼物，以礼物金额值乘10的人气值（如10豆，则加100人气值），不限次数；");
    }
}
