/*
 * Binds the views of the activity_intro layout to typed fields, and fails fast when a required
 * view is absent. The inflate overloads inflate the layout and hand the root to bind. bind checks
 * four required views in a fixed order and stores the barrier whether or not it was found.
 */
package com.evsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsaro.R;
import com.evsaro.vpnn.views.EnhancedWrapContentViewPager;

import me.relex.circleindicator.CircleIndicator;

public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the other fields this may be null, because bind stores the barrier lookup result
   * without checking it; callers must test it before use.
   */
  @Nullable
  public final Barrier barrier0;

  @NonNull
  public final CircleIndicator dotsIndicator;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final View start;

  @NonNull
  public final EnhancedWrapContentViewPager viewpager;

  private ActivityIntroBinding(@NonNull ConstraintLayout rootView, @Nullable Barrier barrier0,
      @NonNull CircleIndicator dotsIndicator, @NonNull TextView privacyLabel, @NonNull View start,
      @NonNull EnhancedWrapContentViewPager viewpager) {
    this.rootView = rootView;
    this.barrier0 = barrier0;
    this.dotsIndicator = dotsIndicator;
    this.privacyLabel = privacyLabel;
    this.start = start;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    // Inflating with attach false means the inflated root, not the parent, is passed to bind.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      // The barrier is optional and may be absent from some layout variants.
      Barrier barrier0 = ViewBindings.findChildViewById(rootView, R.id.barrier0);
      // The barrier lookup above never breaks, so a layout without it still binds.
      id = R.id.dots_indicator;
      CircleIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.privacy_label;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.start;
      View start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.viewpager;
      EnhancedWrapContentViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityIntroBinding((ConstraintLayout) rootView, barrier0, dotsIndicator,
          privacyLabel, start, viewpager);
    }
    // Reports only the first missing view: if both privacy_label and viewpager are absent, the
    // message names privacy_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
