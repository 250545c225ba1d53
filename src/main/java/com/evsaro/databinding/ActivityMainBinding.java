/*
 * Holds the views of the activity_main layout, found once by id so callers reach them as typed
 * fields. Both inflate overloads inflate the layout without attaching it, attach it by hand when
 * asked, and pass the root to bind. bind looks up the eighteen child views in a fixed order and
 * hands them, with the root, to the private constructor, which only stores them. No field is null
 * after construction, because any failed lookup ends in an exception instead.
 */
package com.evsaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsaro.R;

/**
 * Typed references to the views of the activity_main layout. The root itself is the drawer, so
 * drawerLayout and getRoot() are the same view; bind throws on the first other view it cannot find.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as the drawer.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout adViewLayout;

  /**
   * Fields typed View, such as connect and the nav_ entries, accept a view of any class with that
   * id. The typed fields require that class.
   */
  @NonNull
  public final View connect;

  @NonNull
  public final ImageView connectButton;

  @NonNull
  public final ImageView connectOutline;

  @NonNull
  public final ImageView currentFlag;

  @NonNull
  public final TextView currentLocation;

  @NonNull
  public final View disconnect;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final View locationsLayout;

  @NonNull
  public final View navAppsUsing;

  @NonNull
  public final View navClose;

  @NonNull
  public final View navHelp;

  @NonNull
  public final View navPrivacy;

  @NonNull
  public final View navRate;

  @NonNull
  public final View navShare;

  @NonNull
  public final TextView newIp;

  @NonNull
  public final ImageButton purchase;

  @NonNull
  public final TextView realIp;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The root appears twice in this call, as rootView and as drawerLayout, both coming from the
   * same cast.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout adViewLayout,
      @NonNull View connect, @NonNull ImageView connectButton, @NonNull ImageView connectOutline,
      @NonNull ImageView currentFlag, @NonNull TextView currentLocation, @NonNull View disconnect,
      @NonNull DrawerLayout drawerLayout, @NonNull View locationsLayout, @NonNull View navAppsUsing,
      @NonNull View navClose, @NonNull View navHelp, @NonNull View navPrivacy,
      @NonNull View navRate, @NonNull View navShare, @NonNull TextView newIp, @NonNull ImageButton purchase,
      @NonNull TextView realIp, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adViewLayout = adViewLayout;
    this.connect = connect;
    this.connectButton = connectButton;
    this.connectOutline = connectOutline;
    this.currentFlag = currentFlag;
    this.currentLocation = currentLocation;
    this.disconnect = disconnect;
    this.drawerLayout = drawerLayout;
    this.locationsLayout = locationsLayout;
    this.navAppsUsing = navAppsUsing;
    this.navClose = navClose;
    this.navHelp = navHelp;
    this.navPrivacy = navPrivacy;
    this.navRate = navRate;
    this.navShare = navShare;
    this.newIp = newIp;
    this.purchase = purchase;
    this.realIp = realIp;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes have no container to build layout
    // parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which is what bind needs. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // A break leaves the labeled block and reaches the throw below, with id still holding the
    // failed lookup. Success returns from inside the block.
    missingId: {
      id = R.id.adViewLayout;
      // findChildViewById is generic, so a view of another class under this id fails with a
      // ClassCastException at the assignment rather than with the missing-view message.
      FrameLayout adViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (adViewLayout == null) {
        break missingId;
      }

      // Lookups run in constructor order, so when several views are missing only the first in this
      // order is named. For example, new_ip is reported before toolbar.
      id = R.id.connect;
      View connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.connect_button;
      ImageView connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connect_outline;
      ImageView connectOutline = ViewBindings.findChildViewById(rootView, id);
      if (connectOutline == null) {
        break missingId;
      }

      id = R.id.current_flag;
      ImageView currentFlag = ViewBindings.findChildViewById(rootView, id);
      if (currentFlag == null) {
        break missingId;
      }

      id = R.id.current_location;
      TextView currentLocation = ViewBindings.findChildViewById(rootView, id);
      if (currentLocation == null) {
        break missingId;
      }

      id = R.id.disconnect;
      View disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.locations_layout;
      View locationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationsLayout == null) {
        break missingId;
      }

      id = R.id.nav_apps_using;
      View navAppsUsing = ViewBindings.findChildViewById(rootView, id);
      if (navAppsUsing == null) {
        break missingId;
      }

      id = R.id.nav_close;
      View navClose = ViewBindings.findChildViewById(rootView, id);
      if (navClose == null) {
        break missingId;
      }

      id = R.id.nav_help;
      View navHelp = ViewBindings.findChildViewById(rootView, id);
      if (navHelp == null) {
        break missingId;
      }

      id = R.id.nav_privacy;
      View navPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (navPrivacy == null) {
        break missingId;
      }

      id = R.id.nav_rate;
      View navRate = ViewBindings.findChildViewById(rootView, id);
      if (navRate == null) {
        break missingId;
      }

      id = R.id.nav_share;
      View navShare = ViewBindings.findChildViewById(rootView, id);
      if (navShare == null) {
        break missingId;
      }

      id = R.id.new_ip;
      TextView newIp = ViewBindings.findChildViewById(rootView, id);
      if (newIp == null) {
        break missingId;
      }

      id = R.id.purchase;
      ImageButton purchase = ViewBindings.findChildViewById(rootView, id);
      if (purchase == null) {
        break missingId;
      }

      id = R.id.real_ip;
      TextView realIp = ViewBindings.findChildViewById(rootView, id);
      if (realIp == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The drawer needs no lookup because it is the root itself. A root of any other class throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      return new ActivityMainBinding((DrawerLayout) rootView, adViewLayout, connect, connectButton,
          connectOutline, currentFlag, currentLocation, disconnect, drawerLayout, locationsLayout,
          navAppsUsing, navClose, navHelp, navPrivacy, navRate, navShare, newIp, purchase, realIp,
          toolbar);
    }
    // getResourceName gives the package:type/entry form, so a missing toolbar is reported with a
    // name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
