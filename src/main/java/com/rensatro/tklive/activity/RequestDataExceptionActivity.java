/*
 * Shows a non-cancelable dialog with the intent's "message" extra. On confirm it clears the saved
 * login preferences and the login state, resets the HTTP base URL, and starts LoginActivity. It
 * then finishes itself.
 */
package com.rensatro.tklive.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.download.HttpManager;

import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

public class RequestDataExceptionActivity extends Activity implements DialogInterface.OnClickListener {
    private String errorMessage;

    private void showErrorDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // Back cannot dismiss the dialog, so the confirm button is the only way out.
        confirmDialog.setCancelable(false);
        confirmDialog.message(this.errorMessage);
        confirmDialog.setPositiveButton(R.string.confirm, this);
        confirmDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Any exception from clearing or launching is printed and swallowed, so finish() still
        // runs after confirm.
        try {
            SpUtils.putPref("phone", "");
            SpUtils.putPref("token", "");
            SpUtils.putPref("platform_id", "");
            SpUtils.putPref("YYSID", "");
            SpUtils.putPref("YYSName", "");
            DrawableUtils.clearLoginState(this);
            HttpManager.getInstance().setBaseUrl("https://service.example/platform/api/");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(268468224);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.errorMessage = getIntent().getStringExtra("message");
        showErrorDialog();
    }
}
