/*
 * A floating control panel, inflated from a layout, with logo, message, camera and play buttons, a
 * message list and an info label. onSingleTapUp hit-tests each button in turn and handles only the
 * first match. It flips that button's state and icon, then reports the new state to the listener.
 * expand and collapse show or dismiss the panel at a fixed spot, and the expanded flag keeps
 * either call from repeating.
 */
package com.rensatro.tklive.view.floating;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.adapter.LiveMessageAdapter;
import com.rensatro.tklive.utils.DrawableUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.telmetia.jcx.R;

public class FloatingOperateView extends BaseFloatingView{

    private boolean cameraOn = false;
    private boolean messageVisible = false;
    /**
     * Starts as true, but the play icon and the info label match this value only after
     * setIsPlaying has been called.
     */
    private boolean playing = true;
    private boolean expanded;
    private ImageView logoView;
    private ImageView messageButton;
    private ImageView cameraButton;
    private ImageView playButton;
    private TextView infoView;
    private RecyclerView recyclerView;
    private LiveMessageAdapter messageAdapter;
    private FloatingOperateView.OnButtonClickListener listener;
    /**
     * Time of the last tap that was accepted. onSingleTapUp uses it to skip taps that come too
     * close together.
     */
    private long lastTapTime;

    public interface OnButtonClickListener {
        void onMessageToggled(View v, boolean isOn);

        void onCameraToggled(View v, boolean isOn);

        void onLogoClicked(View v);

        void onPlayToggled(View v, boolean play);
    }

    public FloatingOperateView(Context context) {
        super(context);
        inflate(context,R.layout.layout_screen_capture_floating, this);
        logoView = findViewById(R.id.btnLogo);
        messageButton = findViewById(R.id.btnMessage);
        cameraButton = findViewById(R.id.btnCamera);
        playButton = findViewById(R.id.btnPlay);
        recyclerView = findViewById(R.id.recyclerView);
        infoView = findViewById(R.id.tvInfo);
        initRecycler();
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each row, the first one included, gets a 3dp gap above it.
                outRect.top = SizeUtils.dp2px(3.0F);
            }
        });
        recyclerView.setAdapter(messageAdapter = new LiveMessageAdapter(getContext()));
        messageAdapter.setFixedWidth(false);
    }

    public void collapse() {
        // Dismisses only if the panel is shown, so a repeated collapse does nothing. The flag is
        // cleared either way.
        if(expanded) {
            super.dismiss();
        }

        expanded = false;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public boolean isMessageVisible() {
        return  messageVisible;
    }

    public LiveMessageAdapter getAdapter() {
        return this.messageAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if(!expanded) {
            // Placed 15dp from the left edge and 90dp from the top.
            super.show(this, android.view.Gravity.START | android.view.Gravity.TOP, SizeUtils.dp2px(15.0F), SizeUtils.dp2px(90.0F));
        }

        expanded = true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        long currTs = System.currentTimeMillis();
        // A tap less than 600 ms after the last accepted tap is ignored. Example: a tap at 1000 is
        // accepted, 1400 is skipped and 1600 is accepted. Skipped taps do not move the timer, but
        // an accepted tap that hits no button does.
        if(currTs - lastTapTime >= 600L) {
            lastTapTime = currTs;
            if (DrawableUtils.isTouchInside(logoView, e)) {
                if (listener != null) {
                    listener.onLogoClicked(logoView);
                }
            } else if(DrawableUtils.isTouchInside(messageButton,e)) {
                // The new state comes from the list's current visibility, not from messageVisible,
                // so the first tap follows whatever visibility the layout set.
                if(recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    messageVisible = true;
                } else {
                    recyclerView.setVisibility(View.GONE);
                    messageVisible = false;
                }

                messageButton.setImageResource(messageVisible ? R.mipmap.icon_floating_msg : R.mipmap.icon_floating_msg_off);
                if (listener != null) {
                    listener.onMessageToggled(messageButton, messageVisible);
                }
            } else if(DrawableUtils.isTouchInside(cameraButton,e)) {
                cameraOn = !cameraOn;
                cameraButton.setImageResource(cameraOn ? R.mipmap.icon_floating_camera : R.mipmap.icon_floating_camera_off);
                if (listener != null) {
                    listener.onCameraToggled(cameraButton, cameraOn);
                }
            } else if(DrawableUtils.isTouchInside(playButton,e)) {
                // setIsPlaying updates playing before the listener runs, so the listener gets the
                // new state.
                setIsPlaying(!playing);
                if(listener != null) {
                    listener.onPlayToggled(playButton, playing);
                }
            }
        }

        // The base handler still runs for every tap, including skipped ones.
        return super.onSingleTapUp(e);
    }

    /**
     * Shows the pause icon while playing, and shows the info label only when paused. The listener
     * is not called, so outside code can use this to sync the button without a callback.
     */
    public void setIsPlaying(boolean isPlaying) {
        playButton.setImageResource(isPlaying ?  R.mipmap.icon_floating_pause: R.mipmap.icon_floating_play);
        if(isPlaying) {
            this.infoView.setVisibility(GONE);
        } else {
            this.infoView.setVisibility(VISIBLE);
        }
        this.playing = isPlaying;
    }

    public void setOnButtonClickListener(FloatingOperateView.OnButtonClickListener onButtonClickListener) {
        this.listener = onButtonClickListener;
    }
}
