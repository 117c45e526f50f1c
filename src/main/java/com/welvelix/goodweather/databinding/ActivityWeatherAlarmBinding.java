/*
 * Binds the activity_weather_alarm layout to typed references: a recycler view, a toolbar, a text
 * view, a plain view and a ViewPager2, all under a ConstraintLayout root. Both inflate overloads
 * build the view tree and pass its root to bind. bind looks up each child by id and builds the
 * holder, so callers reach views through the final fields instead of repeated lookups.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.goodweather.R;

public final class ActivityWeatherAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvWeatherAlarmType;

  @NonNull
  public final Toolbar tbWeatherAlarmBar;

  @NonNull
  public final AppCompatTextView tvAirQualityArea;

  @NonNull
  public final View vWeatherAlarmBg;

  @NonNull
  public final ViewPager2 vpWeatherAlarm;

  private ActivityWeatherAlarmBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvWeatherAlarmType, @NonNull Toolbar tbWeatherAlarmBar,
      @NonNull AppCompatTextView tvAirQualityArea, @NonNull View vWeatherAlarmBg,
      @NonNull ViewPager2 vpWeatherAlarm) {
    this.rootView = rootView;
    this.rvWeatherAlarmType = rvWeatherAlarmType;
    this.tbWeatherAlarmBar = tbWeatherAlarmBar;
    this.tvAirQualityArea = tvAirQualityArea;
    this.vWeatherAlarmBg = vWeatherAlarmBg;
    this.vpWeatherAlarm = vpWeatherAlarm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeatherAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root and not the parent,
    // and the parent only supplies layout parameters; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_weather_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherAlarmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.rv_weather_alarm_type;
      // findViewById searches the root and all of its descendants; a view of another type under
      // this id fails the assignment with a ClassCastException rather than yielding null.
      RecyclerView rvWeatherAlarmType = rootView.findViewById(id);
      if (rvWeatherAlarmType == null) {
        break missingId;
      }

      id = R.id.tb_weather_alarm_bar;
      Toolbar tbWeatherAlarmBar = rootView.findViewById(id);
      if (tbWeatherAlarmBar == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_area;
      AppCompatTextView tvAirQualityArea = rootView.findViewById(id);
      if (tvAirQualityArea == null) {
        break missingId;
      }

      id = R.id.v_weather_alarm_bg;
      View vWeatherAlarmBg = rootView.findViewById(id);
      if (vWeatherAlarmBg == null) {
        break missingId;
      }

      id = R.id.vp_weather_alarm;
      ViewPager2 vpWeatherAlarm = rootView.findViewById(id);
      if (vpWeatherAlarm == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityWeatherAlarmBinding((ConstraintLayout) rootView, rvWeatherAlarmType,
          tbWeatherAlarmBar, tvAirQualityArea, vWeatherAlarmBg, vpWeatherAlarm);
    }
    // For example, if the recycler view is found but the toolbar is not, id still holds
    // R.id.tb_weather_alarm_bar and the message ends with that name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
