package com.rensatro.tklive.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

/**
 * One-time guide to PK, shown over the anchor list the first time it opens in PK mode. Once shown
 * it is not shown again (preference "pk_guide_shown").
 */
public class GuideDialog extends android.app.Dialog {
    private static final String KEY = "pk_guide_shown";

    public static boolean shouldShow() {
        return !SpUtils.getPref(KEY, false);
    }

    public GuideDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        TextView text = new TextView(context);
        int padding = DensityUtils.dp2px(20);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setText("选择一位好物推荐官发起PK，对方接受后开始PK，PK结束后人气值高的一方获胜。\n点击任意处关闭");
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
    }

    @Override
    public void show() {
        super.show();
        SpUtils.putPref(KEY, true);
    }
}
