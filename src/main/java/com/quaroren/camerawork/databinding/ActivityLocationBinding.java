/*
 * Holds typed references for the location layout, whose LinearLayout root must contain one
 * RecyclerView. Both inflate overloads inflate the layout and pass the root to bind. bind either
 * wraps that list together with the root or throws naming its id.
 */
package com.quaroren.camerawork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaroren.camerawork.R;

public final class ActivityLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvLocation;

  private ActivityLocationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvLocation) {
    this.rootView = rootView;
    this.rvLocation = rvLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes get no LayoutParams; use the
    // three-argument form to size the root against a real parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // This id comes from com.quaroren.camerawork.live.R rather than this package's R.
      id = com.quaroren.camerawork.live.R.id.rv_location;
      RecyclerView rvLocation = rootView.findViewById(id);
      if (rvLocation == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds; a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new ActivityLocationBinding((LinearLayout) rootView, rvLocation);
    }
    // Reached only when rvLocation was null; getResourceName turns the stored id into the name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
