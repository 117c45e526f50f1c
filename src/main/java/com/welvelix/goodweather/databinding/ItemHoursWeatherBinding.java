/*
 * Binds the item_hours_weather layout, a LinearLayoutCompat root holding an icon image view and
 * condition, temperature and time text views. inflate creates the tree without attaching through
 * the inflater, optionally adds it to a parent, then calls bind. bind resolves the four children
 * by id in order and returns a binding only if all are present; otherwise it throws with the name
 * of the first missing id.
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

public final class ItemHoursWeatherBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivHoursWeatherItemIcon;

  @NonNull
  public final AppCompatTextView tvHoursWeatherItemCondition;

  @NonNull
  public final AppCompatTextView tvHoursWeatherItemTemperature;

  @NonNull
  public final AppCompatTextView tvHoursWeatherItemTime;

  /**
   * Only bind calls this, after confirming that every argument is non-null.
   */
  private ItemHoursWeatherBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivHoursWeatherItemIcon,
      @NonNull AppCompatTextView tvHoursWeatherItemCondition,
      @NonNull AppCompatTextView tvHoursWeatherItemTemperature,
      @NonNull AppCompatTextView tvHoursWeatherItemTime) {
    this.rootView = rootView;
    this.ivHoursWeatherItemIcon = ivHoursWeatherItemIcon;
    this.tvHoursWeatherItemCondition = tvHoursWeatherItemCondition;
    this.tvHoursWeatherItemTemperature = tvHoursWeatherItemTemperature;
    this.tvHoursWeatherItemTime = tvHoursWeatherItemTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHoursWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a standalone item with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHoursWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes the root's layout params here; adding the root to it is left
    // to the check below.
    View root = inflater.inflate(R.layout.item_hours_weather, parent, false);
    // An attachToParent of true requires a non-null parent, since this line dereferences it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHoursWeatherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Every step sets id before its lookup, so after an early exit the value in id belongs to
      // the view that failed.
      id = R.id.iv_hours_weather_item_icon;
      AppCompatImageView ivHoursWeatherItemIcon = rootView.findViewById(id);
      if (ivHoursWeatherItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_hours_weather_item_condition;
      AppCompatTextView tvHoursWeatherItemCondition = rootView.findViewById(id);
      if (tvHoursWeatherItemCondition == null) {
        break missingId;
      }

      id = R.id.tv_hours_weather_item_temperature;
      AppCompatTextView tvHoursWeatherItemTemperature = rootView.findViewById(id);
      if (tvHoursWeatherItemTemperature == null) {
        break missingId;
      }

      id = R.id.tv_hours_weather_item_time;
      AppCompatTextView tvHoursWeatherItemTime = rootView.findViewById(id);
      if (tvHoursWeatherItemTime == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast to succeed; otherwise
      // ClassCastException is thrown.
      return new ItemHoursWeatherBinding((LinearLayoutCompat) rootView, ivHoursWeatherItemIcon,
          tvHoursWeatherItemCondition, tvHoursWeatherItemTemperature, tvHoursWeatherItemTime);
    }
    // A layout lacking only the time view passes three lookups and yields a message ending in
    // id/tv_hours_weather_item_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
