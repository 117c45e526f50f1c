/*
 * Binds the about page function item, a LinearLayout root holding one name text. inflate builds
 * the tree and hands it to bind, which finds the text by id and throws if it is absent.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

/**
 * Function item of the about page
 */
public final class ItemAboutFunctionBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvAboutFunctionItemName;

  private ItemAboutFunctionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvAboutFunctionItemName) {
    this.rootView = rootView;
    this.tvAboutFunctionItemName = tvAboutFunctionItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAboutFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAboutFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand, so passing attachToParent true with a
    // null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.item_about_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A single lookup decides the outcome: the text found means a binding, null means an exception
   * naming tv_about_function_item_name.
   */
  @NonNull
  public static ItemAboutFunctionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view if it is missing.
    int id;
    missingId: {
      id = R.id.tv_about_function_item_name;
      AppCompatTextView tvAboutFunctionItemName = rootView.findViewById(id);
      if (tvAboutFunctionItemName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the lookup succeeds, so a root of another type
      // throws ClassCastException here.
      return new ItemAboutFunctionBinding((LinearLayout) rootView, tvAboutFunctionItemName);
    }
    // The id becomes its package:type/entry resource name so the message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
