/*
 * Binds the item_days_weather_list layout, a ConstraintLayout root with one image view and four
 * text views exposed as public final fields. Callers either inflate a new tree, optionally
 * attaching it to a parent, or bind a tree they already hold. Both paths end in bind, which looks
 * up the five children by id in a fixed order and throws on the first one that is absent. As a
 * result, a binding is never returned with a child missing.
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

public final class ItemDaysWeatherListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five child fields are set once in the constructor. They are non-null whenever a binding
   * exists, because bind builds one only after every lookup succeeds.
   */
  @NonNull
  public final AppCompatImageView ivDaysWeatherListItemIcon;

  @NonNull
  public final AppCompatTextView tvDaysWeatherListItemCondition;

  @NonNull
  public final AppCompatTextView tvDaysWeatherListItemDate;

  @NonNull
  public final AppCompatTextView tvDaysWeatherListItemTemperature;

  @NonNull
  public final AppCompatTextView tvDaysWeatherListItemWeek;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemDaysWeatherListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivDaysWeatherListItemIcon,
      @NonNull AppCompatTextView tvDaysWeatherListItemCondition,
      @NonNull AppCompatTextView tvDaysWeatherListItemDate,
      @NonNull AppCompatTextView tvDaysWeatherListItemTemperature,
      @NonNull AppCompatTextView tvDaysWeatherListItemWeek) {
    this.rootView = rootView;
    this.ivDaysWeatherListItemIcon = ivDaysWeatherListItemIcon;
    this.tvDaysWeatherListItemCondition = tvDaysWeatherListItemCondition;
    this.tvDaysWeatherListItemDate = tvDaysWeatherListItemDate;
    this.tvDaysWeatherListItemTemperature = tvDaysWeatherListItemTemperature;
    this.tvDaysWeatherListItemWeek = tvDaysWeatherListItemWeek;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDaysWeatherListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDaysWeatherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, is used only to build the root's layout params. Attaching inside inflate
    // would make it return the parent rather than the item root that bind expects.
    View root = inflater.inflate(R.layout.item_days_weather_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDaysWeatherListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow the constructor's parameter order: icon, condition, date, temperature,
      // week. This order decides which id is reported when several are missing.
      id = R.id.iv_days_weather_list_item_icon;
      AppCompatImageView ivDaysWeatherListItemIcon = rootView.findViewById(id);
      if (ivDaysWeatherListItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_list_item_condition;
      AppCompatTextView tvDaysWeatherListItemCondition = rootView.findViewById(id);
      if (tvDaysWeatherListItemCondition == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_list_item_date;
      AppCompatTextView tvDaysWeatherListItemDate = rootView.findViewById(id);
      if (tvDaysWeatherListItemDate == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_list_item_temperature;
      AppCompatTextView tvDaysWeatherListItemTemperature = rootView.findViewById(id);
      if (tvDaysWeatherListItemTemperature == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_list_item_week;
      AppCompatTextView tvDaysWeatherListItemWeek = rootView.findViewById(id);
      if (tvDaysWeatherListItemWeek == null) {
        break missingId;
      }

      return new ItemDaysWeatherListBinding((ConstraintLayout) rootView, ivDaysWeatherListItemIcon,
          tvDaysWeatherListItemCondition, tvDaysWeatherListItemDate, tvDaysWeatherListItemTemperature,
          tvDaysWeatherListItemWeek);
    }
    // If only the week view is absent, the four earlier lookups pass and the message ends in
    // id/tv_days_weather_list_item_week.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
