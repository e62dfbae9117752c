/*
 * Runs the host side of a PK session for an anchor who is pushing a live stream. Outgoing actions
 * become event-bus events backed by HTTP endpoints, and their results come back through onEvent,
 * while the peer's pushed chat messages arrive through handlePkMessage. When a PK starts, startPk
 * shrinks the local pusher view to the left half and plays the opponent's stream on the right. It
 * also inserts a value bar, rank lists and a countdown into the shared ConstraintLayout, and
 * resetPkState removes them again. State is shared through the static LiveSession flags and fields
 * such as logId, pkEndTime, punishEndTime and childIndex. onAttach must run first, because it
 * looks up the container and guidelines that every layout method uses.
 */
package com.rensatro.tklive.activity.plugin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.rensatro.tklive.AppSettings;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.pusher.LivePusher2Activity;
import com.rensatro.tklive.activity.pusher.LivePusherController;
import com.rensatro.tklive.common.BlurTransformation;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.dialog.InviteDialog;
import com.rensatro.tklive.dialog.LiveLinkListDialog;
import com.rensatro.tklive.dialog.PkGoOnDialog;
import com.rensatro.tklive.dialog.PunishDialog;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.model.ChatMsg;
import com.rensatro.tklive.model.MsgContent;
import com.rensatro.tklive.model.PKEventResult;
import com.rensatro.tklive.model.PkInfo;
import com.rensatro.tklive.model.PkValue;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.DrawableUtils;
import com.rensatro.tklive.utils.LivePushHelper;
import com.rensatro.tklive.view.CountDownProgressBar;
import com.rensatro.tklive.view.PkGiftRankUserView;
import com.rensatro.tklive.view.PkValueBarView;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.eventbus.EventSender;
import com.tclibrary.xlib.plugin.BaseActivityPlugin;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.network.subscriber.HttpSubscriber;
import app.network.subscriber.ProgressMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Each PK action is sent by sendPkEvent, and the outcome comes back into onEvent because this
 * plugin is the listener for every registration made in onAttach.
 */
public class LivePkPlugin extends BaseActivityPlugin implements EventResultListener {

    /**
     * Supplies the local pusher view, which is shrunk and restored, and the pusher itself, whose
     * quality is lowered during a PK and restored afterwards.
     */
    private final LivePusherController host;

    public LivePkPlugin(@NonNull LivePusherController host) {
        this.host = host;
    }
    /**
     * Dispatches on the event code. Each code except CLOSE_LINK_DIALOG matches an HTTP
     * registration made in onAttach, so the result type is PKEventResult.
     */
    @Override
    public void onEvent(@NonNull EventData event) {
        if (event.isEvent(EventCodes.PK_START)) {
            if (event.isSuccess()) {
                PKEventResult rs = event.getResult(PKEventResult.class);
                // The server reports the never-receive setting as 2 when it is on. This matches
                // the "2"/"1" values that sendPkEvent posts from the invite dialog checkbox.
                neverReceive = rs.never_receive == 2;
                if (rs.is_pking) {
                    PkInfo info = rs.pkInfo;
                    pkVideoId = info.video_id;
                    pkName = info.pk_name;
                    pkThumbPic = info.pk_thumb_pic;
                    readyPunishDuration = info.ready_punish_duration;
                    pkEndTime = info.pk_end_at;
                    // The times are in seconds; confirmEndPk and the countdowns multiply them by
                    // 1000 before comparing them with milliseconds. For example, pk_end_at 1000,
                    // ready 30 and punish 120 give punishEndTime 1150.
                    punishEndTime = pkEndTime + readyPunishDuration + info.punish_duration;
                    pkPlayUrl = info.pk_play_url;
                    // startPk returns at once if LiveSession.inPk is already set, so a repeated
                    // start or sync result does not add a second set of overlays.
                    startPk();
                }
            }
        } else if (event.isEvent(EventCodes.PK_REFUSE)) {
            if (event.isSuccess()) {
                PKEventResult rs = event.getResult(PKEventResult.class);
                neverReceive = rs.never_receive == 2;
            }
            // logId is cleared whether or not the refuse request succeeded, so the next PK start
            // chat message is treated as a first round.
            logId = null;
        } else if (event.isEvent(EventCodes.PK_STOP)) {
            // If the stop request failed, selfEnded is cleared so that a later close message from
            // the peer still shows its toast. The local reset runs in both cases.
            if (!event.isSuccess()) selfEnded = false;
            resetPkState();
        } else if (event.isEvent(EventCodes.PK_SET_NEVER_RECEIVE)) {
            if (event.isSuccess()) {
                PKEventResult rs = event.getResult(PKEventResult.class);
                // The flag is toggled rather than assigned, and only when the server confirms with
                // result true. Any open link-list or invite dialog is then updated to match.
                if (rs.result) {
                    neverReceive = !neverReceive;
                    LiveLinkListDialog dialog = findLinkListDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setNeverReceive(neverReceive);
                    }
                    if (inviteDialog != null) inviteDialog.setNeverReceive(neverReceive);
                }
            }
        } else if (event.isEvent(EventCodes.PK_SET_VOICE)) {
            if (event.isSuccess()) {
                // The mute state changes only after the server accepts it. voiceIcon exists here
                // because the voice request is sent only from that icon's click listener.
                voiceMuted = !voiceMuted;
                if (voiceMuted) {
                    voiceIcon.setImageResource(R.mipmap.icon_voice_off);
                    player.setMute(true);
                } else {
                    voiceIcon.setImageResource(R.mipmap.icon_voice_on);
                    player.setMute(false);
                }
            }
        } else if (event.isEvent(EventCodes.PK_INTERRUPT)) {
            if (event.isSuccess()) {
                showCallingView(false);
                animateVideoView(false);
            }
        } else if (event.isEvent(EventCodes.PK_RECEIVE_CONTINUE)) {
            // The value is the integer attached by sendPkEvent: 1 for agree (action 7) and 0 for
            // decline (action 5). Only a decline acts here: it cancels the pending auto-end
            // message 110 and tears down the PK.
            boolean agree = event.getValue(Integer.class) == 1;
            if (!agree) {
                if (!event.isSuccess()) selfEnded = false;
                handler.removeMessages(110);
                resetPkState();
            }
        } else if (event.isEvent(EventCodes.PK_SYNC_STATUS)) {
            // The sync request is sent by the MSG_SHOULD_INVITE_ONE timer 13 s after the calling
            // view appears. If the peer's start chat message never arrived but the server says a
            // PK is running, the PK still starts from the server's data.
            if (event.isSuccess()) {
                PKEventResult rs = event.getResult(PKEventResult.class);
                if (rs.is_pking) {
                    PkInfo info = rs.pkInfo;
                    pkVideoId = info.video_id;
                    pkName = info.pk_name;
                    pkThumbPic = info.pk_thumb_pic;
                    readyPunishDuration = info.ready_punish_duration;
                    pkEndTime = info.pk_end_at;
                    punishEndTime = pkEndTime + info.ready_punish_duration + info.punish_duration;
                    pkPlayUrl = info.pk_play_url;

                    startPk();
                }
            }
        } else if (event.isEvent(EventCodes.CLOSE_LINK_DIALOG)) {
            //关闭连线列表
            LiveLinkListDialog dialog = findLinkListDialog();
            // isAdded guards against a stale fragment, and dismissAllowingStateLoss avoids the
            // exception a plain dismiss throws after the activity has saved its state.
            if (dialog != null && dialog.isAdded() && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Registers one event code per PK endpoint, with this plugin as the listener. bindLifecycle
     * ties each registration to the plugin's lifecycle, so the listeners stop with it.
     */
    @Override
    public void onAttach(AppCompatActivity activity) {
        super.onAttach(activity);
        // The host activity must be LivePusher2Activity; any other activity fails this cast.
        this.activity = (LivePusher2Activity) activity;
        EventRegistration registration = EventBus.register(EventCodes.PK_START);
        registration.setProcessor(new HttpSubscriber("live/pk-start", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.PK_REFUSE);
        registration.setProcessor(new HttpSubscriber("live/pk-refuse", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.PK_STOP);
        registration.setProcessor(new HttpSubscriber("live/pk-stop", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.PK_SET_NEVER_RECEIVE);
        registration.setProcessor(new HttpSubscriber("live/pk-setNeverReceive", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.PK_SET_VOICE);
        registration.setProcessor(new HttpSubscriber("live/pk-setVoice", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.PK_INTERRUPT);
        registration.setProcessor(new HttpSubscriber("live/pk-interrupt", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.PK_RECEIVE_CONTINUE);
        registration.setProcessor(new HttpSubscriber("live/pk-receiveContinue", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.PK_SYNC_STATUS);
        registration.setProcessor(new HttpSubscriber("live/pk-syncStatus", PKEventResult.class));
        registration.setListener(this);
        registration.bindLifecycle(this);
        //关闭连线列表
        registration = EventBus.register(EventCodes.CLOSE_LINK_DIALOG);
        // Unlike the codes above, this one has no HTTP processor. handlePkMessage posts it to
        // close the link list dialog when an invite arrives.
        registration.setListener(this);
        registration.bindLifecycle(this);

        // guidelineV splits the screen into left and right halves, and guidelineH1/H2 bound the
        // band that holds both videos. Every overlay is constrained to these lines.
        container = (ConstraintLayout) activity.findViewById(R.id.clContainer);
        guidelineV = (Guideline) activity.findViewById(R.id.guidelineV);
        guidelineTop = (Guideline) activity.findViewById(R.id.guidelineH1);
        guidelineBottom = (Guideline) activity.findViewById(R.id.guidelineH2);
    }

    private TXLivePlayer player;
    private ConstraintLayout container;
    /**
     * 0x6E is 110 in decimal, so this is the same message as the literal 110 passed to
     * removeMessages and checked in handleMessage.
     */
    private static final int MSG_LINK_TIME_OUT = 0x6E;
    private static final int MSG_SHOULD_INVITE_ONE = 0x01;
    /**
     * Static so it is visible without a plugin reference. It is set to true when the invite dialog
     * is shown and back to false by the dialog's dismiss listener.
     */
    public static boolean inviteShowing;

    /**
     * Messages are handled by handleMessage, which always returns true, so every message sent here
     * is treated as consumed.
     */
    private final Handler handler = new Handler(msg -> handleMessage(msg));
    private View callingView;
    /**
     * Insertion slot for PK overlays, anchored just above the pusher view. For example, with the
     * pusher view at index 2, the player view goes to 3, the bar and rank views to 4–6, the
     * countdown to 7, and later the voice icon to 8 and the user card to 9. Each removal
     * decrements it.
     */
    private int childIndex;
    /**
     * invited means an incoming request was shown; linked means our own outgoing invite succeeded.
     * handlePkMessage ignores most messages unless one of them is set. selfEnded suppresses the
     * peer-closed toasts when the local user ended the PK.
     */
    private boolean neverReceive, invited, linked, voiceMuted, calling, selfEnded;
    private LivePusher2Activity activity;
    private Guideline guidelineV, guidelineTop, guidelineBottom;
    private InviteDialog inviteDialog;
    private PkGiftRankUserView leftRankView, rightRankView;
    private TXCloudVideoView playerView;
    private PkValueBarView pkValueBar;
    /**
     * logId identifies the current PK round. It is empty before the first round and reset to null
     * by resetPkState, and comparing it with an incoming log id separates a first round from a
     * continuation.
     */
    private String pkVideoId, logId, pkName, pkThumbPic, pkPlayUrl;
    private View userInfoView, countdownLayout;
    private ImageView voiceIcon;
    private TextView countdownTitle, stopText;
    private CountdownView countdownView;
    /**
     * End times in epoch seconds; punishEndTime adds the ready and punish durations to pkEndTime.
     */
    private long pkEndTime, punishEndTime;
    private int readyPunishDuration;
    private PkResultEffect resultEffect;

    public void setNeverReceive(boolean enabled) {
        neverReceive = enabled;
    }

    /**
     * The dialog is refused while a PK or a meeting is active. The tag must stay equal to the one
     * findLinkListDialog searches for.
     */
    public void showLinkListDialog() {
        if (LiveSession.inPk) {
            BUtils.INSTANCE.showToast("当前正在PK中");
        } else if (LiveSession.inMeeting) {
            BUtils.INSTANCE.showToast("当前正在连线中");
        } else {
            LiveLinkListDialog dialog = LiveLinkListDialog.newInstance();
            dialog.setOnInvitedEventListener(inviteListener);
            dialog.setNeverReceive(neverReceive);
            dialog.show(activity.getSupportFragmentManager(), "LiveLinkListDialog_PK");
        }
    }

    /**
     * Pending handler messages are dropped first, because both would otherwise call back into PK
     * reset or sync after the plugin is gone. The player is stopped only if it is still playing.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(110);
        handler.removeMessages(MSG_SHOULD_INVITE_ONE);
        super.onDestroy();
        if (player != null && player.isPlaying()) {
            player.stopPlay(true);
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume act only during a PK; outside a PK the player is either absent or
        // already stopped.
        if (LiveSession.inPk && player != null && player.isPlaying()) player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LiveSession.inPk && player != null && !player.isPlaying()) player.resume();
    }

    /**
     * selfEnded is set before resetting, so a later close message with reason 1 or 3 does not
     * toast "the other side ended".
     */
    public void onPkEnded() {
        selfEnded = true;
        if (LiveSession.inPk) resetPkState();
    }

    /**
     * Handles incoming PK chat messages in two steps. An incoming request is checked first. All
     * other types are then ignored unless this side is in an invite exchange, either invited or
     * linked.
     */
    public void handlePkMessage(ChatMsg chat) {
        int type = chat.msg.type;
        if (type == MsgContent.MSG_TYPE_LIVE_PK_REQUEST) {
            //请求连线
            if (neverReceive
                    && !LiveSession.inMeeting
                    && !LiveSession.inPk
                    && !MeetingPlugin.inviting
                    && !LiveSession.isScreenCapture) {
                // The invite is shown only when neverReceive is true and no meeting, PK, outgoing
                // meeting invite or screen capture is active. The posted CLOSE_LINK_DIALOG event
                // closes our own link list so it is not left under the invite.
                invited = true;
                EventSender sender = EventBus.obtain(EventCodes.CLOSE_LINK_DIALOG);
                sender.post();
                Anchor anchor = new Anchor();
                anchor.logId = chat.msg.log_id;
                anchor.live_id = chat.msg.video_id;
                anchor.name = chat.msg.inviter_name;
                showInviteDialog(anchor);
            }
        }

        // invited and linked are both cleared by resetPkState, so messages after a reset are
        // dropped here until a new invite exchange begins.
        if (!invited && !linked) return;

        if (type == MsgContent.MSG_TYPE_LIVE_PK_REJECT) {
            //对方拒绝了连线
            linked = false;
            showCallingView(false);
            animateVideoView(false);
            showRejectedDialog();
        } else if (type == MsgContent.MSG_TYPE_LIVE_PK_START) {
            //对方同意了接受连线
            if (handler.hasMessages(MSG_SHOULD_INVITE_ONE)) handler.removeMessages(MSG_SHOULD_INVITE_ONE);
            // The start message has arrived, so the 13 s sync fallback is no longer needed, and
            // selfEnded from any earlier round is cleared.
            selfEnded = false;
            pkVideoId = chat.msg.video_id;
            pkName = chat.msg.pk_name;
            pkThumbPic = chat.msg.pk_thumb_pic;
            readyPunishDuration = chat.msg.ready_punish_duration;
            pkEndTime = chat.msg.pk_end_at;
            punishEndTime = pkEndTime + readyPunishDuration + chat.msg.punish_duration;
            pkPlayUrl = chat.msg.pk_play_url;
            String lid = chat.msg.log_id;
            // An empty or equal logId means this is the first round, so a full startPk follows.
            // For example, logId null with lid "A" starts the PK, while logId "A" with lid "B"
            // only resets the bar and countdown and keeps the existing views.
            if (TextUtils.isEmpty(logId) || TextUtils.equals(logId, lid)) {
                logId = lid;
                LiveLinkListDialog dialog = findLinkListDialog();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                //PK开始
                startPk();
            } else {
                // A continuation cancels the auto-end timer that the continue prompt scheduled,
                // then reuses the existing bar and rank views instead of rebuilding them.
                handler.removeMessages(110);//移除自动结束
                logId = lid;
                //非首次PK直接重置进度条
                pkValueBar.setVisibility(View.VISIBLE);
                pkValueBar.reset();
                leftRankView.setVisibility(View.VISIBLE);
                rightRankView.setVisibility(View.VISIBLE);
                showCountdownDelayed();
                updateCountdown();
            }
        } else if (type == 61) {
            //对方请求继续PK
            showPkGoOnDialog();
            // After the continue prompt, the PK ends on its own after 13000 ms through
            // handleMessage, unless a decision or a new start message removes message 110 first.
            handler.sendEmptyMessageDelayed(MSG_LINK_TIME_OUT, 1000L * 13);
        } else if (type == MsgContent.MSG_TYPE_LIVE_PK_POPULARITY) {
            //通知贡献值变化
            List<PkValue> list = chat.msg.detail;
            // detail must hold at least two entries. The pair is swapped when the first entry is
            // not this room, so the left side is always this anchor. For example, [peer, self]
            // becomes self on the left and peer on the right.
            PkValue selfValue = list.get(0);
            PkValue otherValue = list.get(1);
            if (!TextUtils.equals(LiveSession.liveId, selfValue.live_id)) {
                PkValue tempValue = selfValue;
                selfValue = otherValue;
                otherValue = tempValue;
            }
            // Popularity messages can arrive after resetPkState has nulled the bar, so the update
            // is skipped in that case.
            if (pkValueBar != null) {
                pkValueBar.setPopularity(selfValue.popularity, otherValue.popularity);
                leftRankView.setUserList(selfValue.top_users);
                rightRankView.setUserList(otherValue.top_users);
            }
        } else if (type == MsgContent.MSG_TYPE_LIVE_PK_POPULARITY_END) {
            //倒计时结束
            showResultEffect();
            // The result effect appears first. Closing the punish dialog then starts the punish
            // countdown through onPunishDialogDismiss.
            showPunishDialog();
        } else if (type == MsgContent.MSG_TYPE_LIVE_PK_INVITE_CANCEL) {
            //对方取消了邀请
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
                BUtils.INSTANCE.showToast( "对方取消了邀请");
            }
            logId = null;
        } else if (type == MsgContent.MSG_TYPE_LIVE_PK_CLOSE) {
            // Reasons 1 and 3 reset only when the local user did not end the PK, so the user does
            // not get a toast about their own action. Reason 2 always resets. Reason 3 also
            // cancels the auto-end timer.
            int reasonType = chat.msg.reason_type;
            if (reasonType == 1) {
                if (!selfEnded) {
                    BUtils.INSTANCE.showToast( "对方已主动终止PK");
                    resetPkState();
                }
            } else if (reasonType == 2) {
                BUtils.INSTANCE.showToast("PK异常，已退出PK");
                resetPkState();
            } else if (reasonType == 3) {//对方拒绝
                handler.removeMessages(110);
                if (!selfEnded) {
                    BUtils.INSTANCE.showToast( "对方已拒绝下一轮PK");
                    resetPkState();
                }
            }
        }
    }

    /**
     * The order matters: resetPlayerView removes the player view only while LiveSession.inPk is
     * still true. If inPk were cleared first, it would add a new view instead. Each overlay
     * remover also decrements childIndex.
     */
    private void resetPkState() {
        stopResultEffect();
        animateVideoView(false);
        stopPlayer();
        resetPlayerView();
        setPkBarVisible(false);
        setCountdownVisible(false);
        setVoiceIconVisible(false);
        setUserInfoVisible(false);
        logId = null;
        linked = false;
        invited = false;
        LiveSession.inPk = false;
        // Restores the ads that startPk hid.
        activity.getFloatingFragment().setAllAdsVisible(true);
    }

    private LiveLinkListDialog findLinkListDialog() {
        // Returns null when no fragment has the tag or when the fragment is of another type.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("LiveLinkListDialog_PK");
        return fragment instanceof LiveLinkListDialog ? (LiveLinkListDialog) fragment : null;
    }

    /**
     * A successful outgoing invite marks this side as linked and copies the opponent's id, avatar
     * and name. It then shrinks the pusher view and shows the calling view, so startPk later takes
     * its calling branch.
     */
    private final LiveLinkListDialog.OnInvitedEventListener inviteListener = new LiveLinkListDialog.OnInvitedEventListener() {
        @Override
        public void onInviteResult(LiveLinkListDialog dialog, Anchor anchor, boolean success) {
            if (success) {
                //记录邀请状态
                linked = true;
                dialog.dismiss();
                pkVideoId = anchor.id;
                pkThumbPic = anchor.thumb_pic;
                pkName = anchor.name;
                animateVideoView(true);
                showCallingView(true);
            }
        }

        @Override
        public void onAnchorSelected(Anchor anchor) {

        }
    };

    /**
     * The player is created once and reused for later rounds. Any current play is stopped before
     * the new URL starts. A non-zero start result is only logged, and the PK state is left
     * unchanged.
     */
    private void startPlayback() {
        if (player == null) {
            player = new TXLivePlayer(activity);
            player.enableHardwareDecode(true);
            player.setRenderMode(0);
            player.setPlayListener(playListener);
        }
        player.setMute(false);
        player.setPlayerView(playerView);
        if (player.isPlaying()) {
            player.stopPlay(true);
        }
        int result = player.startLivePlay(pkPlayUrl, 5);
        Log.i("LiveRoomLink", "开始播放地址：" + pkPlayUrl);
        if (result != 0) {
            Log.e("LiveRoomLink", "播放地址 {" + pkPlayUrl + "} 失败");
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.stopPlay(true);
        }
    }

    /**
     * The calling overlay shows the opponent's avatar over a blurred copy of the same image, plus
     * a 15 s cancel bar. The 13 s sync timer fires before that bar runs out, so the server state
     * is checked before onCallTimeout removes the overlay.
     */
    private void showCallingView(boolean show) {
        if (show) {
            calling = true;
            callingView = LayoutInflater.from(activity).inflate(R.layout.view_pk_calling, null);
            CircleImageView avatar = callingView.findViewById(R.id.ivAvatar);
            ShimmerFrameLayout shimmer = callingView.findViewById(R.id.shimmerLayout);
            TextView tips = callingView.findViewById(R.id.tvTips);
            CountDownProgressBar pb = callingView.findViewById(R.id.pbCancel);

            Glide.with(activity).load(pkThumbPic)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .into(avatar);

            shimmer.startShimmer();

            Glide.with(activity).load(pkThumbPic)
                    .transform(new BlurTransformation(14, 3))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The blurred image can finish loading after the overlay has been
                            // removed, so the null check keeps it from being applied to nothing.
                            if (callingView != null) {
                                callingView.setBackground(resource);
                            }
                        }
                    });
            pb.setSecondColor(ContextCompat.getColor(activity, R.color.primary));
            handler.sendEmptyMessageDelayed(MSG_SHOULD_INVITE_ONE, 1000 * 13);
            pb.startCountdown(15000, () -> onCallTimeout());
            pb.setOnClickListener(view -> onInterruptClicked(view));
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.leftToRight = guidelineV.getId();
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToBottom = guidelineTop.getId();
            lp.bottomToTop = guidelineBottom.getId();
            // The overlay is inserted at childIndex + 1 without incrementing childIndex, so it is
            // not counted in the overlay slots, and its removal below does not decrement.
            container.addView(callingView, childIndex + 1, lp);
        } else {
            // Hiding does nothing when no calling overlay exists.
            if (callingView != null) {
                CountDownProgressBar pb = callingView.findViewById(R.id.pbCancel);
                pb.stopCountdown();
                container.removeView(callingView);
                callingView = null;
                calling = false;
            }
        }
    }

    private void showCountdownDelayed() {
        countdownLayout.setVisibility(View.GONE);
        // The layout stays hidden for 800 ms. showCountdownView checks for null because the PK may
        // be reset within that time.
        countdownLayout.postDelayed(() -> showCountdownView(), 800);
    }

    private void showPkGoOnDialog() {
        PkGoOnDialog dialog = new PkGoOnDialog();
        dialog.setOnBtnClickListener((position1, view) -> onPkGoOnResult(position1, view));
        dialog.show(activity.getSupportFragmentManager(), "PkGoOnDialog");
    }

    /**
     * Does opposite work depending on LiveSession.inPk. startPk calls it before inPk is set, so it
     * creates and inserts the player view; resetPkState calls it while inPk is true, so it removes
     * the view.
     */
    private void resetPlayerView() {
        if (LiveSession.inPk) {
            if (playerView != null) {
                container.removeView(playerView);
                childIndex--;
                playerView.onDestroy();
                playerView = null;
            }
        } else {
            // The view gets a generated id and fills the right half between the guidelines, at the
            // next overlay slot.
            playerView = new TXCloudVideoView(activity);
            playerView.setId(View.generateViewId());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.leftToRight = guidelineV.getId();
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToBottom = guidelineTop.getId();
            lp.bottomToTop = guidelineBottom.getId();
            container.addView(playerView, ++childIndex, lp);
        }
    }

    /**
     * childIndex is re-read from the pusher view for every new PK, so overlay slots always start
     * just above it. inPk is set last, because resetPlayerView relies on it still being false.
     */
    private void startPk() {
        if (LiveSession.inPk) return;
        childIndex = container.indexOfChild(host.getPusherView());
        voiceMuted = false;

        // On the calling path the pusher view was already shrunk when the invite was sent, so the
        // player replaces the calling overlay. On the invited path the pusher view is shrunk here
        // first.
        if (calling) {
            resetPlayerView();
            startPlayback();
            showCallingView(false);
        } else {
            animateVideoView(true);
            resetPlayerView();
            startPlayback();
        }
        // Lowers push quality for the PK; animateVideoView(false) restores it when the PK ends.
        LivePushHelper.applyLowQuality(host.getPusher());
        setPkBarVisible(true);
        setCountdownVisible(true);
        LiveSession.inPk = true;
        activity.getFloatingFragment().setAllAdsVisible(false);
    }

    private void setVoiceIconVisible(boolean show) {
        if (show) {
            voiceIcon = new ImageView(activity);
            voiceIcon.setImageResource(R.mipmap.icon_voice_on);
            // The elevation keeps the icon drawn above the video views it overlaps.
            ViewCompat.setElevation(voiceIcon, SizeUtils.dp2px(5));
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToRight = guidelineV.getId();
            params.topToBottom = guidelineTop.getId();
            params.setMarginStart(SizeUtils.dp2px(15));
            params.topMargin = SizeUtils.dp2px(10);
            container.addView(voiceIcon, ++childIndex, params);
            voiceIcon.setOnClickListener(view -> onVoiceClicked(view));
        } else {
            container.removeView(voiceIcon);
            childIndex--;
            voiceIcon = null;
        }
    }

    /**
     * Handles the two timers. Message 110 ends the PK automatically after the continue prompt;
     * MSG_SHOULD_INVITE_ONE sends action 6, which is a PK_SYNC_STATUS request.
     */
    private boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 110) {
            AppSettings.showTip(activity, "自动延时结束PK");
            resetPkState();
        } else if (what == MSG_SHOULD_INVITE_ONE) {
            sendPkAction(6);
        }
        return true;
    }

    /**
     * Builds the opponent's avatar and name card at the top right of the video band and fades it
     * in over 500 ms.
     */
    private void setUserInfoVisible(boolean show) {
        if (show) {
            userInfoView = LayoutInflater.from(activity).inflate(R.layout.view_pk_user_info, null);
            ViewCompat.setElevation(userInfoView, SizeUtils.dp2px(5));
            ImageView avatar = userInfoView.findViewById(R.id.avatar);
            TextView name = userInfoView.findViewById(R.id.name);

            Glide.with(activity).load(pkThumbPic)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .dontAnimate()
                    .into(avatar);

            name.setText(pkName);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToBottom = guidelineTop.getId();
            params.setMarginEnd(SizeUtils.dp2px(10));
            params.topMargin = SizeUtils.dp2px(10);
            userInfoView.setAlpha(0f);
            container.addView(userInfoView, ++childIndex, params);
            ViewCompat.animate(userInfoView).alpha(1f).setDuration(500).start();
            // The empty listener makes the card clickable, so taps on it stay with the card.
            userInfoView.setOnClickListener(v -> {
            });
        } else {
            container.removeView(userInfoView);
            childIndex--;
            userInfoView = null;
        }
    }

    /**
     * The bar is centred vertically on the bottom guideline, with a rank list under each end. The
     * left side uses red and belongs to this anchor; the right side uses blue for the opponent.
     */
    private void setPkBarVisible(boolean show) {
        if (show) {
            pkValueBar = new PkValueBarView(activity);
            pkValueBar.setId(View.generateViewId());
            pkValueBar.setImageResource(R.mipmap.icon_xin);
            pkValueBar.setLeftBarColor(Color.parseColor("#F94847"));
            pkValueBar.setRightBarColor(Color.parseColor("#3DC2FF"));
            leftRankView = new PkGiftRankUserView(activity, Color.parseColor("#F94847"), 1);
            rightRankView = new PkGiftRankUserView(activity, Color.parseColor("#3DC2FF"), 0);

            ConstraintLayout.LayoutParams valueBarParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    SizeUtils.dp2px(18));
            valueBarParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            valueBarParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            valueBarParams.topToTop = guidelineBottom.getId();
            valueBarParams.bottomToBottom = guidelineBottom.getId();
            valueBarParams.setMarginStart(SizeUtils.dp2px(8));
            valueBarParams.setMarginEnd(SizeUtils.dp2px(8));

            ConstraintLayout.LayoutParams leftRankParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            leftRankParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            leftRankParams.topToBottom = pkValueBar.getId();
            leftRankParams.topMargin = SizeUtils.dp2px(5);
            leftRankParams.setMarginStart(SizeUtils.dp2px(10));

            ConstraintLayout.LayoutParams rightRankParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            rightRankParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            rightRankParams.topToBottom = pkValueBar.getId();
            rightRankParams.topMargin = SizeUtils.dp2px(5);
            rightRankParams.setMarginEnd(SizeUtils.dp2px(10));

            container.addView(pkValueBar, ++childIndex, valueBarParams);
            container.addView(leftRankView, ++childIndex, leftRankParams);
            container.addView(rightRankView, ++childIndex, rightRankParams);
            // The bar is reset 500 ms after it is added, through refreshPkBar.
            pkValueBar.postDelayed(() -> refreshPkBar(), 500);
        } else {
            container.removeView(rightRankView);
            container.removeView(leftRankView);
            container.removeView(pkValueBar);
            // Three views were added with three increments, so three are subtracted.
            childIndex -= 3;
            pkValueBar = null;
            leftRankView = null;
            rightRankView = null;
        }
    }

    /**
     * The countdown is anchored above pkValueBar, so setPkBarVisible(true) must run first, as it
     * does in startPk.
     */
    private void setCountdownVisible(boolean show) {
        if (show) {
            countdownLayout = LayoutInflater.from(activity).inflate(R.layout.view_pk_count_down, null);
            countdownTitle = countdownLayout.findViewById(R.id.name);
            countdownView = countdownLayout.findViewById(R.id.countdown);
            stopText = countdownLayout.findViewById(R.id.stop);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToTop = pkValueBar.getId();
            container.addView(countdownLayout, ++childIndex, params);
            countdownView.setOnCountdownEndListener(cv -> onCountdownEnd(cv));
            stopText.setOnClickListener(view -> onStopClicked(view));
            showCountdownDelayed();
            updateCountdown();
        } else {
            // Returning early when the countdown is already gone keeps childIndex from being
            // decremented twice.
            if (countdownView == null) return;
            countdownView.setOnCountdownEndListener(null);
            countdownView.stop();
            countdownView = null;
            countdownTitle = null;
            stopText = null;
            container.removeView(countdownLayout);
            childIndex--;
            countdownLayout = null;
        }
    }

    /**
     * Moves the local pusher view between full screen and the left half. Above API 23 it animates
     * a scale. On API 23 and below it changes the constraints and shows the view again after 500
     * ms.
     */
    private void animateVideoView(boolean show) {
        TXCloudVideoView view = host.getPusherView();
        if (show) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                view.setPivotX(0);
                // With a 0.5 scale, a point at y maps to p + (y − p) / 2. Choosing p = 2 × the top
                // guideline's y puts the view's top edge on that guideline; for example, a
                // guideline at 200 gives a pivot of 400, and y = 0 maps to 200.
                view.setPivotY(guidelineTop.getY() * 2);
                ViewCompat.animate(view).scaleX(0.5f).scaleY(0.5f).setDuration(500L).start();
            } else {
                // The view is hidden while its constraints change and is shown again after 500 ms,
                // the same length as the animated path.
                view.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.topToBottom = guidelineTop.getId();
                params.bottomToTop = guidelineBottom.getId();
                params.rightToLeft = guidelineV.getId();
                view.setLayoutParams(params);
                view.postDelayed(() -> view.setVisibility(View.VISIBLE), 500);
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).setDuration(500L).start();
            } else {
                view.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // 0 is ConstraintLayout.PARENT_ID, so the view is constrained to the parent on all
                // four sides again.
                params.topToTop = 0;
                params.rightToRight = 0;
                params.bottomToBottom = 0;
                params.leftToLeft = 0;
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                params.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                view.setLayoutParams(params);
                view.postDelayed(() -> view.setVisibility(View.VISIBLE), 500);
            }
            // Restores push quality whenever the pusher view returns to full size. This is the
            // counterpart of applyLowQuality in startPk.
            LivePushHelper.applyDefinitionQuality(host.getPusher(), true);
        }
    }

    private void showRejectedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.message("对方拒绝了你的请求");
        dialog.setPositiveButton("确定", (di, i) -> di.dismiss())
                .show();
    }

    private void onInterruptClicked(View view) {
        sendPkAction(4);
    }

    /**
     * Runs when the 15 s cancel bar finishes. If the PK has already started, only the calling
     * overlay goes; otherwise the pusher view is restored and the user is told there was no
     * answer.
     */
    private void onCallTimeout() {
        showCallingView(false);
        if (!LiveSession.inPk) {
            animateVideoView(false);
            BUtils.INSTANCE.showToast("对方暂无回应");
        }
    }

    private void showInviteDialog(Anchor anchor) {
        // One dialog is reused for all invites, so its listeners and dismiss hook are set only
        // once.
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(activity);
            inviteDialog.setOnInviteEventListener(new InviteDialog.OnInviteEventListener() {
                @Override
                public void onAccept(Anchor anchor) {
                    sendPkEvent(0, anchor);
                }

                @Override
                public void onRefuse(Anchor anchor) {
                    sendPkEvent(1, anchor);
                }
            });
            inviteDialog.setOnDismissListener(d -> inviteShowing = false);
        }
        inviteDialog.setNeverReceive(neverReceive);
        if (!inviteDialog.isShowing()) inviteDialog.show();
        // The inviter is set on each call, so a repeated request updates an already open dialog.
        inviteDialog.setInviter(anchor);
        inviteShowing = true;
    }

    private void stopResultEffect() {
        if (resultEffect != null) {
            resultEffect.removeViews();
        }
    }

    /**
     * A new effect is created for each result. stopResultEffect later removes its views through
     * resultEffect.
     */
    private void showResultEffect() {
        resultEffect = new PkResultEffect(activity);
        resultEffect.showResult(container, pkValueBar.getLeftValue(), pkValueBar.getRightValue());
    }

    private void showPunishDialog() {
        // 0 means the left side (self) leads, 1 means the right side leads, and 2 means a tie. For
        // example, 30 against 12 gives 0.
        int result = pkValueBar.getLeftValue() > pkValueBar.getRightValue() ? 0 :
                pkValueBar.getLeftValue() < pkValueBar.getRightValue() ? 1 : 2;
        PunishDialog dialog = new PunishDialog(activity);
        dialog.setResult(result);
        dialog.setPunishDuration(readyPunishDuration);
        dialog.setOnDismissListener(di -> onPunishDialogDismiss(di));
        dialog.show();
    }

    private void onStopClicked(View view) {
        confirmEndPk();
    }

    /**
     * Chooses a prompt by time window. Before pkEndTime an early end is offered with a loss
     * warning. Between pkEndTime and punishEndTime a side with the lower value is told it cannot
     * end. After punishEndTime no dialog is shown.
     */
    private void confirmEndPk() {
        long now = DrawableUtils.currentTimeMillis();
        if (now < pkEndTime * 1000L) {
            ConfirmDialog dialog = new ConfirmDialog(activity).title("结束PK");
            dialog.message("提前结束PK将被判为失败方，是否结束？");
            dialog.setPositiveButton("确定", (di, i) -> onConfirmEndPkEarly(di, i))
                    .setNegativeButton("取消", null)
                    .show();
        } else if (now < punishEndTime * 1000L) {
            // For example, with pkEndTime 1000 and punishEndTime 1150, a click at 1,100,000 ms
            // falls in this branch.
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.title("结束PK");
            if (pkValueBar.getLeftValue() < pkValueBar.getRightValue()) {
                dialog.message("失败方无法提前结束PK，需请求胜利方结束");
                dialog.setPositiveButton("确定", (di, i) -> di.dismiss());
            } else {
                dialog.message("是否结束PK？");
                dialog.setPositiveButton("确定", (di, i) -> onConfirmEndPk(di, i))
                        .setNegativeButton("取消", null);
            }
            dialog.show();
        }
    }

    /**
     * selfEnded is set before the stop request, so the peer's close message does not show the
     * "other side ended" toast.
     */
    private void onConfirmEndPkEarly(DialogInterface dialog, int which) {
        selfEnded = true;
        sendPkAction(2);
        dialog.dismiss();
    }

    /**
     * Does the same as the early-end path; the two differ only in the dialog that leads here.
     */
    private void onConfirmEndPk(DialogInterface dialog, int which) {
        selfEnded = true;
        sendPkAction(2);
        dialog.dismiss();
    }

    private void onVoiceClicked(View view) {
        sendPkAction(3);
    }

    /**
     * The punish countdown starts only when the punish dialog closes, however it was closed.
     */
    private void onPunishDialogDismiss(DialogInterface dialog) {
        updatePunishCountdown();
    }

    private void showCountdownView() {
        if (countdownLayout == null) return;
        countdownLayout.setVisibility(View.VISIBLE);
    }

    private void refreshPkBar() {
        pkValueBar.reset();
    }

    /**
     * The countdown's tag tells the two phases apart. Only the end of the punish phase clears and
     * hides the bar, the rank lists and the countdown. The end of the PK phase does nothing here,
     * because the popularity-end message drives the result.
     */
    private void onCountdownEnd(CountdownView cv) {
        if (TextUtils.equals(String.valueOf(cv.getTag()), "Punish_Countdown")) {
            stopResultEffect();
            pkValueBar.clear();
            pkValueBar.setVisibility(View.GONE);
            leftRankView.clear();
            leftRankView.setVisibility(View.GONE);
            rightRankView.clear();
            rightRankView.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Position 1 agrees to another round (action 7). Position 0 declines (action 5) after marking
     * the end as local. Any other position only dismisses the dialog, which is passed in as value.
     */
    private void onPkGoOnResult(int position, Object value) {
        if (position == 1) {
            sendPkAction(7);
        } else if (position == 0) {
            selfEnded = true;
            sendPkAction(5);
        }
        ((PkGoOnDialog) value).dismissAllowingStateLoss();
    }

    /**
     * Counts down to pkEndTime. For example, pkEndTime 1000 with a current time of 940,000 ms
     * starts a 60,000 ms countdown.
     */
    private void updateCountdown() {
        if (countdownView == null) return;
        countdownTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_pk1, 0, 0, 0);
        countdownTitle.setText("");
        countdownView.setTag("PK_Countdown");
        long time = (pkEndTime * 1000L - DrawableUtils.currentTimeMillis());
        countdownView.start(time);
    }

    /**
     * The title names the phase by outcome: one word for a tie and another for a win or loss. The
     * tag lets onCountdownEnd recognise the punish phase.
     */
    private void updatePunishCountdown() {
        if (countdownView == null) return;
        countdownTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        countdownTitle.setText(pkValueBar.getLeftValue() == pkValueBar.getRightValue() ? "交流" : "惩罚");
        countdownView.setTag("Punish_Countdown");
        long time = punishEndTime * 1000L - DrawableUtils.currentTimeMillis();
        countdownView.start(time);
    }

    /**
     * Sends an action that needs no anchor. Action codes 2 to 7 are used; only 0 and 1 need an
     * anchor.
     */
    private void sendPkAction(int type) {
        sendPkEvent(type, null);
    }

    /**
     * Maps action codes to events: 0 accept (PK_START), 1 refuse, 2 stop, 3 voice, 4 interrupt, 5
     * decline continue, 7 agree continue, 6 sync. Every request carries wid and video_id. Codes 0
     * and 1 need a non-null anchor and an existing inviteDialog, since they come from that
     * dialog's listener.
     */
    private void sendPkEvent(int type, Anchor anchor) {
        Map<String, Object> params = new HashMap<>();
        params.put("wid", LiveSession.wid);
        params.put("video_id", LiveSession.liveId);
        if (type == 0) {
            params.put("pk_video_id", anchor.live_id);
            // The checkbox state on the invite dialog becomes "2" or "1". The server echoes it
            // back, and onEvent stores it in neverReceive.
            params.put("never_receive", inviteDialog.isChecked() ? "2" : "1");
            params.put("log_id", anchor.logId);
            params.put("input_stream_params", buildStreamParams(false));
            EventSender sender = EventBus.obtain(EventCodes.PK_START);
            sender.setValues(params);
            sender.post();
        } else if (type == 1) {
            params.put("log_id", anchor.logId);
            params.put("never_receive", inviteDialog.isChecked() ? "2" : "1");
            EventSender sender = EventBus.obtain(EventCodes.PK_REFUSE);
            sender.setValues(params);
            sender.post();
        } else if (type == 2) {
            params.put("pk_video_id", pkVideoId);
            EventSender sender = EventBus.obtain(EventCodes.PK_STOP);
            sender.setValues(params);
            sender.post();
        } else if (type == 3) {
            params.put("pk_video_id", pkVideoId);
            // The stream layout is built with mergeSelf equal to !voiceMuted, and the same boolean
            // is also attached as the event's value.
            params.put("input_stream_params", buildStreamParams(!voiceMuted));
            EventSender sender = EventBus.obtain(EventCodes.PK_SET_VOICE);
            sender.setValues(params, !voiceMuted, ProgressMessage.EMPTY);
            sender.post();
        } else if (type == 4) {
            params.put("pk_video_id", pkVideoId);
            EventSender sender = EventBus.obtain(EventCodes.PK_INTERRUPT);
            sender.setValues(params);
            sender.post();
        } else if (type == 5) {
            params.put("agree", "0");
            params.put("log_id", logId);
            EventSender sender = EventBus.obtain(EventCodes.PK_RECEIVE_CONTINUE);
            // The integer 0 or 1 attached here is what onEvent reads back for PK_RECEIVE_CONTINUE.
            sender.setValues(params, 0);
            sender.post();
        } else if (type == 7) {
            params.put("agree", "1");
            params.put("log_id", logId);
            EventSender sender = EventBus.obtain(EventCodes.PK_RECEIVE_CONTINUE);
            sender.setValues(params, 1);
            sender.post();
        } else if (type == 6) {
            // Uses the opponent's id recorded when the invite succeeded.
            params.put("pk_video_id", pkVideoId);
            EventSender sender = EventBus.obtain(EventCodes.PK_SYNC_STATUS);
            sender.setValues(params);
            sender.post();
        }
    }

    /**
     * Builds a three-layer JSON layout: a 540×960 base and two 270×480 layers at x 0 and x 270,
     * which fill the width side by side (270 + 270 = 540). mergeSelf changes only the third
     * layer's input_type, from 0 to 5.
     */
    private String buildStreamParams(boolean mergeSelf) {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object().key("image_layer_1").object().key("image_width").value(540).key("image_height").value(960).endObject().key("image_layer_2").object().key("image_width").value(270).key("image_height").value(480).key("location_x").value(0).key("input_type").value(0).endObject().key("image_layer_3").object().key("image_width").value(270).key("image_height").value(480).key("location_x").value(270).key("input_type").value(mergeSelf ? 5 : 0).endObject().endObject();
        } catch (JSONException e) {
            // A JSON error is only printed, and the stringer is returned in whatever state it
            // reached.
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }

    /**
     * On event 2004 the voice toggle and opponent card are added when either reference is null.
     * Events 2006 and −2301 are logged with their EVT_MSG text, and all other events with the
     * whole bundle.
     */
    private final ITXLivePlayListener playListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            if (event == 2004) {
                if (voiceIcon == null || userInfoView == null) {
                    setVoiceIconVisible(true);
                    setUserInfoVisible(true);
                }
            } else if (event != 2006 && event != -2301) {
                Log.i("LiveRoomLink", "Event=" + event + ",  " + param.toString());
            } else {
                Log.i("LiveRoomLink", "Event=" + event + ",  [LivePlayer] 播放异常[" + param.getString("EVT_MSG") + "]");
            }
        }

        @Override
        public void onNetStatus(Bundle param) {
        }
    };

    /**
     * Holds the win, lose or tie overlays shown when a PK ends. The constraints refer to the
     * layout's guideline ids directly, so the effect works only inside a container that has those
     * guidelines.
     */
    private static class PkResultEffect {
        private ImageView leftTextImage, rightTextImage, resultImage;

        /**
         * Both text images sit 45 dp above the bottom guideline, one on each side of the vertical
         * guideline. Their images are chosen later in showResult.
         */
        PkResultEffect(Context context) {
            leftTextImage = new ImageView(context);
            ConstraintLayout.LayoutParams leftParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            leftParams.rightToLeft = R.id.guidelineV;
            leftParams.bottomToTop = R.id.guidelineH2;
            leftParams.setMarginEnd(SizeUtils.dp2px(15));
            leftParams.bottomMargin = SizeUtils.dp2px(45);
            leftTextImage.setLayoutParams(leftParams);

            rightTextImage = new ImageView(context);
            ConstraintLayout.LayoutParams rightParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            rightParams.leftToRight = R.id.guidelineV;
            rightParams.bottomToTop = R.id.guidelineH2;
            rightParams.setMarginStart(SizeUtils.dp2px(15));
            rightParams.bottomMargin = SizeUtils.dp2px(45);
            rightTextImage.setLayoutParams(rightParams);
        }

        /**
         * A view is removed and its reference dropped only if it is attached. A view that was
         * never added keeps its reference and is skipped.
         */
        void removeViews() {
            if (leftTextImage != null) {
                if (leftTextImage.getParent() != null) {
                    ((ViewGroup)leftTextImage.getParent()).removeView(leftTextImage);
                    leftTextImage = null;
                }
            }
            if (rightTextImage != null) {
                if (rightTextImage.getParent() != null) {
                    ((ViewGroup)rightTextImage.getParent()).removeView(rightTextImage);
                    rightTextImage = null;
                }
            }
            if (resultImage != null) {
                if (resultImage.getParent() != null) {
                    ((ViewGroup)resultImage.getParent()).removeView(resultImage);
                    resultImage = null;
                }
            }
        }

        /**
         * resultImage must already exist, as showResult ensures. Scale-up from 0.3 to 1 takes 500
         * ms; the shake and the fade both follow it, each after its own start delay.
         */
        private void playResultAnimation() {
            resultImage.setScaleX(0.3f);
            resultImage.setScaleY(0.3f);
            ObjectAnimator sx = ObjectAnimator.ofFloat(resultImage, View.SCALE_X, 0.3f, 1.0f).setDuration(500);
            ObjectAnimator sy = ObjectAnimator.ofFloat(resultImage, View.SCALE_Y, 0.3f, 1.0f).setDuration(500);
            // The rotation swings between +15 and −15 degrees and ends at 0, so the image is left
            // upright.
            ObjectAnimator ra = ObjectAnimator.ofFloat(resultImage, View.ROTATION, 0, 15f, 0, -15, 0, 15, 0, -15, 0).setDuration(500);
            ra.setStartDelay(1000);
            ObjectAnimator va = ObjectAnimator.ofFloat(resultImage, View.ALPHA, 1.0f, 0).setDuration(600);
            va.setStartDelay(3000);
            AnimatorSet as = new AnimatorSet();
            as.play(sx).with(sy).before(ra).before(va);
            as.start();
        }

        /**
         * A tie shows the tie text on both sides and no win image. Otherwise the win image is
         * constrained over the leading half, and the text images read win and lose on the matching
         * sides.
         */
        void showResult(ConstraintLayout container, int leftPopularity, int rightPopularity) {
            if (leftPopularity == rightPopularity) {
                leftTextImage.setImageResource(R.mipmap.ic_pk_tie_text);
                rightTextImage.setImageResource(R.mipmap.ic_pk_tie_text);
            } else {
                // resultImage is created only for a win, so playResultAnimation runs only on this
                // path.
                resultImage = new ImageView(container.getContext());
                resultImage.setImageResource(R.mipmap.ic_pk_win);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                if (leftPopularity > rightPopularity) {
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.rightToLeft = R.id.guidelineV;
                    params.topToBottom = R.id.guidelineH1;
                    params.bottomToTop = R.id.guidelineH2;
                    leftTextImage.setImageResource(R.mipmap.ic_pk_win_text);
                    rightTextImage.setImageResource(R.mipmap.ic_pk_lose_text);
                } else {
                    params.leftToRight = R.id.guidelineV;
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.topToBottom = R.id.guidelineH1;
                    params.bottomToTop = R.id.guidelineH2;
                    leftTextImage.setImageResource(R.mipmap.ic_pk_lose_text);
                    rightTextImage.setImageResource(R.mipmap.ic_pk_win_text);
                }
                playResultAnimation();
                container.addView(resultImage, params);
            }
            // The text images carry their own layout params from the constructor, so they are
            // added without new ones.
            container.addView(leftTextImage);
            container.addView(rightTextImage);
        }
    }
}
