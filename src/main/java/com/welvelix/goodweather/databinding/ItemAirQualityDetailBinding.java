/*
 * Binds the item_air_quality_detail layout, a ConstraintLayout root with three required text
 * views. Both inflate overloads build the tree and hand its root to bind. bind looks up each child
 * by id in a fixed order and either returns a binding holding all of them or throws, naming the
 * first absent id.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

public final class ItemAirQualityDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvAirQualityDetailItemDescription;

  @NonNull
  public final AppCompatTextView tvAirQualityDetailItemName;

  @NonNull
  public final AppCompatTextView tvAirQualityDetailItemValue;

  private ItemAirQualityDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvAirQualityDetailItemDescription,
      @NonNull AppCompatTextView tvAirQualityDetailItemName,
      @NonNull AppCompatTextView tvAirQualityDetailItemValue) {
    this.rootView = rootView;
    this.tvAirQualityDetailItemDescription = tvAirQualityDetailItemDescription;
    this.tvAirQualityDetailItemName = tvAirQualityDetailItemName;
    this.tvAirQualityDetailItemValue = tvAirQualityDetailItemValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAirQualityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root has no container to build layout params for, and it stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAirQualityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent only supplies layout params, and any
    // attaching happens by hand below.
    View root = inflater.inflate(R.layout.item_air_quality_detail, parent, false);
    // An attachToParent of true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAirQualityDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_air_quality_detail_item_description;
      AppCompatTextView tvAirQualityDetailItemDescription = rootView.findViewById(id);
      if (tvAirQualityDetailItemDescription == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_detail_item_name;
      AppCompatTextView tvAirQualityDetailItemName = rootView.findViewById(id);
      if (tvAirQualityDetailItemName == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_detail_item_value;
      AppCompatTextView tvAirQualityDetailItemValue = rootView.findViewById(id);
      if (tvAirQualityDetailItemValue == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemAirQualityDetailBinding((ConstraintLayout) rootView,
          tvAirQualityDetailItemDescription, tvAirQualityDetailItemName, tvAirQualityDetailItemValue);
    }
    // If the name and value views are both absent, id still holds the name id, so the message ends
    // in id/tv_air_quality_detail_item_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
