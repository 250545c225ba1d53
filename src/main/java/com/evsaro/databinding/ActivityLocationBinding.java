/*
 * Binds the nine required views of the activity_location layout to typed final fields. The two
 * inflate overloads inflate the layout and delegate to bind, which can also wrap a root inflated
 * elsewhere. bind looks up each view in a fixed order. It returns a binding only when all nine are
 * present; otherwise it throws an exception naming the first id that was missing.
 */
package com.evsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsaro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView changeLocationLabel;

  @NonNull
  public final CircleImageView currentFlag;

  @NonNull
  public final TextView currentLocation;

  @NonNull
  public final ProgressBar loadingLocations;

  @NonNull
  public final TextView locationLabel;

  /**
   * A nested ConstraintLayout found by id beneath the root; it is a separate view from rootView,
   * which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout locationsLayout;

  @NonNull
  public final ListView locationsList;

  @NonNull
  public final ImageButton refresh;

  @NonNull
  public final TextView selectedLabel;

  /**
   * Reached only from bind once every lookup is non-null, so each field is assigned exactly once
   * and never holds null.
   */
  private ActivityLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView changeLocationLabel, @NonNull CircleImageView currentFlag,
      @NonNull TextView currentLocation, @NonNull ProgressBar loadingLocations,
      @NonNull TextView locationLabel, @NonNull ConstraintLayout locationsLayout,
      @NonNull ListView locationsList, @NonNull ImageButton refresh,
      @NonNull TextView selectedLabel) {
    this.rootView = rootView;
    this.changeLocationLabel = changeLocationLabel;
    this.currentFlag = currentFlag;
    this.currentLocation = currentLocation;
    this.loadingLocations = loadingLocations;
    this.locationLabel = locationLabel;
    this.locationsLayout = locationsLayout;
    this.locationsList = locationsList;
    this.refresh = refresh;
    this.selectedLabel = selectedLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root is left without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params. Attachment happens by hand so that
    // bind receives the inflated root. If attachToParent is true with a null parent, addView
    // throws.
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Each failed lookup breaks out of this block to the throw below; falling off the end is
    // impossible because the last statement returns.
    missingId: {
      id = R.id.change_location_label;
      TextView changeLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (changeLocationLabel == null) {
        break missingId;
      }

      id = R.id.current_flag;
      CircleImageView currentFlag = ViewBindings.findChildViewById(rootView, id);
      if (currentFlag == null) {
        break missingId;
      }

      id = R.id.current_location;
      TextView currentLocation = ViewBindings.findChildViewById(rootView, id);
      if (currentLocation == null) {
        break missingId;
      }

      // This id is camel-cased, unlike the underscored ids around it; the lookup uses it exactly
      // as declared.
      id = R.id.loadingLocations;
      ProgressBar loadingLocations = ViewBindings.findChildViewById(rootView, id);
      if (loadingLocations == null) {
        break missingId;
      }

      id = R.id.location_label;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.locations_layout;
      ConstraintLayout locationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationsLayout == null) {
        break missingId;
      }

      id = R.id.locations_list;
      ListView locationsList = ViewBindings.findChildViewById(rootView, id);
      if (locationsList == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageButton refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.selected_label;
      TextView selectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectedLabel == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityLocationBinding((ConstraintLayout) rootView, changeLocationLabel,
          currentFlag, currentLocation, loadingLocations, locationLabel, locationsLayout,
          locationsList, refresh, selectedLabel);
    }
    // id still holds the value set just before the failed lookup. If current_flag and refresh are
    // both absent, the message names current_flag, since it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
