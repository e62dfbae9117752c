/*
 * Gives typed access to the views of the fragment_music_config layout. inflate builds the tree
 * from the layout resource and hands its root to bind, which looks up six child IDs in a fixed
 * order. bind either constructs the binding or throws on the first ID it cannot find. Callers then
 * read the two Slider fields and the SwitchCompat directly, and getRoot returns the
 * ConstraintLayout root.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.telmetia.jcx.R;

public final class FragmentMusicConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Slider micVolumeSlider;

  @NonNull
  public final Slider musicVolumeSlider;

  @NonNull
  public final SwitchCompat earMonitoringSwitch;

  private FragmentMusicConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull Slider micVolumeSlider, @NonNull Slider musicVolumeSlider,
      @NonNull SwitchCompat earMonitoringSwitch, @NonNull TextView tvEarMonitoring,
      @NonNull TextView tvMicVolume, @NonNull TextView tvMusicVolume) {
    this.rootView = rootView;
    this.micVolumeSlider = micVolumeSlider;
    this.musicVolumeSlider = musicVolumeSlider;
    this.earMonitoringSwitch = earMonitoringSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout parameters for the root, and false stops
    // it from attaching. If it attached, inflate would return the parent instead of the layout
    // root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_music_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicConfigBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the ID into id before searching. When a lookup returns null and the break
    // leaves this labelled block, id still names that first missing view, and later IDs are not
    // checked.
    missingId: {
      id = R.id.sliderMicVolume;
      Slider micVolumeSlider = (Slider) rootView.findViewById(id);
      if (micVolumeSlider == null) {
        break missingId;
      }

      id = R.id.sliderMusicVolume;
      Slider musicVolumeSlider = (Slider) rootView.findViewById(id);
      if (musicVolumeSlider == null) {
        break missingId;
      }

      id = R.id.switchEarMonitoring;
      SwitchCompat earMonitoringSwitch = (SwitchCompat) rootView.findViewById(id);
      if (earMonitoringSwitch == null) {
        break missingId;
      }

      id = R.id.tvEarMonitoring;
      TextView tvEarMonitoring = (TextView) rootView.findViewById(id);
      if (tvEarMonitoring == null) {
        break missingId;
      }

      id = R.id.tvMicVolume;
      TextView tvMicVolume = (TextView) rootView.findViewById(id);
      if (tvMicVolume == null) {
        break missingId;
      }

      id = R.id.tvMusicVolume;
      TextView tvMusicVolume = (TextView) rootView.findViewById(id);
      if (tvMusicVolume == null) {
        break missingId;
      }

      return new FragmentMusicConfigBinding((ConstraintLayout) rootView, micVolumeSlider,
          musicVolumeSlider, earMonitoringSwitch, tvEarMonitoring, tvMicVolume, tvMusicVolume);
    }
    // Turns the numeric ID into its resource name so the exception message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
