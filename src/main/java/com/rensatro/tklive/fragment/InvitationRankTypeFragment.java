/*
 * Hosts a ViewPager with two leaderboard pages, each an InvitationRankFragment built with a base
 * stat_module: 4 for the total board and 1 for the room board. Each page change is reported to the
 * parent InvitationRankDialog through a posted call.
 */
package com.rensatro.tklive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensatro.tklive.dialog.InvitationRankDialog;
import com.rensatro.tklive.model.Label;
import com.flyco.tablayout.SlidingTabLayout;
import com.telmetia.jcx.R;

import java.util.Arrays;
import java.util.List;

/**
 * 邀请榜单类型内容 即  总榜单  房间榜单
 */
public class InvitationRankTypeFragment extends Fragment {

    /**
     * Kept across view recreation; when it is reused, it is first detached from its old parent.
     */
    private View rootView;

    private ViewPager viewPager;

    public static InvitationRankTypeFragment newInstance() {
        return new InvitationRankTypeFragment();
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Posted so the dialog is notified after the page-change dispatch has finished.
            viewPager.post(this::notifyDialogPageChanged);
        }

        private void notifyDialogPageChanged() {
            // The parent fragment must be an InvitationRankDialog, or this cast throws.
            InvitationRankDialog parentFragment = (InvitationRankDialog) getParentFragment();
            parentFragment.onPageChanged();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invitation_rank_type, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SlidingTabLayout slidingTabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // Removing before adding keeps the listener from being registered twice when the view is
        // created again.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        List<Label> labels = Arrays.asList(
                new Label("总榜单", 4),
                new Label("房间榜单", 1)
        );
        LabelPagerAdapter adapter = new LabelPagerAdapter(getChildFragmentManager(), labels);
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager);
    }

    private static class LabelPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Label> labels;

        LabelPagerAdapter(@NonNull FragmentManager fm, List<Label> labels) {
            // Only the visible page is resumed, so each InvitationRankFragment starts its
            // first-resume load when its page is shown.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.labels = labels;
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The label's value becomes the page's base stat_module.
            return InvitationRankFragment.newInstance(labels.get(position).getValue());
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return labels.get(position).getLabel();
        }
    }
}
