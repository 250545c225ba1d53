/*
 * Holds the views of the activity_privacy layout for the screen that uses it. inflate builds the
 * layout unattached, adds it to the parent only on request, and hands the root to bind. bind finds
 * accept, agree, close, privacy and top_bar in that order and passes them to the private
 * constructor.
 */
package com.evsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsaro.R;

/**
 * Typed references to the views of the activity_privacy layout. bind requires all five and throws
 * on the first one it cannot find.
 */
public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox accept;

  @NonNull
  public final Button agree;

  /**
   * close and top_bar are plain View fields, so a view of any class with those ids binds.
   */
  @NonNull
  public final View close;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final View topBar;

  private ActivityPrivacyBinding(@NonNull LinearLayout rootView, @NonNull CheckBox accept,
      @NonNull Button agree, @NonNull View close, @NonNull TextView privacy, @NonNull View topBar) {
    this.rootView = rootView;
    this.accept = accept;
    this.agree = agree;
    this.close = close;
    this.privacy = privacy;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which bind
    // expects even when a parent is given.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // On the first null lookup the break skips the return, and id names that view in the exception
    // below.
    missingId: {
      id = R.id.accept;
      CheckBox accept = ViewBindings.findChildViewById(rootView, id);
      if (accept == null) {
        break missingId;
      }

      id = R.id.agree;
      Button agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.close;
      View close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other class throws ClassCastException at this cast,
      // after all the lookups have succeeded.
      return new ActivityPrivacyBinding((LinearLayout) rootView, accept, agree, close, privacy,
          topBar);
    }
    // The message ends with the view's entry name, e.g. id/top_bar when the top bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
