/*
 * Gives typed access to the bottom bar's add button and text field. inflate builds the bottom_main
 * layout and passes it to bind, which finds addBtn and then contentEt under the given root. If one
 * is absent, bind throws a NullPointerException naming the first absent id. MainActivityTest binds
 * it to the bottomRl view already on screen so it can type text and press the button.
 */
package me.belrolio.mschulzian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.belrolio.mschulzian.R;

public final class BottomMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addBtn;

  @NonNull
  public final EditText contentEt;

  private BottomMainBinding(@NonNull RelativeLayout rootView, @NonNull Button addBtn,
      @NonNull EditText contentEt) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.contentEt = contentEt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand only when asked, so the binding's root
    // is always this layout's RelativeLayout. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the message after the block names the missing view.
    missingId: {
      id = R.id.addBtn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.contentEt;
      EditText contentEt = ViewBindings.findChildViewById(rootView, id);
      if (contentEt == null) {
        break missingId;
      }

      // The root passed to bind must itself be the RelativeLayout, not a parent that contains one,
      // or this cast throws.
      return new BottomMainBinding((RelativeLayout) rootView, addBtn, contentEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
