package com.rensatro.tklive.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.model.Anchor;
import com.telmetia.jcx.R;

/**
 * An anchor's invitation to PK (or, with link = true, to a link-up): accept or refuse it, and the
 * "不再接收" box (never receive invitations) whose state the plugin sends with the answer.
 */
public class InviteDialog extends android.app.Dialog {

    public interface OnInviteEventListener {
        void onAccept(Anchor anchor);

        void onRefuse(Anchor anchor);
    }

    private final boolean link;
    private final TextView text;
    private final CheckBox neverReceive;
    private Anchor inviter;
    private OnInviteEventListener listener;

    public InviteDialog(Activity activity) {
        this(activity, false);
    }

    public InviteDialog(Activity activity, boolean link) {
        super(activity, R.style.DialogStyle);
        this.link = link;
        int padding = DensityUtils.dp2px(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        root.addView(text);
        neverReceive = new CheckBox(activity);
        neverReceive.setText(link ? "不再接收连线邀请" : "不再接收PK邀请");
        root.addView(neverReceive);
        LinearLayout buttons = new LinearLayout(activity);
        Button refuse = new Button(activity);
        refuse.setText("拒绝");
        refuse.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onRefuse(inviter);
        });
        Button accept = new Button(activity);
        accept.setText("接受");
        accept.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onAccept(inviter);
        });
        buttons.addView(refuse, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(accept, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
        setCancelable(false);
    }

    public void setOnInviteEventListener(OnInviteEventListener listener) {
        this.listener = listener;
    }

    public void setInviter(Anchor anchor) {
        this.inviter = anchor;
        String name = anchor == null || anchor.name == null ? "" : anchor.name;
        text.setText(name + (link ? " 邀请你连线" : " 邀请你PK"));
    }

    /** receiving: the plugins' flag, true while invitations are received (never_receive 2); "不再接收" is ticked when they are not. */
    public void setNeverReceive(boolean receiving) {
        neverReceive.setChecked(!receiving);
    }

    /** Whether invitations stay received ("不再接收" not ticked), as the plugins send it (never_receive 2). */
    public boolean isChecked() {
        return !neverReceive.isChecked();
    }
}
