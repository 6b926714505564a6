/*
 * Gives typed access to the activity_main layout: an ad container, the included bottom bar, the
 * slogan text, a SlideCutListView of tasks and a toolbar, all under a RelativeLayout root. inflate
 * builds the tree and passes its root to bind. bind looks up each child by id in a fixed order and
 * throws NullPointerException naming the first id not found.
 */
package me.belrolio.mschulzian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.belrolio.mschulzian.R;
import me.belrolio.mschulzian.view.SlideCutListView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final BottomMainBinding bottomRl;

  @NonNull
  public final TextView sloganTv;

  @NonNull
  public final SlideCutListView taskLv;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull BottomMainBinding bottomRl,
      @NonNull TextView sloganTv, @NonNull SlideCutListView taskLv, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.bottomRl = bottomRl;
    this.sloganTv = sloganTv;
    this.taskLv = taskLv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards so bind receives this layout's root rather than the
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. If both sloganTv and toolbar were absent, the message would
      // name sloganTv, since the first failure breaks out with id still holding it.
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.bottomRl;
      // The included bar is found as a plain View and wrapped by BottomMainBinding.bind, so its
      // children are reached through the bottomRl field rather than directly.
      View bottomRl = ViewBindings.findChildViewById(rootView, id);
      if (bottomRl == null) {
        break missingId;
      }
      BottomMainBinding bottomRlBinding = BottomMainBinding.bind(bottomRl);

      id = R.id.sloganTv;
      TextView sloganTv = ViewBindings.findChildViewById(rootView, id);
      if (sloganTv == null) {
        break missingId;
      }

      id = R.id.taskLv;
      SlideCutListView taskLv = ViewBindings.findChildViewById(rootView, id);
      if (taskLv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without a check.
      return new ActivityMainBinding((RelativeLayout) rootView, adViewContainer, bottomRlBinding,
          sloganTv, taskLv, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
