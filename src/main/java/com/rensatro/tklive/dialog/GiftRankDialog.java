/*
 * Inflates the sheet and, once its view exists, requests the rank setup for the current room with
 * ids from LiveSession. Pager and tabs are built only when that response arrives. Each page gets
 * its type's value together with the shared module list, and the tab strip takes its labels from
 * the adapter's page titles.
 */
package com.rensatro.tklive.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.fragment.GiftRankFragment;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.GiftRankInit;
import com.telmetia.jcx.R;

import app.download.HttpManager;

/**
 * The room's gift and contribution ranking, opened from the top bar. The server's setup names the
 * rank types, each a page of its own (a GiftRankFragment), and the periods every page has as tabs.
 */
public class GiftRankDialog extends BaseBottomSheetDialogFragment {

    public static GiftRankDialog newInstance() {
        return new GiftRankDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_gift_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is bound to this fragment's lifecycle so it is dropped when the matching end
        // event arrives, before showPages could touch a view that is gone.
        HttpManager.getInstance().create(Api.class)
                .getGiftsInit(LiveSession.liveId, LiveSession.wid)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<GiftRankInit>() {
                    @Override
                    protected void onSuccess(@NonNull GiftRankInit init) {
                        showPages(init);
                    }
                });
    }

    private void showPages(GiftRankInit init) {
        ViewPager viewPager = requireView().findViewById(R.id.viewPager);
        // Pages are children of this dialog; only the current page reaches RESUMED, and the state
        // adapter destroys pages that leave the window while keeping their saved state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // One page per type from the server: an empty type list gives an empty pager and
                // no tabs.
                return init.getTypes().size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return GiftRankFragment.newInstance(init.getTypes().get(position).getValue(), init.getModules());
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return init.getTypes().get(position).getLabel();
            }
        });
        SlidingTabLayout tabLayout = requireView().findViewById(R.id.tabLayout);
        // Attached after the adapter is set, because the tab layout reads the titles and the page
        // count from it.
        tabLayout.setViewPager(viewPager);
    }
}
