/*
 * Holds the progress bar and text view of the activity_splash layout. inflate builds the root
 * without attaching it, attaches it only on request, and passes it to bind. bind looks up
 * loading_content and then tx_valse, and stores both with the root cast to LinearLayout.
 */
package com.evsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsaro.R;

/**
 * Typed references to the views of the activity_splash layout. bind throws if either is missing.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingContent;

  @NonNull
  public final TextView txValse;

  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadingContent,
      @NonNull TextView txValse) {
    this.rootView = rootView;
    this.loadingContent = loadingContent;
    this.txValse = txValse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind looks inside.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // A missing loading_content is reported before tx_valse is looked at; id holds whichever
    // lookup failed.
    missingId: {
      id = R.id.loading_content;
      ProgressBar loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      id = R.id.tx_valse;
      TextView txValse = ViewBindings.findChildViewById(rootView, id);
      if (txValse == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here instead of the
      // missing-view error.
      return new ActivitySplashBinding((LinearLayout) rootView, loadingContent, txValse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
