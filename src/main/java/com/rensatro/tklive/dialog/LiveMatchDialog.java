/*
 * Shows a bottom-sheet dialog that fetches a live activity's info and hosts two child fragments in
 * its root view, switching between a match view and a rules view. onViewCreated adds the match
 * fragment and starts the first load, and each successful load stores the result in activityInfo
 * and hands it to the match fragment. The match fragment's callbacks either slide the rules
 * fragment in or trigger a reload. The rules fragment's confirm callback slides the match view
 * back. The activity id arrives as the "id" argument set through the Companion factory.
 */
package com.rensatro.tklive.dialog;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.rensatro.tklive.DensityUtils;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.fragment.LiveMatchFragment;
import com.rensatro.tklive.fragment.LiveMatchRulesFragment;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.ActivityInfo;
import com.telmetia.jcx.R;

import app.download.HttpManager;

import java.util.Map;

public final class LiveMatchDialog extends BaseBottomSheetDialogFragment {
    /**
     * Null until the first load succeeds, and onRefresh does nothing while it is null.
     */
    private ActivityInfo activityInfo;
    private LiveMatchFragment matchFragment;
    /**
     * Created lazily on the first onRefresh and then kept, so later switches only hide and show it
     * instead of adding another copy.
     */
    private LiveMatchRulesFragment rulesFragment;

    private final LiveMatchFragment.OnActionListener matchListener = new LiveMatchFragment.OnActionListener() {
        @Override
        public void onRefresh() {
            final ActivityInfo info = LiveMatchDialog.this.activityInfo;
            if (info != null) {
                FragmentTransaction transaction =
                        getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out);
                // On the first switch the rules fragment is added to the root view's container
                // with its listener and activity data; afterwards it is shown again and given the
                // current activity, so data from a reload in between reaches it.
                if (rulesFragment == null) {
                    rulesFragment = new LiveMatchRulesFragment();
                    rulesFragment.setListener(rulesListener);
                    rulesFragment.setActivity(info.getActivity());
                    transaction.hide(matchFragment).add(getRootView()
                            .getId(), rulesFragment).commit();
                } else {
                    transaction.hide(matchFragment)
                            .show(rulesFragment)
                            .commit();
                    rulesFragment.setActivity(info.getActivity());
                }
            }
        }

        @Override
        public void onCountdownEnd() {
            // When the countdown ends, the activity info is fetched again so the match fragment is
            // rebound with fresh data.
            loadActivity();
        }
    };

    private final LiveMatchRulesFragment.OnConfirmListener rulesListener =
            new LiveMatchRulesFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Reverses the slide with left-to-right animations; matchFragment stays added
                    // the whole time and is only hidden, so showing it again keeps its state.
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.left_to_right_in, R.anim.left_to_right_out)
                            .hide(rulesFragment)
                            .show(matchFragment)
                            .commit();
                }
            };

    /**
     * Sends the common session params plus "aid" from the arguments and "offset" as "0";
     * bindToLifecycle ties the subscription to this dialog, and onSuccess relies on matchFragment,
     * which exists once onViewCreated has run.
     */
    private void loadActivity() {
        Map<String, String> params = LiveSession.commonParams();
        params.put("aid", getArguments() == null ? null : getArguments()
                .getString("id"));
        params.put("offset", "0");
        HttpManager.getInstance().create(Api.class)
                .getActivityInit(params)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new ToastErrorSubscriber<ActivityInfo>() {
                    @Override
                    protected void onSuccess(ActivityInfo result) {
                        activityInfo = result;
                        matchFragment.bindActivityInfo(activityInfo);
                    }
                });
    }

    @Override
    protected float getHeightRatio() {
        // Height ratio handed to BaseBottomSheetDialogFragment.
        return 0.8f;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // No background drawable; the visible rounding comes from the outline clipping set up in
        // onViewCreated.
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_live_match, container, false);
    }

    /**
     * Only valid after onViewCreated, where matchFragment is created; it fetches the activity
     * again and asks the match fragment to reload its own data.
     */
    public void refresh() {
        loadActivity();
        matchFragment.reload();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDraggable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRootView().setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle reaches 8dp below the view's bottom edge with an 8dp radius, so
                // with clipToOutline only the top two corners look rounded while the bottom
                // corners lie outside the view.
                outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight() + DensityUtils.dp2px(8),
                        DensityUtils.dp2px(8)
                );
            }
        });
        getRootView().setClipToOutline(true);
        String activityId = getArguments() == null ? null : getArguments()
                .getString("id");
        // A missing id becomes "" for the fragment, while loadActivity still reads the raw
        // argument for "aid".
        matchFragment = LiveMatchFragment.Companion.newInstance(activityId == null ? "" : activityId);
        matchFragment.setOnActionListener(matchListener);
        getChildFragmentManager().beginTransaction()
                .add(getRootView().getId(), matchFragment)
                .commit();
        loadActivity();
    }

    /**
     * The Companion constructor is private, so this static instance is the only way to reach
     * newInstance.
     */
    public static final Companion factory = new Companion();

    public static final class Companion {

        private Companion() {}

        /**
         * 获取此Fragment的新实例
         *
         * @param activityId 活动id
         * @param ruleUrl    规则链接
         * @return 返回实例对象
         */
        public LiveMatchDialog newInstance(String activityId, String ruleUrl) {
            // "id" is read back by onViewCreated and loadActivity; ruleUrl is stored under "url".
            Bundle bundle = new Bundle();
            bundle.putString("id", activityId);
            bundle.putString("url", ruleUrl);
            LiveMatchDialog fragment = new LiveMatchDialog();
            fragment.setArguments(bundle);
            return fragment;
        }

    }

}
