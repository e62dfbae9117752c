/*
 * Settings screen that routes taps on seven rows to other screens, confirmation dialogs, or an app
 * update check. Cache size is measured and cleared on an RxJava IO thread, and the result is
 * posted back to the main thread. Those subscriptions sit in a CompositeDisposable that is cleared
 * in onDestroyView, so their callbacks stop writing to the binding once the view is gone. The
 * version check is bound to the fragment's Rx lifecycle and, when the server reports an update,
 * builds and starts a download manager. Logout overwrites the stored session values, resets the
 * HTTP base URL, and restarts at the login screen with the other activities finished.
 */
package com.rensatro.tklive.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.rensatro.tklive.activity.CancelAccountActivity;
import com.rensatro.tklive.activity.LiveProtocolActivity;
import com.rensatro.tklive.activity.LiveStrategyListActivity;
import com.rensatro.tklive.activity.login.LoginStepOneActivity;
import com.rensatro.tklive.activity.web.CommonWebActivity;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.databinding.FragmentSettingBinding;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.HttpCallback;
import com.rensatro.tklive.model.VersionInfo;
import com.rensatro.tklive.utils.CacheUtils;
import com.rensatro.tklive.utils.FileNameUtils;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.rensatro.tklive.utils.ToastHelper;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.telmetia.jcx.R;
import com.tclibrary.updatemanager.UpdateManager;

import app.download.HttpManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import q.rorbin.badgeview.QBadgeView;

public final class SettingFragment extends BaseFragment {
    /**
     * Set in onCreateView and read by the click handler and the Rx callbacks, so it is only usable
     * while the view exists.
     */
    private FragmentSettingBinding binding;
    /**
     * Holds the cache-size and cache-clear subscriptions. clear() disposes them but keeps the
     * container usable, so a recreated view can add new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the manager built by the latest startUpdateDownload call and is replaced on each
     * update that is found.
     */
    private com.azhon.appupdate.manager.DownloadManager updater;

    /**
     * One listener shared by all seven rows, which dispatches on view identity against the binding
     * fields; a view not listed here does nothing.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {

        @RequiresApi(api = 23)
        @Override
        protected void onSingleClick(View v) {
            if (v == binding.liveProtocolLayout) {
                ActivityUtils.startActivity(requireActivity(), LiveProtocolActivity.class);
            }else if (v == binding.cleanCacheLayout) {
                showClearCacheDialog();
            } else if (v == binding.checkVersionLayout) {
                checkUpdate();
            } else if (v == binding.logoutText) {
                showLogoutDialog();
            }else if (v == binding.liveStrategyLayout) {
                ActivityUtils.startActivity(requireActivity(), LiveStrategyListActivity.class);
            }else if (v == binding.liveProtocolYsLayout) {
                // Opens a fixed web page in CommonWebActivity, with the four trailing arguments
                // passed as empty strings.
                CommonWebActivity.start(requireActivity(),"https://shop.example/pri-app.html", "", "", "","");
            }else if (v == binding.cancelLayout) {
                ActivityUtils.startActivity(requireActivity(), CancelAccountActivity.class);
            }
        }
    };

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        binding = FragmentSettingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes any cache job still running, so its subscriber never sets text on a destroyed
        // binding.
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.liveProtocolLayout.setOnClickListener(clickListener);
        binding.cleanCacheLayout.setOnClickListener(clickListener);
        binding.checkVersionLayout.setOnClickListener(clickListener);
        binding.logoutText.setOnClickListener(clickListener);
        binding.liveStrategyLayout.setOnClickListener(clickListener);
        binding.liveProtocolYsLayout.setOnClickListener(clickListener);
        binding.cancelLayout.setOnClickListener(clickListener);
        showVersionName();
        loadCacheSize();
    }

    /**
     * Measures the cache on an IO thread and shows the single emitted string in cacheSizeText on
     * the main thread.
     */
    private void loadCacheSize() {
        Disposable disposable = Observable.<String>create(emitter -> emitter.onNext(CacheUtils.getCacheSize(getContext())))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(s -> binding.cacheSizeText.setText(s));
        disposables.add(disposable);
    }

    /**
     * Only onSuccess is overridden here. bindToLifecycle ends the request together with the
     * fragment lifecycle, so a late response does not reach a detached fragment.
     */
    private void checkUpdate() {
        // Kotlin default-argument call: the first parameter keeps its default value
        Api.DefaultImpls.checkVersion(HttpManager
                .getInstance()
                .create(Api.class), null, 1, null)
                .compose(HttpManager.applySchedulers())
                .compose(getRxLifecycle().bindToLifecycle())
                .subscribe(new HttpCallback<VersionInfo>() {
                    @Override
                    protected void onSuccess(VersionInfo data) {
                        // is_update selects the path: true starts the download, and false only
                        // shows a toast.
                        if (data.is_update) {
                            startUpdateDownload(data);
                        } else {
                            ToastHelper.show(ToastUtils.make(), "已是最新版");
                        }
                    }
                });
    }

    /**
     * Clearing and re-measuring run in the same background task, so the size shown afterwards is
     * what remains after the clear. The toast is shown on the main thread together with the new
     * size.
     */
    private void clearCache() {
        Disposable disposable = Observable.<String>create(emitter -> {
            CacheUtils.clearCache(getContext());
            emitter.onNext(CacheUtils.getCacheSize(getContext()));
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(s -> {
                    binding.cacheSizeText.setText(s);
                    ToastHelper.show(ToastUtils.make(), "缓存已清除");
                });
        disposables.add(disposable);
    }

    /**
     * Maps the server's VersionInfo onto the download builder: URL, file name taken from the URL,
     * version name, description and the forced-upgrade flag.
     */
    private void startUpdateDownload(VersionInfo data) {
        com.azhon.appupdate.manager.DownloadManager.Builder builder = new com.azhon.appupdate.manager.DownloadManager.Builder(requireActivity());
        builder.apkUrl(data.url);
        builder.showNewerToast(true);
        builder.apkName(FileNameUtils.getFileName(data.url));
        builder.smallIcon(R.mipmap.ic_launcher);
        builder.apkVersionCode(1);
        builder.apkVersionName(data.version);
        // apkSize is set only when the server sends one; otherwise the builder keeps its own
        // default.
        if (data.getApkSize() != null) builder.apkSize(data.getApkSize());
        builder.apkDescription(data.content);
        builder.jumpInstallPage(true);
        builder.showNotification(true);
        builder.showBgdToast(false);
        // is_important decides whether the upgrade is forced.
        builder.forcedUpgrade(data.is_important);
        updater = builder.build();
        // The download starts only when the builder returned a manager.
        if (updater != null) updater.download();
    }

    /**
     * Shows "v" plus the installed versionName, for example "2.3.1" becomes "v2.3.1". When
     * UpdateManager reports a newer version, it also attaches a badge to the check-version row,
     * placed at its start and vertically centred.
     */
    private void showVersionName() {
        try {
            String versionName = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            binding.versionText.setText(String.format("v%s", versionName));
            if (UpdateManager.hasNewVersion()) {
                QBadgeView badgeView = new QBadgeView(requireContext());
                badgeView.bindTarget(binding.checkVersionLayout).setShowShadow(false)
                        .setBadgeText("新版本")
                        .setBadgePadding(7, true)
                        .setBadgeGravity(Gravity.START | Gravity.CENTER_VERTICAL)
                        .setGravityOffset(125, 0, true);
            }
        } catch (Throwable throwable) {
            // getPackageInfo declares a checked NameNotFoundException. sneakyThrow rethrows it
            // unwrapped, so this method needs no throws clause. The throw keyword is only there to
            // satisfy the compiler, since sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Both buttons share onClearCacheConfirm, which tells them apart by the which argument.
     */
    private void showClearCacheDialog() {
        ConfirmDialog dialog = new ConfirmDialog(requireContext());
        dialog.message("是否要清除缓存？");
        dialog.setPositiveButton(R.string.confirm, this::onClearCacheConfirm);
        dialog.setNegativeButton(R.string.cancel, this::onClearCacheConfirm);
        dialog.show();
    }

    private void onClearCacheConfirm(DialogInterface dialog, int which) {
        // Only the positive button clears the cache; either button dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            clearCache();
        }
        dialog.dismiss();
    }

    private void showLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(requireContext());
        dialog.message("是否退出登录？");
        dialog.setPositiveButton(R.string.confirm, this::onLogoutConfirm);
        dialog.setNegativeButton(R.string.cancel, this::onLogoutConfirm);
        dialog.show();
    }

    /**
     * On confirm, overwrites five stored session preferences and clears the login state before
     * leaving for the login screen.
     */
    private void onLogoutConfirm(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SpUtils.putPref("phone", "");
            SpUtils.putPref("token", "");
            SpUtils.putPref("platform_id", "");
            SpUtils.putPref("YYSID", "");

            SpUtils.putPref("YYSName", "");

            DrawableUtils.clearLoginState(getActivity());

            // Resets the shared HttpManager base URL to a fixed address, so requests after logout
            // no longer use any URL set during the session.
            HttpManager.getInstance().setBaseUrl("https://shop.example/platform/api/");
            Intent intent = new Intent(requireActivity(), LoginStepOneActivity.class);
            // NEW_TASK with CLEAR_TOP, followed by finishOtherActivities, leaves only the login
            // activity, so Back cannot return to the logged-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityUtils.startActivity(intent);
            ActivityUtils.finishOtherActivities(LoginStepOneActivity.class);
        }
        dialog.dismiss();
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
