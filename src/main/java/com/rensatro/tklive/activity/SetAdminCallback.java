/*
 * Shows a success toast once the admin list is saved; failures are left to the
 * ToastErrorSubscriber base.
 */
package com.rensatro.tklive.activity;

import androidx.annotation.NonNull;

import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.utils.ToastHelper;
import com.blankj.utilcode.util.ToastUtils;

public final class SetAdminCallback extends ToastErrorSubscriber<BaseResult> {
    @Override
    protected void onSuccess(@NonNull BaseResult result) {
        ToastUtils toast = ToastUtils.make();
        ToastHelper.show(toast, "设置成功");
    }

    SetAdminCallback() {
    }
}
