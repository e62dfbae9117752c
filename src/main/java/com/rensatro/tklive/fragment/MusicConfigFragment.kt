/*
 * Lets the user set microphone and background-music volume with two sliders and turn ear
 * monitoring on or off with a switch. Each change is applied to the live session right away and
 * stored in preferences. The sliders use a 0–100 scale and preferences hold a fraction, so stored
 * values are multiplied by 100 on load and divided by 100 on save. Volume saves go through a
 * Handler, which restarts a two-second timer on each slider move, and onDestroyView writes any
 * save that is still pending.
 */
package com.rensatro.tklive.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.rensatro.tklive.EventCodes
import com.rensatro.tklive.common.LiveSession
import com.rensatro.tklive.databinding.FragmentMusicConfigBinding
import com.rensatro.tklive.utils.SpUtils
import com.google.android.material.slider.Slider
import com.tclibrary.xlib.eventbus.EventBus

class MusicConfigFragment : BaseFragment() {

    private lateinit var binding: FragmentMusicConfigBinding

    /**
     * Both sliders share this one listener, and onSliderChanged tells them apart by comparing the
     * slider instance.
     */
    private val sliderListener = Slider.OnChangeListener { slider, value, fromUser ->
        onSliderChanged(slider, value, fromUser)
    }

    /**
     * Stored microphone volume as a fraction, defaulting to 0.5, which appears as 50 on the
     * slider.
     */
    private val getMicVolume: Float
        get() = SpUtils.getPref("live_mic_volume", 1f / 2)


    /**
     * Each toggle posts EAR_MONITORING_CHANGED with the new state and saves it at once, with no
     * delay as volumes have.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        val eventSender = EventBus.obtain(EventCodes.EAR_MONITORING_CHANGED)
        eventSender.setValues(isChecked)
        eventSender.post()
        SpUtils.putPref("live_ear_monitoring", isChecked)
    }

    // Volume changes are persisted with a delay so that dragging a slider does not write on every step
    private val handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // Message 0 carries a pending microphone volume and message 1 a pending music volume,
            // each as a fraction in obj.
            0 -> {
                saveMicVolume(msg.obj as Float)
            }
            1 -> {
                saveBgmVolume(msg.obj as Float)
            }
        }
        return@Callback true
    })

    /**
     * Moving a slider to 75 calls the audio manager with 75 at once, then saves 0.75 two seconds
     * after the last change to that slider.
     */
    private fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        when (slider) {
            binding.micVolumeSlider -> {
                val v = value / 100
                // Dropping the earlier pending message means that only the value from the final
                // move is written.
                if (handler.hasMessages(0)) {
                    handler.removeMessages(0)
                }
                val message = handler.obtainMessage(0)
                message.obj = v
                handler.sendMessageDelayed(message, 2000)
                // When audioEffectManager is null the new volume is only saved, not applied.
                LiveSession.audioEffectManager?.setVoiceCaptureVolume(value.toInt())
            }
            binding.musicVolumeSlider -> {
                val v = value / 100
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1)
                }
                val message = handler.obtainMessage(1)
                message.obj = v
                handler.sendMessageDelayed(message, 2000)
                LiveSession.audioEffectManager?.setAllMusicVolume(value.toInt())
            }
        }
    }

    private fun saveMicVolume(value: Float) {
        SpUtils.putPref("live_mic_volume", value)
    }

    private val getBgmVolume: Float
        get() = SpUtils.getPref("live_bgm_volume", 1f / 2)

    private fun saveBgmVolume(value: Float) {
        SpUtils.putPref("live_bgm_volume", value)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMusicConfigBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Pending saves are cancelled and written at once from the sliders' current values, so a
     * change made less than two seconds before teardown is still stored.
     */
    override fun onDestroyView() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0)
            saveMicVolume(binding.micVolumeSlider.value / 100)
        }
        if (handler.hasMessages(1)){
            handler.removeMessages(1)
            saveBgmVolume(binding.musicVolumeSlider.value / 100)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.musicVolumeSlider.value = getBgmVolume * 100
        binding.musicVolumeSlider.addOnChangeListener(sliderListener)
        binding.micVolumeSlider.value = getMicVolume * 100
        binding.micVolumeSlider.addOnChangeListener(sliderListener)
        // The switch state is set before its listener is attached, so restoring it posts no event;
        // the sliders above follow the same order.
        binding.earMonitoringSwitch.isChecked = SpUtils.getPref("live_ear_monitoring", false)
        binding.earMonitoringSwitch.setOnCheckedChangeListener(checkedListener)
    }


}
