/*
 * Binds the item_daily_weather_quality layout, whose root is a LinearLayoutCompat containing an
 * icon image view plus type and value text views. The three-argument inflate builds the tree and
 * passes its root to bind. bind resolves the children by id one at a time and stops at the first
 * absent one, reporting its resource name in a NullPointerException.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

public final class ItemDailyWeatherQualityBinding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat to match the cast in bind; getRoot returns it with that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivDailyWeatherQualityItemIcon;

  @NonNull
  public final AppCompatTextView tvDailyWeatherQualityItemType;

  @NonNull
  public final AppCompatTextView tvDailyWeatherQualityItemValue;

  private ItemDailyWeatherQualityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivDailyWeatherQualityItemIcon,
      @NonNull AppCompatTextView tvDailyWeatherQualityItemType,
      @NonNull AppCompatTextView tvDailyWeatherQualityItemValue) {
    this.rootView = rootView;
    this.ivDailyWeatherQualityItemIcon = ivDailyWeatherQualityItemIcon;
    this.tvDailyWeatherQualityItemType = tvDailyWeatherQualityItemType;
    this.tvDailyWeatherQualityItemValue = tvDailyWeatherQualityItemValue;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailyWeatherQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached item, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDailyWeatherQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_daily_weather_quality, parent, false);
    // The parent is dereferenced only on this path, so a null parent is accepted when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailyWeatherQualityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step reassigns id before calling findViewById, so after an early exit id names
      // exactly the view that failed.
      id = R.id.iv_daily_weather_quality_item_icon;
      AppCompatImageView ivDailyWeatherQualityItemIcon = rootView.findViewById(id);
      if (ivDailyWeatherQualityItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_quality_item_type;
      AppCompatTextView tvDailyWeatherQualityItemType = rootView.findViewById(id);
      if (tvDailyWeatherQualityItemType == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_quality_item_value;
      AppCompatTextView tvDailyWeatherQualityItemValue = rootView.findViewById(id);
      if (tvDailyWeatherQualityItemValue == null) {
        break missingId;
      }

      // The view passed to bind must be a LinearLayoutCompat; any other type fails the cast with
      // ClassCastException.
      return new ItemDailyWeatherQualityBinding((LinearLayoutCompat) rootView,
          ivDailyWeatherQualityItemIcon, tvDailyWeatherQualityItemType,
          tvDailyWeatherQualityItemValue);
    }
    // A missing value view, for example, yields a message ending in
    // id/tv_daily_weather_quality_item_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
