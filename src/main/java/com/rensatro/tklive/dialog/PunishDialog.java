package com.rensatro.tklive.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.rensatro.tklive.DensityUtils;
import com.telmetia.jcx.R;

/**
 * Result of a PK when the punishment time starts: won (0), lost (1) or a tie (2), and how long the
 * punishment lasts. A tap closes it.
 */
public class PunishDialog extends android.app.Dialog {
    private final TextView text;
    private int result;
    private int punishDuration;

    public PunishDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        text = new TextView(activity);
        int padding = DensityUtils.dp2px(20);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
        render();
    }

    public void setResult(int result) {
        this.result = result;
        render();
    }

    /** In seconds. */
    public void setPunishDuration(int seconds) {
        this.punishDuration = seconds;
        render();
    }

    private void render() {
        String head = result == 0 ? "PK胜利" : result == 1 ? "PK失败" : "平局";
        text.setText(head + "\n惩罚时间 " + punishDuration / 60 + "分" + punishDuration % 60 + "秒");
    }
}
