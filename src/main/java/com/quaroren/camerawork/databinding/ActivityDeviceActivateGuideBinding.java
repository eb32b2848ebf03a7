/*
 * Holds typed references for the device-activate-guide layout: one animation view found by id, and
 * the root itself, exposed both by getRoot and as layoutGuideBg. Both inflate overloads end in
 * bind, which either returns an instance or throws naming the missing id.
 */
package com.quaroren.camerawork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.quaroren.camerawork.R;

public final class ActivityDeviceActivateGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView deviceLottieGuide;

  @NonNull
  public final ConstraintLayout layoutGuideBg;

  private ActivityDeviceActivateGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView deviceLottieGuide, @NonNull ConstraintLayout layoutGuideBg) {
    this.rootView = rootView;
    this.deviceLottieGuide = deviceLottieGuide;
    this.layoutGuideBg = layoutGuideBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceActivateGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceActivateGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and attaching is done by hand, so a true attachToParent needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_device_activate_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceActivateGuideBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // The id is assigned before the lookup, so a break reports device_lottie_guide as missing.
      id = R.id.device_lottie_guide;
      LottieAnimationView deviceLottieGuide = rootView.findViewById(id);
      if (deviceLottieGuide == null) {
        break missingId;
      }

      // No lookup is needed, because this is the root itself; layoutGuideBg and getRoot() return
      // the same object, and a root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout layoutGuideBg = (ConstraintLayout) rootView;

      return new ActivityDeviceActivateGuideBinding((ConstraintLayout) rootView, deviceLottieGuide,
          layoutGuideBg);
    }
    // Reached only when the animation view was not found; id still holds its id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
