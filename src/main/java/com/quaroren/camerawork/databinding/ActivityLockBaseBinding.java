/*
 * Holds typed references to the views of the lock-base layout, so callers skip repeated lookups:
 * thirteen descendants found by id, plus the root published again as layoutLockBase. Both inflate
 * overloads inflate the layout and pass the root to bind, and bind can also wrap a root inflated
 * elsewhere. bind checks the descendants in a fixed order and throws on the first one that is
 * missing. Any instance that exists therefore has every field filled, and every reference is
 * final.
 */
package com.quaroren.camerawork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaroren.camerawork.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ActivityLockBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, because bind assigns it from the root cast, so changes through
   * either field act on one view.
   */
  @NonNull
  public final RelativeLayout layoutLockBase;

  @NonNull
  public final FrameLayout layoutLockBootom;

  @NonNull
  public final FrameLayout layoutLockCenter;

  @NonNull
  public final LinearLayout layoutLockListRoot;

  @NonNull
  public final RelativeLayout layoutLockMemory;

  @NonNull
  public final RelativeLayout layoutLockTitle;

  @NonNull
  public final RelativeLayout parentBlock;

  @NonNull
  public final ShimmerFrameLayout shimmerLockLayout;

  /**
   * toolBar and viewLine are typed only as View, so callers need a cast to use anything beyond
   * View methods.
   */
  @NonNull
  public final View toolBar;

  @NonNull
  public final TextView tvLockBottom;

  @NonNull
  public final TextView tvLockDate;

  @NonNull
  public final TextView tvLockTime;

  @NonNull
  public final TextView tvMemory;

  @NonNull
  public final View viewLine;

  /**
   * Private, so instances come only from bind after all thirteen lookups succeed.
   */
  private ActivityLockBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutLockBase, @NonNull FrameLayout layoutLockBootom,
      @NonNull FrameLayout layoutLockCenter, @NonNull LinearLayout layoutLockListRoot,
      @NonNull RelativeLayout layoutLockMemory, @NonNull RelativeLayout layoutLockTitle,
      @NonNull RelativeLayout parentBlock, @NonNull ShimmerFrameLayout shimmerLockLayout,
      @NonNull View toolBar, @NonNull TextView tvLockBottom, @NonNull TextView tvLockDate,
      @NonNull TextView tvLockTime, @NonNull TextView tvMemory, @NonNull View viewLine) {
    this.rootView = rootView;
    this.layoutLockBase = layoutLockBase;
    this.layoutLockBootom = layoutLockBootom;
    this.layoutLockCenter = layoutLockCenter;
    this.layoutLockListRoot = layoutLockListRoot;
    this.layoutLockMemory = layoutLockMemory;
    this.layoutLockTitle = layoutLockTitle;
    this.parentBlock = parentBlock;
    this.shimmerLockLayout = shimmerLockLayout;
    this.toolBar = toolBar;
    this.tvLockBottom = tvLockBottom;
    this.tvLockDate = tvLockDate;
    this.tvLockTime = tvLockTime;
    this.tvMemory = tvMemory;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent-built LayoutParams, so its layout_* attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the parent only supplies LayoutParams and the manual
    // addView below is the one attach.
    View root = inflater.inflate(R.layout.activity_lock_base, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with the root already added.
    return bind(root);
  }

  @NonNull
  public static ActivityLockBaseBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // This cast comes before any id is set and has no break; a root that is not a RelativeLayout
      // throws ClassCastException before any lookup, and every later break has an id assigned.
      RelativeLayout layoutLockBase = (RelativeLayout) rootView;

      // From here on, each id is stored before its lookup, so a break reports the first missing
      // view in this order.
      id = R.id.layout_lock_bootom;
      FrameLayout layoutLockBootom = rootView.findViewById(id);
      if (layoutLockBootom == null) {
        break missingId;
      }

      id = R.id.layout_lock_center;
      FrameLayout layoutLockCenter = rootView.findViewById(id);
      if (layoutLockCenter == null) {
        break missingId;
      }

      id = R.id.layout_lock_list_root;
      LinearLayout layoutLockListRoot = rootView.findViewById(id);
      if (layoutLockListRoot == null) {
        break missingId;
      }

      id = R.id.layout_lock_memory;
      RelativeLayout layoutLockMemory = rootView.findViewById(id);
      if (layoutLockMemory == null) {
        break missingId;
      }

      id = R.id.layout_lock_title;
      RelativeLayout layoutLockTitle = rootView.findViewById(id);
      if (layoutLockTitle == null) {
        break missingId;
      }

      id = R.id.parent_block;
      RelativeLayout parentBlock = rootView.findViewById(id);
      if (parentBlock == null) {
        break missingId;
      }

      id = R.id.shimmer_lock_layout;
      ShimmerFrameLayout shimmerLockLayout = rootView.findViewById(id);
      if (shimmerLockLayout == null) {
        break missingId;
      }

      // The id is written as toolBar, unlike the snake_case ids around it, so the layout's entry
      // must keep that exact spelling for this lookup to succeed.
      id = R.id.toolBar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_lock_bottom;
      TextView tvLockBottom = rootView.findViewById(id);
      if (tvLockBottom == null) {
        break missingId;
      }

      id = R.id.tv_lock_date;
      TextView tvLockDate = rootView.findViewById(id);
      if (tvLockDate == null) {
        break missingId;
      }

      id = R.id.tv_lock_time;
      TextView tvLockTime = rootView.findViewById(id);
      if (tvLockTime == null) {
        break missingId;
      }

      id = R.id.tv_memory;
      TextView tvMemory = rootView.findViewById(id);
      if (tvMemory == null) {
        break missingId;
      }

      // The last check; passing it means all thirteen descendants were found.
      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as layoutLockBase.
      return new ActivityLockBaseBinding((RelativeLayout) rootView, layoutLockBase,
          layoutLockBootom, layoutLockCenter, layoutLockListRoot, layoutLockMemory, layoutLockTitle,
          parentBlock, shimmerLockLayout, toolBar, tvLockBottom, tvLockDate, tvLockTime, tvMemory,
          viewLine);
    }
    // Reached only through a break; getResourceName turns the stored id into the resource name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
