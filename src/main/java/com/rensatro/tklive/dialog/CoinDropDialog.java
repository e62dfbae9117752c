/*
 * Plays a short coin-rain effect with a sound, then closes itself. Half a second after the view is
 * created, a Handler message hands 50 coin sprites to a BarrageController drawing into fallView
 * and plays the coin sound. A second message two seconds later dismisses the dialog. The coin
 * bitmap, the sound id and the SoundPool are static, so they are decoded and loaded once and
 * reused by every later instance. onDestroy clears the Handler queue, disposes the subscription if
 * one is set and destroys the barrage.
 */
package com.rensatro.tklive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.rensatro.tklive.databinding.DialogCoinDropBinding;
import com.blankj.utilcode.util.ScreenUtils;
import com.telmetia.jcx.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class CoinDropDialog extends AppCompatDialogFragment implements DialogInterface {

    /**
     * Set by the load-complete listener; until then a burst runs without sound instead of playing
     * a sample that has not loaded.
     */
    private static boolean soundLoaded = false;
    /**
     * -1 means the sample has not been requested yet; after the first load call the id is kept for
     * the process, so load runs only once.
     */
    private static int soundId = -1;
    private static Bitmap coinBitmap = null;
    /**
     * Allows one stream at a time on the music stream, so a new play call does not layer sounds.
     */
    private static SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private Random random = new Random();
    private DialogCoinDropBinding binding;
    private Disposable disposable;
    private com.android.liuzhuang.library.BarrageController barrage;

    public CoinDropDialog() {
    }

    /**
     * Marks the shared sample as loaded, whatever sampleId or status the SoundPool passes in.
     */
    private static void onSoundLoaded(SoundPool sound, int sampleId, int status) {
        soundLoaded = true;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogCoinDropBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Drops any pending message 0 or 1, so no sound, coin burst or dismiss runs after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }

        barrage.destroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The window is sized to the full physical screen and dimAmount is set to 0, so
                // the coins fall over an undarkened screen.
                window.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.0f;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        barrage = new com.android.liuzhuang.library.BarrageController(context, binding.fallView);

        // Decoded only on first use and then cached in the static field for later dialogs.
        if (coinBitmap == null) {
            coinBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.coin);
        }
        if (soundId == -1) {
            soundId = soundPool.load(requireContext(), R.raw.coin, 1);
            soundPool.setOnLoadCompleteListener(CoinDropDialog::onSoundLoaded);
        }

        // Message 0 fires at 500 ms to start the burst; message 1 fires at 2000 + 500 = 2500 ms,
        // which is 2000 ms after the burst starts, to dismiss.
        handler.sendEmptyMessageDelayed(0, 500);
        handler.sendEmptyMessageDelayed(1, 2000 + 500);
    }

    private final Handler handler = new Handler(msg -> {
        if (msg.what == 0) {
            // A delayed message can arrive after the fragment is detached; returning early skips
            // the sound and the barrage in that case.
            if (!isAdded()) return true;

            if (soundLoaded) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }

            List<com.android.liuzhuang.library.model.BarrageItem> coins = new ArrayList<>();
            // Each burst has 50 coins with random values: startX in 0..499, delay in 0..999,
            // rotateSpeed in 0..4, speed in 1..5.
            for (int i = 0; i < 50; i++) {
                // Each coin is a 100 by 100 sprite that falls once (loop false) with acceleration
                // 2. The random start, delay, spin and speed spread the 50 coins across the burst.
                com.android.liuzhuang.library.model.BarrageItem item = new com.android.liuzhuang.library.model.BarrageItem.Builder()
                        .startX(random.nextInt(500))
                        .delay(random.nextInt(1000))
                        .rotateSpeed(random.nextInt(5))
                        .bitmap(coinBitmap)
                        .size(new com.android.liuzhuang.library.model.BarrageItem.Size(100, 100, 0, 0))
                        .loop(false)
                        .speed(1 + random.nextInt(5))
                        .acceleration(2)
                        .build();
                coins.add(item);
            }

            // Hands over the whole batch of 50 coins before start, so they fall together, each
            // after its own delay.
            barrage.addItems(coins);
            barrage.start();

        } else if (msg.what == 1) {
            dismiss();
        }
        // Returning true marks every message as handled by this callback.
        return true;
    });

    @Override
    public void cancel() {
    }
}
