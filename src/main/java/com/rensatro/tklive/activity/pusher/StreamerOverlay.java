/*
 * Runs a scrolling text banner laid over a live page. bind() stores the streamer and lays out the
 * banner; taps open a config dialog whose callbacks restyle the marquee, and drags move the
 * banner. Size and position go out through an event bus as percentages of the screen, either at
 * once or from a handler message sent 3000 after the last drag. setStyle() and the dialog read the
 * stored streamer, so bind() must run before them.
 */
package com.rensatro.tklive.activity.pusher;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.common.DraggableTouchListener;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.dialog.StreamerConfigDialog;
import com.rensatro.tklive.model.Streamer;
import com.rensatro.tklive.view.MarqueeView;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.telmetia.jcx.R;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventSender;

import app.network.subscriber.ProgressMessage;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

public final class StreamerOverlay {
    private final FragmentManager fragmentManager;
    private final View container;
    /**
     * Screen sizes turn view pixels into the percentages that are reported, and applyStreamer()
     * turns stored percentages back into pixels.
     */
    private final int screenWidth;
    private final int screenHeight;

    private final View streamerView;
    private final MarqueeView marquee;
    /**
     * The block view is visible only in the 240 dp style and takes the background color at full
     * opacity.
     */
    private final View blockView;

    private Streamer streamer;

    private final Handler handler;
    private final SingleClickListener clickListener;
    private final TextWatcher textWatcher;
    private final StreamerConfigDialog.StreamerConfigListener configListener;
    private final DraggableTouchListener touchListener;

    /**
     * setStyle() sets this when the style differs from the stored one, so onDismissed() reports
     * even if the dialog returns an unchanged streamer string.
     */
    private boolean styleChanged;

    public StreamerOverlay(FragmentManager fragmentManager, View viewContainer) {
        this.fragmentManager = fragmentManager;
        container = viewContainer;
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getAppScreenHeight();

        streamerView = viewContainer.findViewById(R.id.viewStreamer);
        marquee = viewContainer.findViewById(R.id.marquee);
        blockView = viewContainer.findViewById(R.id.viewBlock);

        // Message 0 is a position report: drags schedule it and resendPosition() sends it early.
        handler = new Handler(msg -> {
            if (msg.what == 0) {
                reportPosition(streamer);
            }
            return true;
        });

        clickListener = new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showConfigDialog();
            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    //居中
                    marquee.setGravity(Gravity.CENTER);
                } else {
                    //居左
                    marquee.setGravity(Gravity.START);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        configListener = new StreamerConfigDialog.StreamerConfigListener() {
            @Override
            public void onBgColorSelected(int color) {
                streamerView.setBackgroundColor(color);
                // The block view gets the same color with alpha forced to 0xFF, so 0x80FF0000
                // becomes 0xFFFF0000.
                blockView.setBackgroundColor(ColorUtils.setAlphaComponent(color, 0xFF));
            }

            @Override
            public void onTextColorSelected(int color) {
                marquee.setTextColor(color);
            }

            @Override
            public void onSizeSelected(int size) {
                // One size index sets both the scroll speed and the text size.
                setMarqueeSpeed(size);
                marquee.setTextSize(Streamer.Type2TextSizes.get(size));
            }

            @Override
            public void onContentChanged(CharSequence content) {
                marquee.setText(content);
                if (!TextUtils.isEmpty(content)) {
                    //检查是否超出范围
                    final int width = (int) marquee.getPaint().measureText(content.toString());
                    // For example, 500 px of text in a 300 px marquee gives scrollTo(200, 0),
                    // which brings the last characters into view.
                    if (width > marquee.getWidth()) {
                        //滚到结尾
                        marquee.scrollTo(width - marquee.getWidth(), 0);
                    }
                }
            }

            @Override
            public void onDismissed(Streamer streamer) {
                // A report is sent only when no streamer is stored yet, setStyle() changed the
                // style, or the returned streamer's toString() differs. In that case the dialog's
                // streamer replaces the stored one. Scrolling restarts in every case because
                // showConfigDialog() stopped it.
                if (StreamerOverlay.this.streamer == null
                        || styleChanged
                        || !TextUtils.equals(
                        StreamerOverlay.this.streamer.toString(),
                        streamer.toString())) {
                    StreamerOverlay.this.streamer = streamer;
                    reportPosition(streamer);
                }
                startMarqueeIfNeeded();
            }

            @Override
            public void onClose() {
                // Closing posts the value 1 on the "LiveADPlugin" bus channel; the overlay hides
                // nothing itself.
                EventSender eventSender = EventBus.obtain("LiveADPlugin");
                eventSender.setValues(1);
                eventSender.post();
            }
        };

        touchListener = new DraggableTouchListener() {
            @Override
            protected void onDragStart(@NonNull View v) {
                v.bringToFront();
                marquee.stopScroll();
            }

            @Override
            protected void onDrag(@NonNull View v, float xOffset, float yOffset) {

            }

            @Override
            protected void onDragEnd(@NonNull View v) {
                startMarqueeIfNeeded();
                // Each drag end drops any pending report and schedules a new one, so several drags
                // within 3000 lead to one report after the last.
                if (handler.hasMessages(0)) {
                    handler.removeMessages(0);
                }
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        };
    }

    public final Streamer getStreamer() {
        return streamer;
    }

    /**
     * This acts only when a report is pending, and it sends that report now instead of after the
     * rest of the delay. With nothing pending, nothing is sent.
     */
    public final void resendPosition() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    public final void setStyle(int style) {
        // The flag is recomputed on each call, so setting the same style twice clears it.
        styleChanged = style != streamer.style;
        streamer.style = style;
        switch (style) {
            // Style 0 opens no dialog, so no onDismissed() will report; it reports here instead.
            case 0:
                streamerView.setVisibility(View.GONE);
                //上报
                reportPosition(streamer);
                break;
            case 1:
                ViewGroup.LayoutParams params = streamerView.getLayoutParams();
                // A width of -1 is MATCH_PARENT: the banner spans the full width from the left
                // edge.
                params.width = -1;
                streamerView.setLayoutParams(params);
                streamerView.setTranslationX(0);
                streamerView.setVisibility(View.VISIBLE);
                blockView.setVisibility(View.GONE);
                showConfigDialog();
                break;
            case 2:
                ViewGroup.LayoutParams params2 = streamerView.getLayoutParams();
                params2.width = SizeUtils.dp2px(240f);
                streamerView.setLayoutParams(params2);
                // This centers the banner: at density 3 it is 720 px wide, so on a 1080 px screen
                // translationX = (1080 - 720) / 2 = 180.
                streamerView.setTranslationX((screenWidth - params2.width) / 2f);
                streamerView.setVisibility(View.VISIBLE);
                blockView.setVisibility(View.VISIBLE);
                // Both visible styles open the dialog, whose onDismissed() stores and reports the
                // result. Any other style value only updates the fields.
                showConfigDialog();
                break;
        }
    }

    /**
     * Ends the overlay with its page: a position report still waiting is dropped (resendPosition()
     * sends it first) and the marquee stops scrolling.
     */
    public final void release() {
        handler.removeCallbacksAndMessages(null);
        marquee.stopScroll();
    }

    /**
     * Showing leaves a style-0 banner gone. Hiding uses INVISIBLE, so the view keeps its layout
     * space.
     */
    public final void setVisible(boolean visible) {
        if (visible) {
            if (streamer == null || streamer.style != 0) {
                streamerView.setVisibility(View.VISIBLE);
            }
        } else {
            streamerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In broadcast sessions the banner gets no click or drag handlers, so it cannot be configured
     * or moved through them. A null streamer is replaced by a default Streamer.
     */
    public final void bind(Streamer streamer) {
        marquee.addTextChangedListener(textWatcher);
        if (!LiveSession.isBroadcast) {
            streamerView.setOnClickListener(clickListener);
            streamerView.setOnTouchListener(touchListener);
        } else {
            streamerView.setOnClickListener(null);
            streamerView.setOnTouchListener(null);
        }
        this.streamer = streamer == null ? new Streamer() : streamer;
        applyStreamer();
    }

    /**
     * getX() and getY() add the view's translation to its layout position, so a banner drawn at x
     * 270 px on a 1080 px screen gives left 25.0. Width and height are stored as strings and left
     * and top as floats, then the whole streamer is sent as "content".
     */
    private void reportPosition(Streamer streamer) {
        int width = streamerView.getWidth();
        int height = streamerView.getHeight();
        float top = streamerView.getY();
        float left = streamerView.getX();
        streamer.width = String.valueOf(width * 100f / screenWidth);
        streamer.height = String.valueOf(height * 100f / screenHeight);
        streamer.left = left * 100f / screenWidth;
        streamer.top = top * 100f / screenHeight;

        Map<String, String> params = new HashMap<>();
        params.put("video_id", LiveSession.liveId);
        params.put("wid", LiveSession.wid);
        params.put("group_id", LiveSession.groupId);
        params.put("type", "2");
        params.put("content", streamer.toString());

        EventSender eventSender = EventBus.obtain(EventCodes.SL_UP);
        eventSender.setValues(params, ProgressMessage.EMPTY);
        eventSender.post();
    }

    private void applyStreamer() {
        // Style 0 returns early, so the text, colors and position are not applied.
        switch (streamer.style) {
            case 0:
                streamerView.setVisibility(View.GONE);
                return;
            case 1:
                ViewGroup.LayoutParams params = streamerView.getLayoutParams();
                params.width = -1;
                streamerView.setLayoutParams(params);
                streamerView.setVisibility(View.VISIBLE);
                blockView.setVisibility(View.GONE);
                startMarqueeIfNeeded();
                break;
            // This branch covers style 2 and any other value. Unlike setStyle(), it takes
            // translationX from the stored percentage rather than centering.
            default:
                ViewGroup.LayoutParams params2 = streamerView.getLayoutParams();
                params2.width = SizeUtils.dp2px(240f);
                streamerView.setLayoutParams(params2);
                streamerView.setVisibility(View.VISIBLE);
                blockView.setVisibility(View.VISIBLE);
                startMarqueeIfNeeded();
                break;
        }
        setMarqueeSpeed(streamer.sizeType);
        marquee.setText(streamer.content);
        marquee.setTextSize(Streamer.Type2TextSizes.get(streamer.sizeType));
        marquee.setTextColor(Streamer.getColor(streamer.textColor));
        streamerView.setBackgroundColor(Streamer.getColor(streamer.bgColor));
        blockView.setBackgroundColor(ColorUtils.setAlphaComponent(Streamer.getColor(streamer.bgColor), 0xFF));
        // Percentages become pixels again: left 25 on a 1080 px screen gives translationX 270.
        streamerView.setTranslationX(streamer.left / 100f * screenWidth);
        streamerView.setTranslationY(streamer.top / 100f * screenHeight);
    }

    private void setMarqueeSpeed(int streamerType) {
        switch (streamerType) {
            case 1:
                marquee.setSpeed(0.4f);
                break;
            case 2:
                marquee.setSpeed(0.3f);
                break;
            default:
                marquee.setSpeed(0.5f);
                break;
        }
    }

    /**
     * The dialog receives the current streamer serialized under "argument_streamer". Scrolling
     * stops while the dialog is open and restarts in onDismissed().
     */
    private void showConfigDialog() {
        StreamerConfigDialog dialog = new StreamerConfigDialog();
        dialog.setOnStreamerConfigListener(configListener);
        Bundle args = new Bundle();
        args.putSerializable("argument_streamer", streamer);
        dialog.setArguments(args);
        marquee.stopScroll();
        dialog.show(fragmentManager, "StreamerConfigDialog");
    }

    private void startMarqueeIfNeeded() {
        CharSequence text = marquee.getText();
        // Blank text, meaning null, empty or only whitespace, is not scrolled.
        if (text == null || StringsKt.isBlank(text)) {
            return;
        }
        marquee.startScroll(2000L);
    }
}
