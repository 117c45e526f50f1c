/*
 * Binds the item_air_quality_health_advice layout, a ConstraintLayout root holding one image view
 * and two text views. Each inflate overload creates the tree and delegates to bind. bind checks
 * the three children in declaration order and returns a binding only when all exist; otherwise it
 * throws with the name of the first one it could not find.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

public final class ItemAirQualityHealthAdviceBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it typed as ConstraintLayout
   * rather than View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAirQualityHealthAdviceItemIcon;

  @NonNull
  public final AppCompatTextView tvAirQualityHealthAdviceItemName;

  @NonNull
  public final AppCompatTextView tvAirQualityHealthAdviceItemValue;

  private ItemAirQualityHealthAdviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAirQualityHealthAdviceItemIcon,
      @NonNull AppCompatTextView tvAirQualityHealthAdviceItemName,
      @NonNull AppCompatTextView tvAirQualityHealthAdviceItemValue) {
    this.rootView = rootView;
    this.ivAirQualityHealthAdviceItemIcon = ivAirQualityHealthAdviceItemIcon;
    this.tvAirQualityHealthAdviceItemName = tvAirQualityHealthAdviceItemName;
    this.tvAirQualityHealthAdviceItemValue = tvAirQualityHealthAdviceItemValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAirQualityHealthAdviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is returned unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAirQualityHealthAdviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means bind always receives the item root.
    // With true the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.item_air_quality_health_advice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAirQualityHealthAdviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The icon is checked first, so a layout missing every child reports the icon's id.
      id = R.id.iv_air_quality_health_advice_item_icon;
      AppCompatImageView ivAirQualityHealthAdviceItemIcon = rootView.findViewById(id);
      if (ivAirQualityHealthAdviceItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_health_advice_item_name;
      AppCompatTextView tvAirQualityHealthAdviceItemName = rootView.findViewById(id);
      if (tvAirQualityHealthAdviceItemName == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_health_advice_item_value;
      AppCompatTextView tvAirQualityHealthAdviceItemValue = rootView.findViewById(id);
      if (tvAirQualityHealthAdviceItemValue == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so every view passed to the constructor is
      // non-null.
      return new ItemAirQualityHealthAdviceBinding((ConstraintLayout) rootView,
          ivAirQualityHealthAdviceItemIcon, tvAirQualityHealthAdviceItemName,
          tvAirQualityHealthAdviceItemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and is not caught in bind, so it propagates to whoever called
    // bind or inflate, carrying the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
