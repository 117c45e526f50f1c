/*
 * Binds the item_days_weather_tendency layout, a LinearLayoutCompat root with eleven required
 * children: three image views and eight text views. Both inflate overloads create the tree and
 * route it through bind. bind checks the children by id in one fixed sequence and builds the
 * binding only after all eleven are found. At the first absent child it stops and throws a
 * NullPointerException carrying that view's resource name, so a binding always holds non-null
 * references into one complete tree.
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

public final class ItemDaysWeatherTendencyBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayoutCompat; the cast in bind guarantees that type, and getRoot
   * returns the field unchanged.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Image fields come first, then text fields, with each group in alphabetical order of field
   * name. The constructor and bind use the same order.
   */
  @NonNull
  public final AppCompatImageView ivDaysWeatherTendencyItemDayIcon;

  @NonNull
  public final AppCompatImageView ivDaysWeatherTendencyItemNightIcon;

  @NonNull
  public final AppCompatImageView ivDaysWeatherTendencyItemWindDirection;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemDate;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemDayCondition;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemDayTemperature;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemNightCondition;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemNightTemperature;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemQuality;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemWeek;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendencyItemWindPower;

  /**
   * Takes eleven view parameters after the root. Arguments must match the field order, because
   * many share a type and a swap would still compile while binding the wrong views.
   */
  private ItemDaysWeatherTendencyBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivDaysWeatherTendencyItemDayIcon,
      @NonNull AppCompatImageView ivDaysWeatherTendencyItemNightIcon,
      @NonNull AppCompatImageView ivDaysWeatherTendencyItemWindDirection,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemDate,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemDayCondition,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemDayTemperature,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemNightCondition,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemNightTemperature,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemQuality,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemWeek,
      @NonNull AppCompatTextView tvDaysWeatherTendencyItemWindPower) {
    this.rootView = rootView;
    this.ivDaysWeatherTendencyItemDayIcon = ivDaysWeatherTendencyItemDayIcon;
    this.ivDaysWeatherTendencyItemNightIcon = ivDaysWeatherTendencyItemNightIcon;
    this.ivDaysWeatherTendencyItemWindDirection = ivDaysWeatherTendencyItemWindDirection;
    this.tvDaysWeatherTendencyItemDate = tvDaysWeatherTendencyItemDate;
    this.tvDaysWeatherTendencyItemDayCondition = tvDaysWeatherTendencyItemDayCondition;
    this.tvDaysWeatherTendencyItemDayTemperature = tvDaysWeatherTendencyItemDayTemperature;
    this.tvDaysWeatherTendencyItemNightCondition = tvDaysWeatherTendencyItemNightCondition;
    this.tvDaysWeatherTendencyItemNightTemperature = tvDaysWeatherTendencyItemNightTemperature;
    this.tvDaysWeatherTendencyItemQuality = tvDaysWeatherTendencyItemQuality;
    this.tvDaysWeatherTendencyItemWeek = tvDaysWeatherTendencyItemWeek;
    this.tvDaysWeatherTendencyItemWindPower = tvDaysWeatherTendencyItemWindPower;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDaysWeatherTendencyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDaysWeatherTendencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the item root itself. With true it
    // would return the parent, and bind would then cast the parent instead of the item root.
    View root = inflater.inflate(R.layout.item_days_weather_tendency, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and this call needs the parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDaysWeatherTendencyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The day icon is the first lookup, so a tree holding none of the eleven children reports a
      // name ending in id/iv_days_weather_tendency_item_day_icon.
      id = R.id.iv_days_weather_tendency_item_day_icon;
      AppCompatImageView ivDaysWeatherTendencyItemDayIcon = rootView.findViewById(id);
      if (ivDaysWeatherTendencyItemDayIcon == null) {
        break missingId;
      }

      id = R.id.iv_days_weather_tendency_item_night_icon;
      AppCompatImageView ivDaysWeatherTendencyItemNightIcon = rootView.findViewById(id);
      if (ivDaysWeatherTendencyItemNightIcon == null) {
        break missingId;
      }

      id = R.id.iv_days_weather_tendency_item_wind_direction;
      AppCompatImageView ivDaysWeatherTendencyItemWindDirection = rootView.findViewById(id);
      if (ivDaysWeatherTendencyItemWindDirection == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency_item_date;
      AppCompatTextView tvDaysWeatherTendencyItemDate = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemDate == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency_item_day_condition;
      AppCompatTextView tvDaysWeatherTendencyItemDayCondition = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemDayCondition == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency_item_day_temperature;
      AppCompatTextView tvDaysWeatherTendencyItemDayTemperature = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemDayTemperature == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency_item_night_condition;
      AppCompatTextView tvDaysWeatherTendencyItemNightCondition = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemNightCondition == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency_item_night_temperature;
      AppCompatTextView tvDaysWeatherTendencyItemNightTemperature = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemNightTemperature == null) {
        break missingId;
      }

      // Each lookup runs only after all earlier ones succeed. If both the quality and wind power
      // views are absent, the block is left here and the wind power view is never looked up.
      id = R.id.tv_days_weather_tendency_item_quality;
      AppCompatTextView tvDaysWeatherTendencyItemQuality = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemQuality == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency_item_week;
      AppCompatTextView tvDaysWeatherTendencyItemWeek = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemWeek == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency_item_wind_power;
      AppCompatTextView tvDaysWeatherTendencyItemWindPower = rootView.findViewById(id);
      if (tvDaysWeatherTendencyItemWindPower == null) {
        break missingId;
      }

      // This is the only return, and arguments are passed in constructor order, so no binding
      // exists with a missing child.
      return new ItemDaysWeatherTendencyBinding((LinearLayoutCompat) rootView,
          ivDaysWeatherTendencyItemDayIcon, ivDaysWeatherTendencyItemNightIcon,
          ivDaysWeatherTendencyItemWindDirection, tvDaysWeatherTendencyItemDate,
          tvDaysWeatherTendencyItemDayCondition, tvDaysWeatherTendencyItemDayTemperature,
          tvDaysWeatherTendencyItemNightCondition, tvDaysWeatherTendencyItemNightTemperature,
          tvDaysWeatherTendencyItemQuality, tvDaysWeatherTendencyItemWeek,
          tvDaysWeatherTendencyItemWindPower);
    }
    // getResourceName turns the integer id back into its package:type/entry name. The message
    // therefore reads "Missing required view with ID:" followed by a name such as one ending in
    // id/tv_days_weather_tendency_item_week.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked and not caught in bind, so it propagates to the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
