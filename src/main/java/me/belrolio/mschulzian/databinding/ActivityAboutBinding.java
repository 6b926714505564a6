/*
 * Gives typed access to the activity_about layout, whose RelativeLayout root holds the headIv
 * image. The inflate overloads build the tree and pass its root to bind, which looks up headIv and
 * throws NullPointerException naming the id when it is absent.
 */
package me.belrolio.mschulzian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.belrolio.mschulzian.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView headIv;

  private ActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView headIv) {
    this.rootView = rootView;
    this.headIv = headIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards makes bind receive this layout's own root,
    // since inflating with attach true would return the parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the id that
    // failed, and the code after it turns that id into its resource name for the message.
    missingId: {
      id = R.id.headIv;
      ImageView headIv = ViewBindings.findChildViewById(rootView, id);
      if (headIv == null) {
        break missingId;
      }

      // The root is cast unchecked, so a layout whose root is not a RelativeLayout throws
      // ClassCastException here.
      return new ActivityAboutBinding((RelativeLayout) rootView, headIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
