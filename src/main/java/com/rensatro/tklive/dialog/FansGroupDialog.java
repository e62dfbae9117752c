/*
 * Shows a bottom sheet that lists a fans group and can slide to an edit page inside the same
 * container. setGroup has to be called before the view is created, because onViewCreated reads the
 * group's name and hands the group to the list page. Edit hides the list and shows the edit page,
 * and back reverses that; both fade the header buttons in or out and swap the title. Save
 * delegates to the edit page, and resetTitle refreshes the title and then goes back to the list
 * through the back button's click path.
 */
package com.rensatro.tklive.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.DialogFansGroupBinding;
import com.rensatro.tklive.fragment.FansGroupEditFragment;
import com.rensatro.tklive.fragment.FansGroupListFragment;
import com.rensatro.tklive.model.FansGroup;
import com.rensatro.tklive.utils.DrawableUtils;
import com.telmetia.jcx.R;

public class FansGroupDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    private DialogFansGroupBinding binding;

    private FansGroupListFragment listFragment;
    private FansGroupEditFragment editFragment;
    /**
     * Needed from onViewCreated on: it supplies the title, the data for both pages and the help
     * page URL.
     */
    private FansGroup group;

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = DialogFansGroupBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected float getHeightRatio() {
        // Passed to BaseBottomSheetDialogFragment as this sheet's height ratio.
        return 0.7f;
    }

    public TextView getSaveButton() {
        return binding.btnSave;
    }

    /**
     * Re-reads gang_name, so it reflects a name changed after saving, and then runs the same steps
     * as tapping back.
     */
    public void resetTitle() {
        binding.tvTitle.setText(DrawableUtils.ellipsize(group.gang_name, 26));
        binding.btnBack.performClick();
    }

    public void setGroup(FansGroup group) {
        this.group = group;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.btnBack.setOnClickListener(this);
        binding.btnEdit.setOnClickListener(this);
        binding.btnHow.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);

        binding.tvTitle.setText(DrawableUtils.ellipsize(group.gang_name, 26));

        // The list page survives view recreation, and replace puts it back into the container each
        // time.
        if (listFragment == null) {
            listFragment = new FansGroupListFragment();
        }

        listFragment.setFansGroup(group);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, listFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {

        if (v == binding.btnBack) {
            // Hides a keyboard that may still be open from editing before the edit page goes away.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // The edit page is hidden rather than removed, so opening edit again reuses it.
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.left_to_right_in, R.anim.left_to_right_out)
                    .hide(editFragment)
                    .show(listFragment)
                    .commit();

            // Fades back out and only marks it GONE when the fade ends. The fade-ins below pass a
            // null listener so that an older end callback cannot hide a button that is being shown
            // again.
            binding.btnBack.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.btnBack.setVisibility(View.GONE);
                }
            }).start();

            binding.btnHow.setVisibility(View.VISIBLE);
            binding.btnHow.animate().alpha(1f).setDuration(400).setListener(null).start();
            binding.btnEdit.setVisibility(View.VISIBLE);
            binding.btnEdit.animate().alpha(1f).setDuration(400).setListener(null).start();
            binding.btnSave.setVisibility(View.GONE);

            binding.tvTitle.setText(DrawableUtils.ellipsize(group.gang_name, 26));

        } else if (v == binding.btnEdit) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out);
            // The first edit adds the edit page; later edits show the existing one and hand it the
            // group again.
            if (editFragment == null) {
                editFragment = new FansGroupEditFragment();
                editFragment.setFansGroup(group);
                transaction.hide(listFragment).add(R.id.fragmentContainer, editFragment).commit();
            } else {
                editFragment.setFansGroup(group);
                transaction.hide(listFragment).show(editFragment).commit();
            }

            binding.btnBack.setVisibility(View.VISIBLE);
            binding.btnBack.animate().alpha(1f).setDuration(400).setListener(null).start();

            binding.btnHow.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.btnHow.setVisibility(View.GONE);
                }
            }).start();
            binding.btnEdit.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.btnEdit.setVisibility(View.GONE);
                }
            }).start();

            // While editing, the title is a fixed label instead of the group name.
            binding.tvTitle.setText("粉丝团名称");

        } else if (v == binding.btnHow) {
            // isInnerJump is set before the web page opens; the page gets the group's help URL and
            // the current session ids.
            LiveSession.isInnerJump = true;
            CommonWebActivity.startWithRefresh(getActivity(), group.gang_tips_url, LiveSession.liveId, LiveSession.wid, LiveSession.groupId, LiveSession.unid, false);

        } else if (v == binding.btnSave) {
            editFragment.save();
        }
    }

}
