/*
 * Shows a user's profile card as a bottom sheet and lets the viewer follow or unfollow that user
 * or copy their ID. The UserInfo travels in the fragment arguments: newInstance writes it,
 * onCreate reads it back and onViewCreated binds it to the views. A follow tap sends a toggle
 * request. On success, the new state is written into the same UserInfo and posted on the event bus
 * as FOCUS_CHANGED. The nested UserInfoFetcher handles the case where only a user id is known: it
 * loads the profile through the event bus and opens this dialog with the result.
 */
package com.rensatro.tklive.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.DialogUserInfoBinding;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.model.LevInfo;
import com.rensatro.tklive.model.UserInfo;
import com.rensatro.tklive.utils.BUtils;
import com.bumptech.glide.Glide;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventSender;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;

import app.download.HttpManager;
import app.network.subscriber.HttpSubscriber;

import java.util.HashMap;

public class UserInfoDialog extends BaseBottomSheetDialogFragment {

    private DialogUserInfoBinding binding;

    /**
     * Read from the arguments in onCreate, so it is set before any view or click code uses it.
     */
    private UserInfo userInfo;

    private boolean requesting;

    public static UserInfoDialog newInstance(UserInfo userInfo) {
        UserInfoDialog dialog = new UserInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", userInfo);
        dialog.setArguments(args);
        return dialog;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // requesting blocks repeated taps while focusLiveClass is in flight. It is cleared on every
            // result.
            if (v == binding.tvFollow) {
                if (requesting) return;
                requesting = true;
                // Text color 0 is fully transparent, which hides the label while the progress bar
                // shows in its place.
                binding.tvFollow.setTextColor(0);
                binding.pbFollow.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap<>();
                params.put("unid", LiveSession.unid);
                params.put("wid", LiveSession.wid);
                params.put("group_id", LiveSession.groupId);
                // The target of the request is the user shown in this dialog.
                params.put("focus_xuid", userInfo.getId());
                followUser(params);
            } else if (v == binding.tvId) {
                // The raw id is copied, without the "ID: " prefix shown in tvId.
                ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", userInfo.getId());
                clipboard.setPrimaryClip(clip);
                BUtils.INSTANCE.showToast("复制成功");
            }
        }
    };

    private void followUser(HashMap<String, String> params) {
        HttpManager.getInstance()
                .create(Api.class)
                .focusLiveClass(params)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<CommonResult>() {
                    @Override
                    protected void onResult(boolean onSuccess, @Nullable CommonResult data, @Nullable Exception e) {
                        // Cleared first, so a failed request also re-enables the button.
                        requesting = false;

                        if (onSuccess) {
                            // The response's type decides the new state: "1" means now followed,
                            // and any other value, including null, is treated as not followed.
                            boolean focus = TextUtils.equals(data.getType(), "1");
                            if (focus) {
                                binding.tvFollow.setText("已关注");
                                Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                            } else {
                                binding.tvFollow.setText("+关注");
                                Toast.makeText(getContext(), "已取消关注", Toast.LENGTH_SHORT).show();
                            }

                            // Updates the shared object and posts it, so other FOCUS_CHANGED
                            // listeners can refresh their view of this user.
                            userInfo.set_focus(focus);
                            EventSender sender = EventBus.obtain(EventCodes.FOCUS_CHANGED);
                            sender.setValues(userInfo);
                            sender.post();
                        }
                        // Runs on failure as well, restoring the primary text color and hiding the
                        // progress bar.
                        binding.tvFollow.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary));
                        binding.pbFollow.setVisibility(View.GONE);
                    }
                });
    }

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        binding = DialogUserInfoBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragment arguments are kept when the framework recreates the fragment, so the profile is
        // still available after a restore.
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Glide.with(view)
                .load(userInfo.getThumb_pic())
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .dontAnimate()
                .into(binding.ivAvatar);

        binding.tvName.setText(userInfo.getName());
        binding.tvInfo.setText(userInfo.getInfo());
        binding.tvFansNum.setText(userInfo.getFans_num());
        binding.tvFocusNum.setText(userInfo.getFocus_num());
        binding.tvLikeNum.setText(userInfo.getLike_num());
        binding.tvId.setText("ID: " + userInfo.getId());
        binding.tvFollow.setOnClickListener(clickListener);
        binding.tvId.setOnClickListener(clickListener);

        // When the user is not followed, the button keeps the text from the layout.
        if (userInfo.is_focus()) {
            binding.tvFollow.setText("取消关注");
        }

        // The level badge is filled only for anchors, using the same level lookups as TaskDialog.
        if (userInfo.is_anchor()) {
            LevInfo levInfo = userInfo.getLevInfo();

            binding.tvLev.setText(levInfo.current.full_name);
            binding.tvLev.setBackgroundResource(TaskDialog.getLevBackgroundRes(levInfo.current.lev));
            binding.tvLev.setCompoundDrawablesWithIntrinsicBounds(TaskDialog.getLevIconRes(levInfo.current.lev), 0, 0, 0);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    protected float getDefaultDimAmount() {
        return 0.6f;
    }

    /**
     * Acts as a one-shot loader. Each show call builds a fetcher that registers for USER_INFO,
     * sends one request and unregisters on the first USER_INFO result.
     */
    public static class UserInfoFetcher implements EventResultListener {

        private FragmentManager fragmentManager;

        private UserInfoFetcher(String userId, FragmentManager fragmentManager) {
            // The processor, lifecycle binding and listener are set before requestUserInfo posts,
            // so a listener is in place when the result returns.
            EventRegistration registration = EventBus.register(EventCodes.USER_INFO);
            registration.setProcessor(new HttpSubscriber("common/user-info", CommonResult.class));
            registration.bindLifecycle(this);
            registration.setListener(this);

            this.fragmentManager = fragmentManager;
            requestUserInfo(userId);
        }

        /**
         * Builds the request from the session's wid and unid plus the target user id; module is
         * always "2" here.
         */
        private void requestUserInfo(String userId) {
            HashMap<String, String> params = new HashMap<>();
            params.put("wid", LiveSession.wid);
            params.put("unid", LiveSession.unid);
            params.put("user_id", userId);
            params.put("module", "2");

            EventSender sender = EventBus.obtain(EventCodes.USER_INFO);
            sender.setValues(params);
            sender.post();
        }

        /**
         * The new instance is not stored by the caller; its work starts in the constructor.
         */
        public static void show(String userId, FragmentManager fragmentManager) {
            new UserInfoFetcher(userId, fragmentManager);
        }

        @Override
        public void onEvent(@NonNull EventData eventData) {
            if (eventData.isEvent(EventCodes.USER_INFO)) {
                if (eventData.isSuccess()) {
                    CommonResult result = eventData.getResult(CommonResult.class);
                    // The info field is a JSON string, which GsonUtils parses into UserInfo before
                    // the dialog opens.
                    UserInfo userInfo = com.blankj.utilcode.util.GsonUtils.fromJson(result.getInfo(), UserInfo.class);
                    UserInfoDialog.newInstance(userInfo)
                            .show(fragmentManager, "UserInfoDialog");
                }
                // Runs on success and failure alike. It ends the registration and drops the
                // FragmentManager reference, so a failure opens nothing and later USER_INFO events
                // reach no fetcher.
                EventBus.getDefault().unregister(EventCodes.USER_INFO);
                fragmentManager = null;
            }
        }
    }


}
