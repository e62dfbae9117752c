/*
 * Shows one EditText holding the fans group's name and, on save, posts the trimmed text as
 * gang_name along with the session's common parameters. setFansGroup may come before or after the
 * view exists: it fills the field at once if the view is built, and otherwise onCreateView fills
 * it. Each time the page becomes visible, the parent dialog's save button is shown. On success the
 * shared FansGroup object takes the new name before the parent dialog's resetTitle is called.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.FansGroupDialog;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.FansGroup;
import com.rensatro.tklive.utils.BUtils;

import java.util.Map;

import app.download.HttpManager;

/**
 * Renames the room's fans group (FansGroupDialog's "粉丝团名称" page): the name field, with the
 * dialog's save button shown while the page is; save() sends it to live/live-setGangName and, once
 * saved, the dialog takes the new title and goes back to the member list.
 */
public class FansGroupEditFragment extends BaseFragment {
    private FansGroup fansGroup;
    private EditText nameEdit;

    public void setFansGroup(FansGroup fansGroup) {
        this.fansGroup = fansGroup;
        // Both checks matter: before onCreateView the field is null, and a null group leaves the
        // field as it was.
        if (nameEdit != null && fansGroup != null) nameEdit.setText(fansGroup.gang_name);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        nameEdit = new EditText(requireContext());
        int padding = DensityUtils.dp2px(16);
        nameEdit.setPadding(padding, padding, padding, padding);
        nameEdit.setHint("请输入粉丝团名称");
        if (fansGroup != null) nameEdit.setText(fansGroup.gang_name);
        return nameEdit;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onHiddenChanged only fires on later hide or show changes, so it is called by hand here
        // to show the save button the first time.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a visible page inside FansGroupDialog touches the button; hiding this page does not
        // hide the button here.
        if (!hidden && getParentFragment() instanceof FansGroupDialog) {
            ((FansGroupDialog) getParentFragment()).getSaveButton().setVisibility(View.VISIBLE);
        }
    }

    public void save() {
        // A missing view counts as empty input, and spaces are trimmed, so a name of only spaces
        // is refused with the toast below.
        String name = nameEdit == null ? "" : nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            BUtils.INSTANCE.showToast("请输入粉丝团名称");
            return;
        }
        Map<String, String> params = LiveSession.commonParams();
        params.put("gang_name", name);
        // The request is bound to this fragment's lifecycle, so its result is dropped if the
        // fragment goes away first; ToastErrorSubscriber handles failures.
        HttpManager.getInstance().create(Api.class).setGangName(params)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new ToastErrorSubscriber<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The local group object changes only after the server accepts the name,
                        // so it matches what was saved.
                        if (fansGroup != null) fansGroup.gang_name = name;
                        BUtils.INSTANCE.showToast("保存成功");
                        if (getParentFragment() instanceof FansGroupDialog) {
                            ((FansGroupDialog) getParentFragment()).resetTitle();
                        }
                    }
                });
    }
}
