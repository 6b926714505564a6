/*
 * Holds typed references to the views of the activity_premium_subscription_multi_neu layout: the
 * premiumbuttonmonthly, premiumbuttonthreemonths and premiumbuttonyearly buttons, the premiumclose
 * button and the toolbar. inflate builds the view tree and hands it to bind, which looks each view
 * up by id under the root and builds the binding only when it finds all five. If any view is
 * absent, bind throws a NullPointerException that names that id, so a layout that drops or renames
 * one of them fails on the first inflate rather than later when the field is used. getRoot returns
 * the RelativeLayout that bind was given.
 */
package me.belrolio.mschulzian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import me.belrolio.mschulzian.R;

public final class ActivityPremiumSubscriptionMultiNeuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton premiumbuttonmonthly;

  @NonNull
  public final MaterialButton premiumbuttonthreemonths;

  @NonNull
  public final MaterialButton premiumbuttonyearly;

  @NonNull
  public final MaterialButton premiumclose;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPremiumSubscriptionMultiNeuBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton premiumbuttonmonthly, @NonNull MaterialButton premiumbuttonthreemonths,
      @NonNull MaterialButton premiumbuttonyearly, @NonNull MaterialButton premiumclose,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.premiumbuttonmonthly = premiumbuttonmonthly;
    this.premiumbuttonthreemonths = premiumbuttonthreemonths;
    this.premiumbuttonyearly = premiumbuttonyearly;
    this.premiumclose = premiumclose;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumSubscriptionMultiNeuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumSubscriptionMultiNeuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so the root handed to bind
    // is the layout's own RelativeLayout and never the parent.
    View root = inflater.inflate(R.layout.activity_premium_subscription_multi_neu, parent, false);
    // When attachToParent is true, parent must not be null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumSubscriptionMultiNeuBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break out of the block leaves id naming the view
    // that was not found. The lookups run in field order, so only the first absent view is
    // reported.
    missingId: {
      id = R.id.premiumbuttonmonthly;
      MaterialButton premiumbuttonmonthly = ViewBindings.findChildViewById(rootView, id);
      if (premiumbuttonmonthly == null) {
        break missingId;
      }

      id = R.id.premiumbuttonthreemonths;
      MaterialButton premiumbuttonthreemonths = ViewBindings.findChildViewById(rootView, id);
      if (premiumbuttonthreemonths == null) {
        break missingId;
      }

      id = R.id.premiumbuttonyearly;
      MaterialButton premiumbuttonyearly = ViewBindings.findChildViewById(rootView, id);
      if (premiumbuttonyearly == null) {
        break missingId;
      }

      id = R.id.premiumclose;
      MaterialButton premiumclose = ViewBindings.findChildViewById(rootView, id);
      if (premiumclose == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Any other root type throws
      // ClassCastException here.
      return new ActivityPremiumSubscriptionMultiNeuBinding((RelativeLayout) rootView,
          premiumbuttonmonthly, premiumbuttonthreemonths, premiumbuttonyearly, premiumclose, toolbar);
    }
    // This is reached only through a break. getResourceName gives the package:type/entry form, for
    // example me.belrolio.mschulzian:id/premiumclose if only the close button were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
