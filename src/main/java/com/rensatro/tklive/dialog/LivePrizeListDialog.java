/*
 * Bottom-sheet dialog that reads an integer "type" argument, shows a title for it, and embeds one
 * of four list fragments in flContainer, passing its own arguments on unchanged. onViewCreated
 * reads type and sets the header. onActivityCreated, which the fragment lifecycle calls after it,
 * picks the child fragment from that type; if they ran in the other order, type would still hold
 * its default of 1. The header's back button is hidden and the icon button closes the dialog.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rensatro.tklive.databinding.DialogTitleFragmentBinding;
import com.rensatro.tklive.fragment.LiveDrawListFragment;
import com.rensatro.tklive.fragment.LivePointsListFragment;
import com.rensatro.tklive.fragment.LivePrizeListFragment;
import com.rensatro.tklive.fragment.LiveQuanListFragment;
import com.telmetia.jcx.R;

/**
 * 奖品列表对话框
 */
public final class LivePrizeListDialog extends BaseBottomSheetDialogFragment {

    private DialogTitleFragmentBinding binding;
    /**
     * Starts at 1 and is overwritten in onViewCreated, which onActivityCreated depends on.
     */
    private int type = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogTitleFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDraggable(false);
        // Types 4, 5, 7 and 8 share the points list, 6 uses the draw list, 10 the quan list, and
        // every other value, including 1, 2, 3 and 0, the prize list; each child gets the tag
        // "javaClass" and the same arguments Bundle.
        if (type == 4 || type == 5 || type == 7 || type == 8) {
            Fragment fragment = new LivePointsListFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager()
                    .beginTransaction()
                    .add(binding.flContainer.getId(), fragment, "javaClass").commit();
        } else if (type == 6) {
            Fragment fragment = new LiveDrawListFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager()
                    .beginTransaction()
                    .add(binding.flContainer.getId(), fragment, "javaClass").commit();
        } else if (type == 10) {
            Fragment fragment = new LiveQuanListFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager()
                    .beginTransaction()
                    .add(binding.flContainer.getId(), fragment, "javaClass").commit();
        } else {
            Fragment fragment = new LivePrizeListFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager()
                    .beginTransaction()
                    .add(binding.flContainer.getId(), fragment, "javaClass").commit();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With arguments present but no "type" key, getInt returns 0, so the title falls to "详情"
        // and the prize list is used; with no arguments at all, type is 1.
        type = getArguments() != null ? getArguments().getInt("type") : 1;
        switch (type) {
            case 1:
                binding.tvTitle.setText("福袋");
                break;
            case 2:
                binding.tvTitle.setText("优惠券");
                break;
            case 3:
                binding.tvTitle.setText("红包");
                break;
            case 4:
                binding.tvTitle.setText("积分");
                break;
            case 5:
                binding.tvTitle.setText("成长值");
                break;
            case 6:
                binding.tvTitle.setText("抽奖");
                break;
            case 7:
                binding.tvTitle.setText("金豆");
                break;
            case 8:
                // Type 8 shares type 1's title but loads the points list, not the prize list.
                binding.tvTitle.setText("福袋");
                break;
            default:
                binding.tvTitle.setText("详情");
                break;
        }
        // The back button is hidden, and the icon button is given a close image and dismisses the
        // dialog instead.
        binding.btnBack.setVisibility(View.GONE);
        binding.btnIcon.setImageResource(R.mipmap.icon_diaog_close);
        binding.btnIcon.setVisibility(View.VISIBLE);
        binding.btnIcon.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected float getHeightRatio() {
        // Height ratio handed to BaseBottomSheetDialogFragment.
        return 0.75f;
    }
}
