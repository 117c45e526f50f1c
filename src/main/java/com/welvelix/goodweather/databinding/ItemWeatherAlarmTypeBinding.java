/*
 * Wraps the alarm-type item layout, a FrameLayout root holding one text view, so callers reach
 * that view through a field instead of repeated lookups. Both inflate overloads end in bind. bind
 * requires the text view to be present and throws a NullPointerException carrying its resource
 * name when it is not.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

public final class ItemWeatherAlarmTypeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvWeatherAlarmTypeName;

  private ItemWeatherAlarmTypeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tvWeatherAlarmTypeName) {
    this.rootView = rootView;
    this.tvWeatherAlarmTypeName = tvWeatherAlarmTypeName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeatherAlarmTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeatherAlarmTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach as false keeps the parent to supplying layout params; the view is added only
    // if attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_weather_alarm_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherAlarmTypeBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_weather_alarm_type_name;
      AppCompatTextView tvWeatherAlarmTypeName = rootView.findViewById(id);
      if (tvWeatherAlarmTypeName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view handed to bind is not a FrameLayout.
      return new ItemWeatherAlarmTypeBinding((FrameLayout) rootView, tvWeatherAlarmTypeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
