/*
 * Shows one recorded live-stream playback in a player and lets the user edit its title, visibility
 * and watch mode (free, paid or password, with price and benefit), share it, delete it or browse
 * its commodity explanations. The Playback read from the launching intent is the shared state.
 * populateViews copies it into the views, saveChanges compares the views back against it and sends
 * an update only when something differs, and finishWithResult hands the mutated object back to the
 * caller. Type options and share data are fetched on the first tap of their buttons and kept on
 * the same object.
 */
package com.rensatro.tklive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.databinding.ActivityPlaybackDetailBinding;
import com.rensatro.tklive.dialog.BottomActionSheet;
import com.rensatro.tklive.dialog.CommodityExplainListDialog;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.dialog.ShareDialog;
import com.rensatro.tklive.http.Api;
import com.rensatro.tklive.http.ToastErrorSubscriber;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.model.Label;
import com.rensatro.tklive.model.Playback;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.ToastHelper;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import app.download.HttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlaybackDetailActivity extends BaseActivity {

   private ActivityPlaybackDetailBinding binding;
   private Playback playback;
   /**
    * Working watch mode: 0 is free, 1 is paid, and any other value is handled as password mode. It
    * is copied into playback only by saveChanges.
    */
   private int payType;
   /**
    * Set when the explanation dialog reports a new remaining count, so that back or save still
    * returns the playback to the caller.
    */
   private boolean explainChanged;
   /**
    * Stays false until onCreate finishes, so checking the benefit switch during populateViews
    * shows the group without scrolling.
    */
   private boolean ready;
   private final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
      if (isChecked) {
         binding.groupBenefit.setVisibility(View.VISIBLE);
         if (ready) {
            scrollToBottomDelayed();
         }
      } else {
         binding.groupBenefit.setVisibility(View.GONE);
      }
   };
   /**
    * Hides the delete and save buttons while fullscreen and restores them on exit. The small
    * return button goes through onBackPressed, so fullscreen is left before the screen closes.
    */
   private final SuperPlayerView.OnSuperPlayerViewCallback playerCallback = new SuperPlayerView.OnSuperPlayerViewCallback() {
      @Override
      public void onClickFloatCloseBtn() {
         Log.e("tian", "onClickFloatCloseBtn");
      }

      @Override
      public void onClickSmallReturnBtn() {
         onBackPressed();
      }

      @Override
      public void onStartFloatWindowPlay() {
         Log.e("tian", "onStartFloatWindowPlay");
      }

      @Override
      public void onStartFullScreenPlay() {
         binding.btnDelete.setVisibility(View.GONE);
         binding.btnSave.setVisibility(View.GONE);
      }

      @Override
      public void onStopFullScreenPlay() {
         binding.btnDelete.setVisibility(View.VISIBLE);
         binding.btnSave.setVisibility(View.VISIBLE);
      }
   };

   @Override
   protected boolean isTitleBarVisible() {
      return false;
   }

   @Override
   protected View getContentView() {
      return binding.getRoot();
   }

   @Override
   protected void initBinding() {
      binding = ActivityPlaybackDetailBinding.inflate(getLayoutInflater());
   }

   /**
    * A back press in fullscreen only returns the player to window mode. Otherwise a changed
    * explanation count sets a result before the default back handling closes the screen.
    */
   @Override
   public void onBackPressed() {
      if (binding.playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
         binding.playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
      } else {
         if (explainChanged) {
            // Passes false for finish because super.onBackPressed closes the screen, and the
            // result has to be set before that happens.
            finishWithResult(false, false);
         }
         super.onBackPressed();
      }
   }

   public final void onClick(View v) {
      // Repeated taps that the fast-click check reports are dropped, so a double tap cannot start
      // two requests or open two dialogs.
      if (DrawableUtils.isFastClick(this)) {
         return;
      }
      if (v == binding.btnPayType) {
         // An empty options list means the detail has not been fetched yet. One request fills both
         // the options and the share data and then opens the sheet.
         if (playback.getType_options() == null || playback.getType_options().size() == 0) {
            // load the first time
            loadDetail(1);
         } else {
            showTypeOptions();
         }

      } else if (v == binding.btnShare) {
         if (playback.getShare() == null) {
            // load the first time
            loadDetail(2);
         } else {
            showShareDialog();
         }

      } else if (v == binding.btnDelete) {
         String message = "正在删除回放视频“"
               + DrawableUtils.ellipsize(playback.getTitle(), 24)
               + "”，确定删除后将无法找回！";
         ConfirmDialog confirmDialog = new ConfirmDialog(this)
               .title("删除回放视频");
         confirmDialog.message(message);
         confirmDialog.setPositiveButton("确定", (dialog, which) -> {
                  deletePlayback();
                  dialog.dismiss();
               })
               .setNegativeButton("取消", null)
               .show();

      } else if (v == binding.btnSave) {
         saveChanges();

      } else if (v == binding.btnExplainList) {
         showExplainList();

      }
   }

   /**
    * Fetches the full record and copies only its type options and share data onto playback. type 1
    * then opens the mode sheet and type 2 the share dialog. Any other value only stores the data.
    */
   private void loadDetail(int type) {
      HttpManager.getInstance().create(Api.class).getLiveRecordInfo(
                  playback.getId(),
                  LiveSession.liveId,
                  LiveSession.wid)
            .compose(getRxLifecycle().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(new ToastErrorSubscriber<CommonResult>() {
               @Override
               protected void onSuccess(CommonResult result) {
                  Playback detail = GsonUtils.fromJson(result.getInfo(), Playback.class);
                  playback.setType_options(detail.getType_options());
                  playback.setShare(detail.getShare());

                  switch (type) {
                     case 1: showTypeOptions();
                        break;
                     case 2: showShareDialog();
                        break;
                  }
               }
            });
   }

   /**
    * Builds the sheet labels in list order, so a tapped index maps straight back to the option
    * whose value becomes payType. Index -1 keeps the current mode, but the views are still
    * refreshed.
    */
   private void showTypeOptions() {
      List<Label> options = playback.getType_options();
      if (options != null) {
         String[] array = new String[options.size()];
         for (int i = 0; i < options.size(); i ++) {
            array[i] = options.get(i).getLabel();
         }

         new BottomActionSheet.Builder()
               .setItems(array)
               .setOnItemClickListener((sheet, index) -> {
                  if (index != -1) {
                     payType = options.get(index).getValue();
                  }
                  updateModeViews(false);
                  sheet.dismiss();
               })
               .build()
               .show(getSupportFragmentManager());
      }
   }

   /**
    * onCreate is true only on the initial fill, which skips the scroll. In paid mode the benefit
    * group follows the switch, so an unchecked switch keeps it hidden even though its layout is
    * shown.
    */
   private void updateModeViews(boolean onCreate) {
      if (payType == 0) {
         binding.layoutPayValue.setVisibility(View.GONE);
         binding.layoutBenefit.setVisibility(View.GONE);
         binding.groupBenefit.setVisibility(View.GONE);
         binding.tvPayType.setText("免费观看");

      } else if (payType == 1) {
         binding.layoutPayValue.setVisibility(View.VISIBLE);
         binding.layoutBenefit.setVisibility(View.VISIBLE);
         binding.groupBenefit.setVisibility(binding.switchBenefit.isChecked()
               ? View.VISIBLE : View.GONE);
         binding.tvPayType.setText("付费观看");
         binding.tvPayValueLabel.setText("设置价格");
         binding.etPayValue.setHint("设置价格");
         // Price takes decimal digits, while password mode further down switches the same field to
         // plain text.
         binding.etPayValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
         binding.tvPayValueTip.setText("更改价格后，已付过费的观众无需再次付费");
         if (!onCreate) {
            // 延迟滚动到底部
            scrollToBottomDelayed();
         }

      } else {
         binding.layoutPayValue.setVisibility(View.VISIBLE);
         binding.layoutBenefit.setVisibility(View.GONE);
         binding.groupBenefit.setVisibility(View.GONE);
         binding.tvPayType.setText("加密观看");
         binding.tvPayValueLabel.setText("设置密码");
         binding.etPayValue.setHint("设置密码");
         binding.etPayValue.setInputType(InputType.TYPE_CLASS_TEXT);
         binding.tvPayValueTip.setText("更改密码后，观看需要重新验证密码");

      }
   }

   private void showShareDialog() {
      ShareDialog dialog = ShareDialog.newInstance(
            playback.getShare(), LiveSession.liveId, "0");
      dialog.setDimmed(true);
      dialog.show(getSupportFragmentManager(), "ShareDialog");
   }

   /**
    * Opens the explanation list for this playback. Tapping an item seeks the player to that item's
    * start offset, and a null item seeks to 0.
    */
   private void showExplainList() {
      CommodityExplainListDialog dialog = new CommodityExplainListDialog();
      Bundle args = new Bundle();
      args.putString("id", playback.getId());
      dialog.setArguments(args);
      dialog.show(getSupportFragmentManager(), "javaClass");
      dialog.setOnItemClickListener((parent, item, index) -> {
         binding.playerView.seekTo(item != null ? item.getTime_offset_start() : 0);
      });
      dialog.setOnDismissListener(dialogFragment -> {
         // -1 means the dialog reported no count, so the stored count and the change flag are left
         // alone.
         int newCount = ((CommodityExplainListDialog) dialogFragment).getRemainingCount();
         if (newCount == -1) {
            return;
         }
         // Set once any dismiss reports a count different from the one stored by the previous dismiss.
         if (playback.getExplain_num() != newCount) {
            explainChanged = true;
            playback.setExplain_num(newCount);
            updateExplainCount();
         }
      });
   }

   /**
    * Writes into the player's process-wide config singleton. Floating window, danmu, snapshot,
    * mirror and hardware-switch options are all turned off, and the cache is limited to one item.
    */
   private void configurePlayer() {
      SuperPlayerGlobalConfig globalConfig = SuperPlayerGlobalConfig.getInstance();
      // 小窗口播放模式
      globalConfig.enableFloatWindow = false;
      // 设置播放器缓存策略
      globalConfig.maxCacheItem = 1;
      // 硬件加速
      globalConfig.enableHWAcceleration = true;
      // 设置播放器渲染方式
      globalConfig.renderMode = 1;
      // 弹幕
      globalConfig.isUseDanmu = false;
      // 显示截图功能
      globalConfig.isShowSnapshotButton = false;
      // 显示镜像功能
      globalConfig.isShowMoreMirrorSwitch = false;
      // 显示硬编码开关
      globalConfig.isShowMoreHWASwitch = false;
   }

   private void bindListeners() {
      binding.playerView.setPlayerViewCallback(playerCallback);
      binding.btnPayType.setOnClickListener(this::onClick);
      binding.btnShare.setOnClickListener(this::onClick);
      binding.btnDelete.setOnClickListener(this::onClick);
      binding.btnSave.setOnClickListener(this::onClick);
      binding.switchBenefit.setOnCheckedChangeListener(checkedChangeListener);
      binding.btnExplainList.setOnClickListener(this::onClick);
   }

   private SuperPlayerModel buildPlayerModel() {
      SuperPlayerModel model = new SuperPlayerModel();
      model.url = playback.getPlay_url();
      return model;
   }

   /**
    * Waits 400 ms before scrolling to the bottom, so the scroll also reaches fields that were just
    * made visible.
    */
   private void scrollToBottomDelayed() {
      binding.scrollView.postDelayed(new Runnable() {
         @Override
         public void run() {
            binding.scrollView.fullScroll(View.FOCUS_DOWN);
         }
      }, 400);
   }

   /**
    * On success the caller receives AlterType 1 with the playback, and the screen closes.
    */
   private void deletePlayback() {
      HttpManager.getInstance().create(Api.class).deleteLiveRecord(playback.getId(), LiveSession.liveId, LiveSession.wid)
            .compose(getRxLifecycle().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(new ToastErrorSubscriber<BaseResult>() {
               @Override
               protected void onSuccess(BaseResult result) {
                  ToastHelper.show(ToastUtils.make(), "删除成功");
                  finishWithResult(true, true);
               }
            });
   }

   /**
    * Title and benefit are trimmed but price is not. Paid mode needs a non-empty price. The
    * benefit sent is "0" when the switch is off or its field is empty. For example, with the
    * switch on and the field blank, benefit_price becomes "0".
    */
   private void saveChanges() {
      final String title = binding.etTitle.getText().toString().trim();
      final int isShow = binding.switchShow.isChecked() ? 1 : 0;
      String price = binding.etPayValue.getText().toString();
      String benefit = binding.etBenefit.getText().toString().trim();

      if (TextUtils.isEmpty(title)) {
         ToastHelper.show(ToastUtils.make(), "请设置标题");
         return;
      }

      if (payType == 1) {
         if (TextUtils.isEmpty(price)) {
            ToastHelper.show(ToastUtils.make(), "请设置价格");
            return;
         }
      }

      String benefit_price;

      if (binding.switchBenefit.isChecked()) {
         benefit_price =  TextUtils.isEmpty(benefit) ? "0" : benefit;
      } else {
         benefit_price =  "0";
      }

      boolean someChanges = false;
      if (!TextUtils.equals(title, playback.getTitle())) {
         playback.setTitle(title);
         someChanges = true;
      }
      // Any stored show value other than 1 counts as hidden, so a stored 2 and an unchecked switch
      // (0) are not seen as a change.
      if (isShow != (playback.getShow() == 1 ? 1 : 0)) {
         playback.setShow(isShow);
         someChanges = true;
      }
      if (payType != playback.getPay_type()) {
         playback.setPay_type(payType);
         someChanges = true;
      }

      if (payType == 1) {
         // Replaces an empty stored benefit with "0" so the float comparison below has a number to
         // parse.
         if (TextUtils.isEmpty(playback.getBenefit())) {
            playback.setBenefit("0");
         }
         // Price is compared as text but benefit as a float. Stored "5.0" against typed "5" gives
         // 5.0f equals 5.0f, so there is no change, while price "5" against "5.0" does count as a
         // change. When either differs, both fields are updated.
         if (!TextUtils.equals(price, playback.getPrice())
               || !Float.valueOf(Float.parseFloat(benefit_price)).equals(
                     playback.getBenefit() != null ? Float.valueOf(Float.parseFloat(playback.getBenefit())) : null)) {
            playback.setPrice(price);
            playback.setBenefit(benefit_price);
            someChanges = true;
         }
      } else if (payType == 0) {
         // Free mode zeroes price and benefit locally only. This does not mark a change by itself,
         // and price and benefit are not sent in free mode.
         playback.setPrice("0");
         playback.setBenefit("0");
      } else {
         if (!TextUtils.equals(price, playback.getPrice())) {
            playback.setPrice(price);
            someChanges = true;
         }
      }

      // With nothing changed, the screen closes, setting a result only if the explain count changed.
      if (someChanges) {
         // Title, visibility and mode are always sent. Paid mode adds price and benefit, password
         // mode adds only price, and free mode adds neither.
         Map<String, String> args = new HashMap<>();
         args.put("live_id", LiveSession.liveId);
         args.put("wid", LiveSession.wid);
         args.put("id", playback.getId());
         args.put("title", title);
         args.put("is_show", isShow == 1 ? "1" : "0");
         args.put("pay_type", String.valueOf(payType));
         if (payType == 1) {
            args.put("price", price);
            args.put("benefit", benefit_price);
         } else if (payType != 0) {
            args.put("price", price);
         }
         // playback already holds the edited values at this point, before the server has accepted
         // them.
         submitUpdate(args);
      } else if (explainChanged) {
         finishWithResult(false, true);
      } else {
         finish();
      }
   }

   /**
    * On success the caller receives AlterType 2 with the updated playback, and the screen closes.
    */
   private void submitUpdate(Map<String, String> args) {
      HttpManager.getInstance().create(Api.class).updateLiveRecord(args)
            .compose(getRxLifecycle().bindToLifecycle())
            .compose(HttpManager.applySchedulers())
            .subscribe(new ToastErrorSubscriber<BaseResult>() {
               @Override
               protected void onSuccess(BaseResult result) {
                  ToastHelper.show(ToastUtils.make(), "修改成功");
                  finishWithResult(false, true);
               }
            });
   }

   /**
    * Fills the form from playback, starts playback of its URL and shows the explanation count. The
    * listeners are already bound, so setChecked on the benefit switch shows the benefit group.
    */
   private void populateViews() {
      binding.etTitle.setText(playback.getTitle());
      binding.switchShow.setChecked(playback.getShow() == 1);

      payType = playback.getPay_type();
      String price = playback.getPrice();
      // In free and paid modes price is numeric text. A zero price such as "0.00" is shown as an
      // empty field, so the hint appears instead of a value.
      if (price != null && (payType == 0 || payType == 1) && Float.parseFloat(price) == 0) {
         price = "";
      }
      binding.etPayValue.setText(price != null ? price : "");
      updateModeViews(true);
      // The benefit switch starts on in paid mode when the benefit is missing or non-zero. A
      // stored "0" leaves it off with an empty field.
      if (payType == 1
            && (playback.getBenefit() == null
            || Float.parseFloat(playback.getBenefit()) != 0)) {
         binding.switchBenefit.setChecked(true);
         binding.etBenefit.setText(playback.getBenefit());
      }
      binding.playerView.playWithModel(buildPlayerModel());

      updateExplainCount();
   }

   /**
    * Copies the launching intent's extras so the caller gets its own extras back, along with
    * AlterType (1 for deletion, 2 for an edit) and the playback. finish says whether to close here
    * or leave that to the caller.
    */
   private void finishWithResult(boolean deletion, boolean finish) {
      Intent data = new Intent();
      data.putExtras(getIntent());
      data.putExtra("AlterType", deletion ? 1 : 2);
      // 不回传类型选项和分享数据
      playback.setType_options(null);
      playback.setShare(null);
      data.putExtra("Playback", playback);
      setResult(RESULT_OK, data);
      if (finish) {
         finish();
      }
   }

   /**
    * A count of zero or less hides the row. For example, 3 reads as "共3个商品讲解".
    */
   private void updateExplainCount() {
      if (playback.getExplain_num() > 0) {
         binding.layoutExplain.setVisibility(View.VISIBLE);
         binding.tvExplainCount.setText('共' + String.valueOf(playback.getExplain_num()) + "个商品讲解");
      } else {
         binding.layoutExplain.setVisibility(View.GONE);
      }
   }

   /**
    * The player config is set first. The playback is read before listeners are bound and the views
    * are filled, and ready is set last so the setup does not trigger a scroll.
    */
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      configurePlayer();
      super.onCreate(savedInstanceState);

      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

      playback = getIntent().getParcelableExtra("Playback");

      bindListeners();
      populateViews();

      ready = true;
   }

   @Override
   protected void onDestroy() {
      // Resets and then releases the player before the activity goes away.
      binding.playerView.resetPlayer();
      binding.playerView.release();
      super.onDestroy();
   }
}
