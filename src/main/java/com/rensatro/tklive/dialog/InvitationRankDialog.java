package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.fragment.InvitationDetailFragment;
import com.rensatro.tklive.fragment.InvitationRankTypeFragment;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.telmetia.jcx.R;

/**
 * The invitation ranking, opened from the top bar: the rankings (InvitationRankTypeFragment) and,
 * from a ranking's own-rank line, the people the user invited in that ranking's period
 * (InvitationDetailFragment), with a back arrow to the rankings. The rankings' invite button
 * closes the sheet and opens the room's share.
 */
public class InvitationRankDialog extends BaseBottomSheetDialogFragment implements EventResultListener {

    private InvitationRankTypeFragment rankFragment;
    private InvitationDetailFragment detailFragment;

    public static InvitationRankDialog newInstance() {
        return new InvitationRankDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_invitation_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            for (Fragment page : getChildFragmentManager().getFragments()) {
                if (page instanceof InvitationRankTypeFragment) {
                    rankFragment = (InvitationRankTypeFragment) page;
                } else if (page instanceof InvitationDetailFragment) {
                    detailFragment = (InvitationDetailFragment) page;
                }
            }
        }
        if (rankFragment == null) {
            rankFragment = InvitationRankTypeFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.viewContainer, rankFragment).commit();
        }
        view.findViewById(R.id.ivBack).setOnClickListener(v -> showRanks());
        EventRegistration registration = EventBus.register(EventCodes.INVITATION_RANK);
        registration.bindLifecycle(this);
        registration.setListener(this);
    }

    /**
     * Called by a type page when it becomes the current one: only the shown page's list scrolls
     * with the sheet, and the sheet looks for its scrolling list again.
     */
    public void onPageChanged() {
        for (Fragment page : rankFragment.getChildFragmentManager().getFragments()) {
            View list = page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            if (list != null) {
                list.setNestedScrollingEnabled(page.isResumed());
            }
        }
        ((View) requireView().getParent()).requestLayout();
    }

    /** A pair (stat_module, own rank) opens the invitations of that period; no values is the invite button. */
    @Override
    public void onEvent(@NonNull EventData data) {
        Pair<?, ?> pair = data.getValue(Pair.class);
        if (pair == null) {
            dismiss();
            EventBus.obtain(EventCodes.SHARE).post();
        } else {
            showInvitations(String.valueOf(pair.first));
        }
    }

    private void showInvitations(String rankType) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().hide(rankFragment);
        if (detailFragment == null) {
            detailFragment = InvitationDetailFragment.newInstance(rankType);
            transaction.add(R.id.viewContainer, detailFragment);
        } else {
            // shown again, the list reloads when its period is not the one it lists
            detailFragment.requireArguments().putString("rankType", rankType);
            transaction.show(detailFragment);
        }
        transaction.commit();
        requireView().findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
        ((TextView) requireView().findViewById(R.id.tvTitle)).setText("我的邀约");
    }

    private void showRanks() {
        getChildFragmentManager().beginTransaction().hide(detailFragment).show(rankFragment).commit();
        requireView().findViewById(R.id.ivBack).setVisibility(View.GONE);
        ((TextView) requireView().findViewById(R.id.tvTitle)).setText("邀请榜单");
    }
}
