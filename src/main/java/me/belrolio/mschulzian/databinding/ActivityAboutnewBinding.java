/*
 * Gives typed access to the activity_aboutnew layout: a LinearLayout root holding the WebView
 * content, the iv_sobre_logo image and a toolbar. inflate builds the tree and hands its root to
 * bind. bind checks content, the logo and the toolbar in that order and stops at the first one
 * missing with a NullPointerException naming its id.
 */
package me.belrolio.mschulzian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.belrolio.mschulzian.R;

public final class ActivityAboutnewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView content;

  @NonNull
  public final ImageView ivSobreLogo;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAboutnewBinding(@NonNull LinearLayout rootView, @NonNull WebView content,
      @NonNull ImageView ivSobreLogo, @NonNull LinearLayout linearlayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.ivSobreLogo = ivSobreLogo;
    this.linearlayout = linearlayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutnewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutnewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating unattached, so bind always gets this
    // layout's root rather than the parent; a null parent with true fails here.
    View root = inflater.inflate(R.layout.activity_aboutnew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutnewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      WebView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_sobre_logo;
      ImageView ivSobreLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSobreLogo == null) {
        break missingId;
      }

      // linearlayout is the root itself, cast rather than looked up, so it can never fail the
      // check and is the same object getRoot returns.
      LinearLayout linearlayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAboutnewBinding((LinearLayout) rootView, content, ivSobreLogo,
          linearlayout, toolbar);
    }
    // Reached only by a break, with id holding the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
