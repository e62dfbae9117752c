/*
 * Runs the co-streaming (link) side of a live pusher screen: it shows the invite and link-list
 * dialogs, turns server replies and chat messages into a list of linked anchors, and lays those
 * anchors out as RTMP player views in the activity's ConstraintLayout around the host's pusher
 * view. Server calls go out as EventBus events whose HTTP processors are registered in onAttach,
 * and their replies come back through onEvent. Every anchor list, from a reply or a chat message,
 * flows through updateAnchors, which drops this room's own entry, diffs against the current list
 * and adds or removes PlayerSlot entries. layoutSlots and removeAnchor then rearrange the slot
 * views and call switchLayout to move the pusher view. While linked, a Handler re-requests the
 * list every 10 seconds until a reply no longer contains this room or the link is stopped.
 */
package com.rensatro.tklive.activity.plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rensatro.tklive.EventExt;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.pusher.LivePusher2Activity;
import com.rensatro.tklive.activity.pusher.LivePusherController;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.dialog.ConfirmDialog;
import com.rensatro.tklive.dialog.InviteDialog;
import com.rensatro.tklive.dialog.LiveLinkListDialog;
import com.rensatro.tklive.dialog.WaitingDialog;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.ChatMsg;
import com.rensatro.tklive.model.MeetingEventResult;
import com.rensatro.tklive.model.MsgContent;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.LivePushHelper;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.reflect.TypeToken;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.eventbus.EventSender;
import com.tclibrary.xlib.plugin.BaseActivityPlugin;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.network.subscriber.HttpSubscriber;
import app.network.subscriber.ProgressMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Meeting plugin — manages the audience link (连麦): invite dialog, player slots and layout,
 * RTMP players of the linked anchors and the periodic refresh of the link list.
 */
public final class MeetingPlugin extends BaseActivityPlugin implements View.OnClickListener, EventResultListener {

    /**
     * Read once at class load and shared by the ratio and guideline maths below.
     */
    private static final int screenWidth = ScreenUtils.getScreenWidth();
    /**
     * 4dp in pixels; the gap between pusher, slots and screen edges, halved on the side facing
     * guidelineV.
     */
    private static final int margin = SizeUtils.dp2px(4f);

    /** Slot ratio: (width - 3*margin) / 2f / (width - 3*margin + margin). */
    private static final float slotRatio = (screenWidth - margin * 3) / 2f / (screenWidth - margin * 3 + margin);
    /**
     * Original percent of guidelineH2, read in onAttach; updateLayout restores it in full-screen
     * layout and compares against it to see whether H2 was already moved.
     */
    private float guidePercent;

    /**
     * Heartbeat message; each one triggers an ACC_LIST request and posts the next one.
     */
    private static final int MSG_SEND_ACC_LIST = 111;

    /**
     * Static, so other code can read it without an instance: true from showInviteDialog until the
     * invite dialog is dismissed.
     */
    public static boolean inviting;
    /**
     * Position in container after which the next slot views are inserted; PlayerSlot.addViews
     * advances it by two per slot, releaseSlot moves it back, and releaseAllSlots resets it to
     * this initial value. Overlays and the running tip are inserted at childIndex + 1.
     */
    private int childIndex = 4;

    /** 0 = pusher full screen, 1 = pusher beside one or two slots, 2 = pusher beside three slots. */
    private int layoutMode = 0;

    /**
     * Slots keyed by on-screen position 1, 2 or 3. New slots get key size + 1 and removeAnchor
     * moves later slots down to fill a gap, which keeps the keys contiguous from 1 so slots.get(n)
     * works for every n up to size.
     */
    private SparseArray<PlayerSlot> slots = new SparseArray<>();

    /**
     * Owner of the pusher and its view; switchLayout re-anchors that view and changes the pusher
     * quality.
     */
    private final LivePusherController host;

    /**
     * Built with the looper of the thread that constructs the plugin, so the heartbeat runs there.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Sends a list request with request = true, so onEvent shows no toast when this room
            // is missing, then re-posts itself 10 s later; the loop ends only through
            // removeMessages in resetLinking, the no-self ACC_LIST branch or onDestroy.
            if (msg.what == MSG_SEND_ACC_LIST) {
                sendAccList(true);
                handler.sendEmptyMessageDelayed(MSG_SEND_ACC_LIST, 10000);
            }
            return true;
        }
    });

    /** Listener for acceptance state changes in the link list dialog. */
    private final LiveLinkListDialog.OnInvitedEventListener inviteListener =
        new LiveLinkListDialog.OnInvitedEventListener() {
            @Override
            public void onInviteResult(LiveLinkListDialog dialog, Anchor inviter, boolean accept) {
                // On accept the invitation's log id is kept and a waiting dialog shown; when it
                // finishes, a one-off list request with request = false checks whether the other
                // side has put this room into the link.
                if (accept) {
                    logId = inviter.logId;
                    waitingDialog = new WaitingDialog(activity);
                    waitingDialog.setOnWaitingFinishListener(
                        () -> {
                            sendAccList(false);
                        }
                    );
                    waitingDialog.show();
                }
                // Cleared on any result, so handleChatMsg accepts incoming requests again.
                linking = false;
            }

            @Override
            public void onAnchorSelected(Anchor anchor) {
                // Set while an anchor is being picked in the list dialog, so handleChatMsg drops
                // incoming invitations until onInviteResult.
                linking = true;
            }
        };

    /**
     * Shared by every player from createPlayer; it only logs play events.
     */
    private ITXLivePlayListener playListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            Log.e("MeetingPlugin", "Event=" + event + ",  " + bundle.toString());
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    };

    /**
     * Name label and hangup button over the host's pusher view, not over the slots; addOverlays
     * creates them and removeOverlays drops them on every layout switch.
     */
    private ImageView hangupView;
    private TextView nameView;

    private InviteDialog inviteDialog;
    private WaitingDialog waitingDialog;

    private String logId;
    /**
     * Task id of the current link, sent with list and stop requests; set from a LINK_AGREE message
     * and from this room's own entry in filterSelf.
     */
    private String accTaskId;
    /**
     * This room's display name, taken from its own list entry in filterSelf and shown on the
     * pusher overlay.
     */
    private String name;
    /**
     * Whether incoming link requests are shown; set by setReceiveEnabled and flipped after a
     * successful never-receive reply.
     */
    private boolean receiveEnabled;
    private boolean linking;

    /**
     * Looked up in onAttach; every slot position is a constraint against the three guidelines and
     * the pusher view.
     */
    private ConstraintLayout container;
    private View runningTip;
    private Guideline guidelineV;
    private Guideline guidelineH1;
    private Guideline guidelineH2;
    /**
     * Last filtered anchor list, without this room; null means nothing is laid out yet, which
     * makes updateAnchors add all entries instead of diffing.
     */
    private List<Anchor> anchors;
    private LivePusher2Activity activity;

    public MeetingPlugin(@NonNull LivePusherController host) {
        this.host = host;
    }

    // ---- Overlay management ----

    private void removeOverlays() {
        // Removal is limited to views still attached, but both fields are nulled either way so
        // addOverlays builds fresh views against the pusher's new position.
        if (nameView != null && nameView.getParent() != null) {
            container.removeView(nameView);
        }
        if (hangupView != null && hangupView.getParent() != null) {
            hangupView.setOnClickListener(null);
            container.removeView(hangupView);
        }
        nameView = null;
        hangupView = null;
    }

    private void removeRunningTip() {
        // The view itself is kept, so addRunningTip can re-add the same instance.
        if (runningTip != null) {
            container.removeView(runningTip);
        }
    }

    // ---- Layout ----

    private void layoutSlots() {
        // Branches by slot count and adds only what is missing. One slot: the pusher moves to the
        // left column and slot 1 fills the right column at slotRatio.
        if (slots.size() == 1) {
            switchLayout(1);
            PlayerSlot slot = slots.get(1);
            layoutFirstSlot(slot);
            childIndex = slot.addViews(container, childIndex);
            startPlay(slot.player, slot.videoView, slot.anchor.play_url);
        } else if (slots.size() == 2) {
            // Two slots split the right column into two squares, so slot 1 switches to 1:1 whether
            // it is new or already on screen; slot 2 is then added below it.
            switchLayout(1);
            PlayerSlot first = slots.get(1);
            if (container.indexOfChild(first.videoView) == -1) {
                layoutFirstSlot(first);
                first.params.dimensionRatio = "1:1";
                childIndex = first.addViews(container, childIndex);
                startPlay(first.player, first.videoView, first.anchor.play_url);
            } else {
                // Already attached: only the ratio changes, and setLayoutParams makes the view
                // relayout with it.
                first.params.dimensionRatio = "1:1";
                first.videoView.setLayoutParams(first.params);
            }

            PlayerSlot second = slots.get(2);
            layoutSecondSlot(first, second);
        } else if (slots.size() == 3) {
            // Three slots: the pusher becomes a square at top left, slots 1 and 2 stack on the
            // right, slot 3 goes below the pusher; slots 1 and 2 are added only if their views are
            // not yet in container.
            switchLayout(2);
            PlayerSlot first = slots.get(1);
            if (container.indexOfChild(first.videoView) == -1) {
                layoutFirstSlot(first);
                first.params.dimensionRatio = "1:1";
                childIndex = first.addViews(container, childIndex);
                startPlay(first.player, first.videoView, first.anchor.play_url);
            }

            PlayerSlot second = slots.get(2);
            if (container.indexOfChild(second.videoView) == -1) {
                layoutSecondSlot(first, second);
            }

            PlayerSlot third = slots.get(3);
            layoutThirdSlot(third);
        }
    }

    private void addAnchors(List<Anchor> anchors) {
        for (Anchor anchor : anchors) {
            // All anchors are put first and layoutSlots runs once, so two anchors from one reply
            // go straight to the two-slot branch, which adds both.
            slots.put(slots.size() + 1, new PlayerSlot(activity, createPlayer(), anchor));
        }
        layoutSlots();
    }

    private void addAnchor(Anchor a) {
        // At most three slots; a fourth anchor gets no slot, though layoutSlots still runs.
        if (slots.size() < 3) {
            slots.put(slots.size() + 1, new PlayerSlot(activity, createPlayer(), a));
        }
        layoutSlots();
    }

    /** Handles the acc-start result, then starts linking. */
    private Unit onAccListEvent(EventData eventData) {
        // The block reads the ACC_START reply and feeds its list into the same path as an ACC_LIST
        // reply, then starts the link.
        EventExt.handleEvent(eventData, () -> {
            MeetingEventResult result = eventData.getResult(MeetingEventResult.class);
            updateAnchors(result.list);
            startLinking();
            return null;
        });
        return null;
    }

    // ---- layout restore ----

    private void restoreLargeLayout() {
        // Runs 500 ms after switchLayout hid the pusher view and returns early when the host has
        // no view. Layouts 1 and 2 get the name and hangup overlays back.
        if (host.getPusherView() == null) return;
        host.getPusherView().setVisibility(View.VISIBLE);
        addOverlays();
    }

    private void restoreSmallLayout() {
        if (host.getPusherView() == null) return;
        host.getPusherView().setVisibility(View.VISIBLE);
        addOverlays();
    }

    private void restoreFullLayout() {
        // Full-screen layout shows the pusher without overlays, since there is no link to hang up.
        if (host.getPusherView() == null) return;
        host.getPusherView().setVisibility(View.VISIBLE);
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        // Type 2 posts ACC_STOP; the layout is reset only when its success reply reaches onEvent.
        postAccEvent(2, null);
        dialogInterface.dismiss();
    }

    private void removeAnchor(Anchor anchor) {
        // -1 when the anchor has no slot; then no branch matches and nothing changes.
        int key = findSlotKey(anchor);
        if (slots.size() == 1) {
            // Only slot gone → release it
            if (key == 1) {
                PlayerSlot first = slots.get(1);
                releaseSlot(first);
                slots.remove(1);
            }
        } else if (slots.size() == 2) {
            // Slot 1 empty → promote slot 2 params to 1
            if (key == 1) {
                PlayerSlot first = slots.get(1);
                PlayerSlot second = slots.get(2);
                // Slot 2 takes over slot 1's params before releaseSlot, which nulls the released
                // slot's params field; its view then moves to the top of the right column.
                second.params = first.params;
                releaseSlot(first);
                slots.put(1, second);
                slots.remove(2);
                // With one slot left it fills the whole right column again, so its ratio goes back
                // to slotRatio.
                second.params.dimensionRatio = Float.toString(slotRatio);
                second.videoView.setLayoutParams(second.params);
            }
            // Slot 2 empty → slot 1 reverts from "1:1" to slotRatio
            else if (key == 2) {
                PlayerSlot second = slots.get(2);
                releaseSlot(second);
                slots.remove(2);
                PlayerSlot first = slots.get(1);
                first.params.dimensionRatio = Float.toString(slotRatio);
                first.videoView.setLayoutParams(first.params);
            }
        } else if (slots.size() == 3) {
            // Slot 1 empty → layout 1, slot 3 takes the place of slot 1
            if (key == 1) {
                // Layout 1 moves the pusher from the square top-left to the tall left column,
                // freeing the place slot 3 held below it; slot 3 takes slot 1's params at the top
                // right.
                switchLayout(1);
                PlayerSlot first = slots.get(1);
                PlayerSlot second = slots.get(2);
                PlayerSlot third = slots.get(3);
                third.params = first.params;
                third.videoView.setLayoutParams(third.params);
                // Slot 2 was anchored below slot 1's view, which is about to be removed, so it is
                // re-anchored below slot 3's view.
                second.params.topToBottom = third.videoView.getId();
                second.videoView.setLayoutParams(second.params);
                releaseSlot(first);
                slots.put(1, third);
                slots.remove(3);
            }
            // Slot 2 empty → layout 1 with slots 1 and 3
            else if (key == 2) {
                switchLayout(1);
                PlayerSlot second = slots.get(2);
                PlayerSlot third = slots.get(3);
                // Slot 3 takes slot 2's params and so moves from below the pusher to below slot 1.
                third.params = second.params;
                releaseSlot(second);
                third.videoView.setLayoutParams(third.params);
                slots.put(2, third);
                slots.remove(3);
            }
            // Slot 3 empty → layout 1 with slots 1 and 2
            else if (key == 3) {
                PlayerSlot third = slots.get(3);
                releaseSlot(third);
                slots.remove(3);
                // Layout 1 gives the pusher back its tall shape; slots 1 and 2 keep their squares.
                switchLayout(1);
            }
        }
    }

    private void releaseSlot(PlayerSlot slot) {
        // Playback stops before the listener and view are detached; the player and views are
        // dropped, so a released slot cannot be reused.
        slot.player.stopPlay(true);
        slot.player.setPlayListener(null);
        slot.player.setPlayerView(null);
        slot.player = null;
        container.removeView(slot.videoView);
        slot.videoView = null;
        slot.params = null;

        container.removeView(slot.nameView);
        slot.nameView = null;

        // Each slot added two views through addViews, video and label; an attached hangup button
        // is a third, so childIndex moves back by what was removed. Example: two slots from 4
        // leave it at 8; releasing one without a hangup gives 6.
        if (slot.hangupView == null || slot.hangupView.getParent() == null) {
            childIndex -= 2;
        } else {
            slot.hangupView.setOnClickListener(null);
            container.removeView(slot.hangupView);
            childIndex -= 3;
        }

        slot.hangupView = null;
    }

    private TXLivePlayer createPlayer() {
        // Hardware decoding and fill rendering so the video covers the slot view; each player
        // reports to the shared playListener.
        TXLivePlayer player = new TXLivePlayer(activity);
        player.enableHardwareDecode(true);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        player.setPlayListener(playListener);
        return player;
    }

    private void releaseAllSlots() {
        int size = slots.size();
        // The size is read once; releaseSlot does not change the SparseArray, so valueAt stays
        // valid until clear().
        for (int i = 0; i < size; i++) {
            PlayerSlot slot = slots.valueAt(i);
            releaseSlot(slot);
        }
        slots.clear();
        // Back to the initial insert position once every slot view is gone.
        childIndex = 4;
    }

    // ---- network ----

    private void postAccEvent(int type, String id) {
        // Keys common to all requests. Type 0 accepts an invitation (ACC_START), 1 refuses it
        // (ACC_REFUSE), 2 stops the link (ACC_STOP); other values post nothing.
        Map<String, String> map = new HashMap<>();
        map.put("wid", LiveSession.wid);
        map.put("video_id", LiveSession.liveId);

        if (type == 0) {
            // Reads inviteDialog, so types 0 and 1 need it to exist; they are only posted from
            // that dialog's own listener. The value is "1" when its box is unchecked and "2" when
            // checked.
            map.put("never_receive", !inviteDialog.isChecked() ? "1" : "2");
            map.put("log_id", id);

            EventSender sender = EventBus.obtain(EventCodes.ACC_START);
            sender.setValues(map);
            sender.post();
        } else if (type == 1) {
            map.put("never_receive", !inviteDialog.isChecked() ? "1" : "2");
            map.put("log_id", id);

            EventSender sender = EventBus.obtain(EventCodes.ACC_REFUSE);
            sender.setValues(map);
            sender.post();
        } else if (type == 2) {
            // Stop identifies the link by its task id, with no log id.
            map.put("acc_task_id", accTaskId);

            EventSender sender = EventBus.obtain(EventCodes.ACC_STOP);
            sender.setValues(map);
            sender.post();
        }
    }

    // ---- layout updates ----

    private void updateLayout() {
        // bottomToBottom is UNSET (-1) in layouts 1 and 2, where the pusher sits below
        // guidelineH1, and set to the parent in full-screen layout 0.
        ConstraintLayout.LayoutParams h2Params = (ConstraintLayout.LayoutParams) guidelineH2.getLayoutParams();
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) host.getPusherView().getLayoutParams();
        if (lp.bottomToBottom == -1) {
            float h1Percent = ((ConstraintLayout.LayoutParams) guidelineH1.getLayoutParams()).guidePercent;
            float pusherHeightPercent = ((screenWidth - margin * 2f) / container.getHeight());
            // Only moves guidelineH2 while it still sits at its original percent, so repeated
            // calls do not keep pushing it down. Example: H1 at 0.2, (screenWidth - 2 * margin) = 1056
            // and container height 2000 give 0.2 + 0.528 = 0.728.
            if (h2Params.guidePercent == guidePercent) {
                guidelineH2.setGuidelinePercent(h1Percent + pusherHeightPercent);
            }
        } else {
            // Full screen: H2 returns to the percent captured in onAttach, which also lets the
            // move above happen again on the next link.
            guidelineH2.setGuidelinePercent(guidePercent);
        }
    }

    private void layoutFirstSlot(PlayerSlot slot) {
        // Slot 1 sits in the right column, right of guidelineV and below guidelineH1, with the
        // half gap toward the guideline.
        slot.params.leftToRight = guidelineV.getId();
        slot.params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        slot.params.topToBottom = guidelineH1.getId();
        slot.params.setMarginStart(margin / 2);
        slot.params.setMarginEnd(margin);
        // slotRatio is width over height. Example: screenWidth 1080 and margin 12 give (1080 - 36)
        // / 2 / (1080 - 36 + 12) = 522 / 1056 ≈ 0.494, a view about twice as tall as wide; layout
        // 1 gives the pusher the same ratio so both columns match.
        slot.params.dimensionRatio = Float.toString(slotRatio);
    }

    private void layoutSecondSlot(PlayerSlot first, PlayerSlot second) {
        second.params.leftToRight = guidelineV.getId();
        second.params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // Anchored to slot 1's view, so slot 1 must already be laid out. Column width w =
        // (screenWidth - 3 * margin) / 2, so a slotRatio view is 2w + margin tall: exactly two
        // squares plus the top margin here.
        second.params.topToBottom = first.videoView.getId();
        second.params.setMarginStart(margin / 2);
        second.params.setMarginEnd(margin);
        second.params.topMargin = margin;
        second.params.dimensionRatio = "1:1";
        // Attaches the slot's views right after childIndex and starts its stream in the same step.
        childIndex = second.addViews(container, childIndex);
        startPlay(second.player, second.videoView, second.anchor.play_url);
    }

    private void layoutThirdSlot(PlayerSlot third) {
        third.params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        // Slot 3 goes in the left column below the pusher view, which layout 2 makes square, so it
        // is a square of the same width beneath it.
        third.params.rightToLeft = guidelineV.getId();
        third.params.topToBottom = host.getPusherView().getId();
        third.params.setMarginStart(margin);
        third.params.setMarginEnd(margin / 2);
        third.params.topMargin = margin;
        third.params.dimensionRatio = "1:1";
        childIndex = third.addViews(container, childIndex);
        startPlay(third.player, third.videoView, third.anchor.play_url);
    }

    private void switchLayout(int layout) {
        // Same mode: no re-anchoring, no hide/show and no quality change.
        if (layout == layoutMode) return;

        if (layout == 2) {
            layoutMode = 2;
            // The pusher view is hidden while it is re-anchored and shown again 500 ms later by
            // restoreLargeLayout; overlays are removed now and re-added there against the new
            // position.
            host.getPusherView().setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) host.getPusherView().getLayoutParams();
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
            lp.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            lp.topToBottom = guidelineH1.getId();
            lp.rightToLeft = guidelineV.getId();
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin / 2);
            // Square pusher at the top left, above slot 3.
            lp.dimensionRatio = "1:1";
            host.getPusherView().setLayoutParams(lp);
            removeOverlays();

            host.getPusherView().postDelayed(this::restoreLargeLayout, 500);
            // The second argument is true only in layout 2; layouts 1 and 0 pass false.
            LivePushHelper.setPortraitQuality(host.getPusher(), true);
        } else if (layout == 1) {
            layoutMode = 1;
            host.getPusherView().setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) host.getPusherView().getLayoutParams();
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
            lp.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            lp.topToBottom = guidelineH1.getId();
            lp.rightToLeft = guidelineV.getId();
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin / 2);
            // Same ratio as slot 1, so the pusher and the right column line up.
            lp.dimensionRatio = Float.toString(slotRatio);
            host.getPusherView().setLayoutParams(lp);
            removeOverlays();

            host.getPusherView().postDelayed(this::restoreSmallLayout, 500);
            LivePushHelper.setPortraitQuality(host.getPusher(), false);
        } else if (layout == 0) {
            layoutMode = 0;
            host.getPusherView().setVisibility(View.GONE);
            // Fresh 0 x 0 params constrained to all four parent sides make the pusher fill the
            // container; the guideline constraints are dropped with the old params.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            host.getPusherView().setLayoutParams(lp);

            host.getPusherView().postDelayed(this::restoreFullLayout, 500);
            removeOverlays();
            LivePushHelper.setPortraitQuality(host.getPusher(), false);
        }

        // Runs after the new params are set, since updateLayout reads the pusher's bottomToBottom
        // to place guidelineH2.
        updateLayout();
    }

    // ---- dialogs ----

    private void showInviteDialog(String name, String logId) {
        // Built once and reused; its listeners are attached only on creation.
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(activity, true);
            inviteDialog.setOnInviteEventListener(
                new InviteDialog.OnInviteEventListener() {
                    @Override
                    public void onAccept(Anchor anchor) {
                        postAccEvent(0, anchor.logId);
                    }

                    @Override
                    public void onRefuse(Anchor anchor) {
                        postAccEvent(1, anchor.logId);
                    }
                }
            );
            inviteDialog.setOnDismissListener(dialog -> inviting = false);
        }

        // Refreshed on every show because receiveEnabled can change between invitations.
        inviteDialog.setNeverReceive(receiveEnabled);

        if (!inviteDialog.isShowing()) {
            inviteDialog.show();
        }

        // A new invitation replaces the inviter shown in an already open dialog.
        Anchor an = new Anchor();
        an.name = name;
        an.logId = logId;
        inviteDialog.setInviter(an);
        inviting = true;
    }

    private void showHangupConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(activity).title("退出连线");
        dialog.message("是否要退出当前连线？");
        // Only the positive button acts; the negative one just closes the dialog.
        dialog.setPositiveButton("退出", (d, which) -> onExitConfirmed(d, which))
            .setNegativeButton("取消", null)
            .show();
    }

    // ---- overlays ----

    private void addOverlays() {
        // Created only when missing, so repeated restores do not stack labels; inserted right
        // after the slot views when that index exists, else appended.
        if (nameView == null) {
            nameView = createNameLabel(host.getPusherView());
            nameView.setText(name);
            if (childIndex + 1 < container.getChildCount()) {
                container.addView(nameView, childIndex + 1);
            } else {
                container.addView(nameView);
            }
        }

        if (hangupView == null) {
            hangupView = createHangupButton(host.getPusherView());
            if (childIndex + 1 < container.getChildCount()) {
                container.addView(hangupView, childIndex + 1);
            } else {
                container.addView(hangupView);
            }
            hangupView.setOnClickListener(this);
        }
    }

    private void addRunningTip() {
        // Created once; later calls re-add the same view only if removeRunningTip detached it.
        if (runningTip == null) {
            runningTip = createRunningTip();
            container.addView(runningTip, childIndex + 1);
        } else {
            if (runningTip.getParent() == null) {
                container.addView(runningTip, childIndex + 1);
            }
        }
    }

    // ---- heartbeat ----

    private void startLinking() {
        // LiveSession.inMeeting gates the one-time setup, so repeated list replies add the tip and
        // hide ads only once; the heartbeat is requested each time but scheduleHeartbeat keeps one
        // pending.
        if (!LiveSession.inMeeting) {
            LiveSession.inMeeting = true;
            addRunningTip();
            activity.getFloatingFragment().setAllAdsVisible(false);
        }

        scheduleHeartbeat();
    }

    private void startPlay(TXLivePlayer player, TXCloudVideoView view, String url) {
        player.setMute(false);
        player.setPlayerView(view);
        // A player already playing is stopped first, so the slot restarts on the given URL.
        if (player.isPlaying()) player.stopPlay(true);

        // A non-zero return means the start failed; it is only logged and the slot stays on
        // screen.
        int result = player.startLivePlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        Log.i("MeetingPlugin", "开始播放地址：" + url);
        if (result != 0) {
            Log.e("MeetingPlugin", "播放地址 {" + url + "} 失败");
        }
    }

    private void scheduleHeartbeat() {
        // At most one pending heartbeat, so calling startLinking on every reply does not shorten
        // the 10 s cycle.
        if (!handler.hasMessages(MSG_SEND_ACC_LIST)) {
            handler.sendEmptyMessageDelayed(MSG_SEND_ACC_LIST, 10000);
        }
    }

    private void resetLinking() {
        // Stops the heartbeat, drops the tip and every slot and nulls anchors so the next link
        // starts through addAnchors; layout is not touched, callers follow with switchLayout(0).
        LiveSession.inMeeting = false;
        handler.removeMessages(MSG_SEND_ACC_LIST);
        removeRunningTip();
        releaseAllSlots();
        if (anchors != null) {
            anchors.clear();
            anchors = null;
        }
        activity.getFloatingFragment().setAllAdsVisible(true);
    }

    private void sendAccList(boolean request) {
        Map<String, String> map = new HashMap<>();
        map.put("wid", LiveSession.wid);
        map.put("video_id", LiveSession.liveId);
        map.put("acc_task_id", accTaskId);

        EventSender sender = EventBus.obtain(EventCodes.ACC_LIST);
        // request is stored with the event and read back in onEvent via getValue(Boolean.class):
        // true for the heartbeat, false for the check after the waiting dialog.
        sender.setValues(map, request, ProgressMessage.EMPTY);
        sender.post();
    }

    // ---- player helpers ----

    private static ImageView createHangupButton(View anchor) {
        // Static so PlayerSlot can use it; the button is pinned 8dp inside the bottom-right corner
        // of the given view through its id.
        Context ctx = anchor.getContext();
        ImageView iv = new ImageView(ctx);
        iv.setId(View.generateViewId());
        iv.setImageResource(R.mipmap.icon_hangup);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightToRight = anchor.getId();
        lp.bottomToBottom = anchor.getId();
        lp.rightMargin = SizeUtils.dp2px(8f);
        lp.bottomMargin = SizeUtils.dp2px(8f);
        iv.setLayoutParams(lp);
        return iv;
    }

    private static TextView createNameLabel(View anchor) {
        Context ctx = anchor.getContext();
        TextView tv = new TextView(ctx);
        // White shadowed label, at most 80dp wide with an ellipsis at the end, pinned 8dp inside
        // the anchor view's bottom-left corner.
        tv.setId(View.generateViewId());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(13);
        tv.setShadowLayer(1f, 2f, 2f, Color.parseColor("#70000000"));
        tv.setMaxWidth(SizeUtils.dp2px(80f));
        tv.setEllipsize(TextUtils.TruncateAt.END);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = anchor.getId();
        lp.bottomToBottom = anchor.getId();
        lp.leftMargin = SizeUtils.dp2px(8f);
        lp.bottomMargin = SizeUtils.dp2px(8f);
        tv.setLayoutParams(lp);
        return tv;
    }

    private View createRunningTip() {
        TextView tv = new TextView(activity);
        tv.setId(View.generateViewId());
        tv.setText("好物推荐官连线中");
        tv.setTextSize(12);
        tv.setTextColor(Color.WHITE);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_running, 0, 0, 0);
        tv.setCompoundDrawablePadding(SizeUtils.dp2px(3f));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(SizeUtils.dp2px(6f), 0, SizeUtils.dp2px(6f), 0);
        tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_oval_bg));

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            SizeUtils.dp2px(23)
        );
        // Centred horizontally just below guidelineH1, 23dp tall.
        lp.topToBottom = guidelineH1.getId();
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        tv.setLayoutParams(lp);

        return tv;
    }

    // ---- anchor diff ----

    private void diffAnchors(@NonNull List<Anchor> lastAnchors) {
        // Entries missing from the new list are removed and new ones added, matched by live_id.
        // Lists of equal size go through both steps, so a swapped anchor is replaced.
        if (anchors.size() >= lastAnchors.size()) {
            // Example: old [A, B] and new [B, C] have equal size; A is removed first, which moves
            // B into slot 1, then C is added as slot 2.
            List<Anchor> shouldRemoved = new ArrayList<>();
            for (Anchor a : anchors) {
                boolean has = false;

                for (Anchor b : lastAnchors) {
                    if (TextUtils.equals(a.live_id, b.live_id)) {
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    shouldRemoved.add(a);
                }
            }

            // Each removeAnchor call shifts keys. Old [A, B, C] to new [A]: removing B moves C to
            // key 2, then C is found at key 2 and released, leaving A alone at slotRatio.
            for (Anchor hole : shouldRemoved) {
                removeAnchor(hole);
            }
        }
        // this.anchors is still the old list here; updateAnchors replaces it only after the diff.
        if (anchors.size() <= lastAnchors.size()) {
            List<Anchor> shouldAdd = new ArrayList<>();
            for (Anchor a : lastAnchors) {
                boolean has = false;

                for (Anchor b : anchors) {
                    if (TextUtils.equals(a.live_id, b.live_id)) {
                        has = true;
                        break;
                    }
                }

                if (!has) {
                    shouldAdd.add(a);
                }
            }

            // addAnchor stops giving slots after three.
            for (Anchor anchor : shouldAdd) {
                addAnchor(anchor);
            }
        }
    }

    private List<Anchor> filterSelf(@NonNull List<Anchor> anchors) {
        List<Anchor> others = new ArrayList<>();

        for (Anchor anchor : anchors) {
            // This room's own entry is dropped from the list; its task id and name are kept in
            // accTaskId and name.
            if (!TextUtils.equals(anchor.live_id, LiveSession.liveId)) {
                others.add(anchor);
            } else {
                accTaskId = anchor.acc_task_id;
                name = anchor.name;
            }
        }
        return others;
    }

    /**
     * Matches by live_id and returns the SparseArray key, the position 1 to 3, not the array
     * index; -1 when absent.
     */
    private int findSlotKey(Anchor anchor) {
        int size = slots.size();
        for (int i = 0; i < size; i++) {
            PlayerSlot slot = slots.valueAt(i);
            if (TextUtils.equals(slot.anchor.live_id, anchor.live_id)) {
                return slots.keyAt(i);
            }
        }
        return -1;
    }

    private LiveLinkListDialog findLinkDialog() {
        // Same tag showLinkDialog uses; null when no fragment has it or it is another type.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("LiveLinkListDialog_Link");
        return fragment instanceof LiveLinkListDialog ? (LiveLinkListDialog) fragment : null;
    }

    private synchronized void updateAnchors(List<Anchor> anchors) {
        List<Anchor> others;
        // A null list acts as empty, so with a current list every slot is removed through
        // diffAnchors.
        if (anchors == null) {
            others = new ArrayList<>();
        } else {
            others = filterSelf(anchors);
        }

        if (this.anchors == null) {
            // First list: everything is added at once. Later lists are diffed while the old one is
            // still in this.anchors.
            this.anchors = others;
            addAnchors(others);
        } else {
            diffAnchors(others);
            this.anchors = others;
        }
    }

    /** Handles chat messages related to meeting events. */
    public void handleChatMsg(ChatMsg chatMsg) {
        int type = chatMsg.msg.type;
        if (type == MsgContent.MSG_TYPE_LIVE_LINK_REQUEST) {
            // Dropped when requests are off or this room is already linked, in PK, busy or picking
            // an anchor; also ignored while a waiting dialog is up.
            if (!receiveEnabled || LiveSession.inMeeting || LiveSession.inPk || LiveSession.isBusy || linking) return;

            if (waitingDialog == null || !waitingDialog.isShowing()) {
                // Closes the link list dialog through onEvent before the invitation is shown.
                EventBus.obtain(EventCodes.CLOSE_LINK_DIALOG).post();

                String inviter = chatMsg.msg.inviter_name;
                String logId = chatMsg.msg.log_id;
                showInviteDialog(inviter, logId);
            }
        } else if (type == MsgContent.MSG_TYPE_LIVE_LINK_AGREE) {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            // Close any open LiveLinkListDialog
            LiveLinkListDialog linkDialog = findLinkDialog();
            if (linkDialog != null && linkDialog.isDialogShowing()) {
                linkDialog.dismiss();
            }
            // Set before updateAnchors; filterSelf may overwrite it with the task id in this
            // room's own entry.
            accTaskId = chatMsg.msg.acc_task_id;

            // The list arrives as JSON text and is parsed into anchors, then follows the same path
            // as a list reply.
            List<Anchor> list = GsonUtils.fromJson(chatMsg.msg.list, new TypeToken<ArrayList<Anchor>>() {}.getType());
            updateAnchors(list);

            startLinking();
        } else if (type == MsgContent.MSG_TYPE_LIVE_LINK_REJECT) {
            if (waitingDialog != null && waitingDialog.isShowing()) waitingDialog.dismiss();
            BUtils.INSTANCE.showToast("对方拒绝了你的申请");
        } else if (type == MsgContent.MSG_TYPE_LIVE_LINK_STOP) {
            // Same teardown as a successful stop reply.
            resetLinking();
            switchLayout(0);
        }
    }

    @Override
    public void onEvent(@NonNull EventData eventData) {
        if (eventData.isEvent(EventCodes.ACC_START)) {
            // acc_start
            onAccListEvent(eventData);
        } else if (eventData.isEvent(EventCodes.ACC_REFUSE)) {
            // acc_refuse needs no handling
        } else if (eventData.isEvent(EventCodes.ACC_STOP)) {
            // acc_stop
            if (eventData.isSuccess()) {
                resetLinking();
                switchLayout(0);
            }
        } else if (eventData.isEvent(EventCodes.ACC_SET_NEVER_RECEIVE)) {
            // toggle never_receive
            if (eventData.isSuccess()) {
                MeetingEventResult result = eventData.getResult(MeetingEventResult.class);
                // Flipped only when the reply's result field is true, then pushed to whichever
                // dialogs exist.
                if (!result.result) return;

                receiveEnabled = !receiveEnabled;
                LiveLinkListDialog ld = findLinkDialog();
                if (ld != null && ld.isDialogShowing()) {
                    ld.setNeverReceive(receiveEnabled);
                }
                if (inviteDialog != null) {
                    inviteDialog.setNeverReceive(receiveEnabled);
                }
            }
        } else if (eventData.isEvent(EventCodes.ACC_LIST)) {
            // acc_list
            if (eventData.isSuccess()) {
                boolean request = eventData.getValue(Boolean.class);
                MeetingEventResult result = eventData.getResult(MeetingEventResult.class);
                // request false is the check after the waiting dialog: if this room is not in the
                // list, the other side has not linked it, so only a toast is shown and the
                // heartbeat is left alone.
                if (!request && !result.has_self) {
                    BUtils.INSTANCE.showToast("对方可能正在忙，请稍后重试");
                    return;
                }

                // A heartbeat reply without this room means the link has ended: stop the loop,
                // remove slots, reset state and go full screen.
                if (!result.has_self) {
                    handler.removeMessages(MSG_SEND_ACC_LIST);
                    updateAnchors(null);
                    resetLinking();
                    switchLayout(0);
                } else {
                    updateAnchors(result.list);
                    startLinking();
                }
            }
        } else if (eventData.isEvent(EventCodes.CLOSE_LINK_DIALOG)) {
            LiveLinkListDialog ld = findLinkDialog();
            if (ld != null && ld.isAdded() && ld.isDialogShowing()) {
                // Dismissing with state loss allowed avoids the fragment manager's exception when
                // the activity has already saved its state.
                ld.dismissAllowingStateLoss();
            }
        }
    }

    // ---- setters ----

    public void setReceiveEnabled(boolean enabled) {
        receiveEnabled = enabled;
    }

    // ---- plugin lifecycle ----

    @Override
    public void onAttach(AppCompatActivity activity) {
        super.onAttach(activity);
        // The cast ties this plugin to LivePusher2Activity.
        this.activity = (LivePusher2Activity) activity;

        // Each server call gets an HTTP processor for its path and result type, with this plugin
        // as listener; CLOSE_LINK_DIALOG has no processor and is handled locally.
        EventRegistration r = EventBus.register(EventCodes.ACC_START);
        r.setProcessor(new HttpSubscriber("live/acc-start", MeetingEventResult.class));
        r.setListener(this);
        r.bindLifecycle(this);

        r = EventBus.register(EventCodes.ACC_REFUSE);
        r.setProcessor(new HttpSubscriber("live/acc-refuse", BaseResult.class));
        r.setListener(this);
        r.bindLifecycle(this);

        r = EventBus.register(EventCodes.ACC_STOP);
        r.setProcessor(new HttpSubscriber("live/acc-stop", BaseResult.class));
        r.setListener(this);
        r.bindLifecycle(this);

        r = EventBus.register(EventCodes.ACC_SET_NEVER_RECEIVE);
        r.setProcessor(new HttpSubscriber("live/acc-setNeverReceive", MeetingEventResult.class));
        r.setListener(this);
        r.bindLifecycle(this);

        r = EventBus.register(EventCodes.ACC_LIST);
        r.setProcessor(new HttpSubscriber("live/acc-accList", MeetingEventResult.class));
        r.setListener(this);
        r.bindLifecycle(this);

        r = EventBus.register(EventCodes.CLOSE_LINK_DIALOG);
        r.setListener(this);
        r.bindLifecycle(this);

        container = this.activity.findViewById(R.id.clContainer);
        guidelineV = this.activity.findViewById(R.id.guidelineV);
        guidelineH1 = this.activity.findViewById(R.id.guidelineH1);
        guidelineH2 = this.activity.findViewById(R.id.guidelineH2);
        // Read here, before any updateLayout call compares against it.
        guidePercent = ((ConstraintLayout.LayoutParams) guidelineH2.getLayoutParams()).guidePercent;
    }

    /** Shows audience link list dialog. */
    public void showLinkDialog() {
        // Blocked while linked or in PK; the tag given below is what findLinkDialog looks up.
        if (LiveSession.inMeeting) {
            BUtils.INSTANCE.showToast("当前正在连线中");
            return;
        }

        if (LiveSession.inPk) {
            BUtils.INSTANCE.showToast("当前正在PK中");
            return;
        }

        LiveLinkListDialog dialog = LiveLinkListDialog.newInstance();
        dialog.setLinkMode(true);
        dialog.setOnInvitedEventListener(inviteListener);
        dialog.setNeverReceive(receiveEnabled);
        dialog.show(activity.getSupportFragmentManager(), "LiveLinkListDialog_Link");
    }

    @Override
    public void onClick(View v) {
        // Only the pusher's own hangup opens the exit confirmation.
        if (v == hangupView) {
            showHangupConfirm();
        } else if (v.getTag() instanceof Anchor) {
            findSlotKey((Anchor) v.getTag());
        }
    }

    @Override
    protected void onDestroy() {
        // Slots are released before container is nulled, since releaseSlot removes views from it;
        // removing the heartbeat message stops the handler from posting again.
        releaseAllSlots();
        slots = null;
        container = null;
        guidelineH1 = null;
        guidelineV = null;
        runningTip = null;
        handler.removeMessages(MSG_SEND_ACC_LIST);
        super.onDestroy();
    }

    /** State for a single audience link player slot. */
    private static class PlayerSlot {
        /**
         * Created by the slot, but removeAnchor can hand this object to another slot.
         */
        ConstraintLayout.LayoutParams params;
        TXLivePlayer player;
        TXCloudVideoView videoView;
        TextView nameView;
        ImageView hangupView;
        Anchor anchor;

        PlayerSlot(Context context, TXLivePlayer player, Anchor anchor) {
            this.videoView = new TXCloudVideoView(context);
            videoView.setId(View.generateViewId());

            this.player = player;
            this.anchor = anchor;
            // 0 x 0 params: size comes from the constraints and dimensionRatio the layout methods
            // set.
            params = new ConstraintLayout.LayoutParams(0, 0);
            // The label is anchored to this slot's video view, so it moves with it.
            nameView = createNameLabel(videoView);
            nameView.setText(anchor.name);
        }

        int addViews(ViewGroup container, int index) {
            // Example: index 4 puts the video at 5 and the label at 6 and returns 6, the new
            // childIndex; the video gets params here, the label keeps its own.
            container.addView(videoView, ++index, params);
            container.addView(nameView, ++index);
            return index;
        }

        void showHangup(View.OnClickListener listener) {
            // The button is added once, right after this slot's label in the same parent, and
            // tagged with the anchor so onClick can tell it from the pusher's hangup; later calls
            // only make it visible. The video view must already be attached.
            if (hangupView == null) {
                hangupView = createHangupButton(videoView);
                ViewGroup parent = (ViewGroup) videoView.getParent();
                parent.addView(hangupView, parent.indexOfChild(nameView) + 1);
                hangupView.setTag(anchor);
                hangupView.setOnClickListener(listener);
            }

            if (hangupView.getVisibility() != View.VISIBLE) {
                hangupView.setVisibility(View.VISIBLE);
            }
        }
    }
}
