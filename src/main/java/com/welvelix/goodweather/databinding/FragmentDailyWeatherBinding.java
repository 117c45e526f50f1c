/*
 * Holds direct references to the widgets of the daily weather layout, from the app bar and air
 * quality arc to the hourly list and the sunrise, sunset and temperature texts. Either inflate
 * overload builds the view tree from R.layout.fragment_daily_weather and hands it to bind, which
 * can also be called on a tree inflated elsewhere. bind looks up each required id beneath the root
 * in a fixed order and passes the results to the private constructor. The root must be a
 * CoordinatorLayout, and bind throws rather than return a binding with any view absent.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.ui.widget.ArcProgress;
import com.welvelix.goodweather.ui.widget.ConflictRecyclerView;
import com.welvelix.goodweather.ui.widget.NestedScrollingChild2View;

/**
 * Daily weather fragment layout file
 */
public final class FragmentDailyWeatherBinding implements ViewBinding {

  /**
   * Kept private and exposed only through getRoot, which returns it already typed as
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout ablDailyWeatherTopContainer;

  @NonNull
  public final ArcProgress apDailyWeatherAirQuality;

  @NonNull
  public final ConstraintLayout clDailyWeatherHoursContainer;

  @NonNull
  public final FrameLayout flDailyWeatherAdContainer;

  /**
   * Typed as the app's NestedScrollingChild2View, not as a FrameLayout, so bind requires that
   * widget type under this id.
   */
  @NonNull
  public final NestedScrollingChild2View flDailyWeatherFeedsContainer;

  @NonNull
  public final AppCompatImageView ivDailyWeatherAirQualityEnter;

  @NonNull
  public final AppCompatImageView ivDailyWeatherConditionIcon;

  @NonNull
  public final AppCompatImageView ivDailyWeatherSunsetIcon;

  @NonNull
  public final LinearLayoutCompat llDailyWeatherAirQualityContainer;

  /**
   * The hourly list is a ConflictRecyclerView, while the quality list below is a plain
   * RecyclerView; bind checks each against its own declared type.
   */
  @NonNull
  public final ConflictRecyclerView rvDailyWeatherHours;

  @NonNull
  public final RecyclerView rvDailyWeatherQuality;

  @NonNull
  public final AppCompatTextView tvDailyWeatherAirQualityDescription;

  @NonNull
  public final AppCompatTextView tvDailyWeatherCondition;

  @NonNull
  public final AppCompatTextView tvDailyWeatherHoursTitle;

  @NonNull
  public final AppCompatTextView tvDailyWeatherQuality;

  @NonNull
  public final AppCompatTextView tvDailyWeatherSunriseTime;

  @NonNull
  public final AppCompatTextView tvDailyWeatherSunsetTime;

  @NonNull
  public final AppCompatTextView tvDailyWeatherTemperature;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned a non-null
   * view, so each final field holds a real view for the whole life of the binding.
   */
  private FragmentDailyWeatherBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ablDailyWeatherTopContainer,
      @NonNull ArcProgress apDailyWeatherAirQuality,
      @NonNull ConstraintLayout clDailyWeatherHoursContainer,
      @NonNull FrameLayout flDailyWeatherAdContainer,
      @NonNull NestedScrollingChild2View flDailyWeatherFeedsContainer,
      @NonNull AppCompatImageView ivDailyWeatherAirQualityEnter,
      @NonNull AppCompatImageView ivDailyWeatherConditionIcon,
      @NonNull AppCompatImageView ivDailyWeatherSunsetIcon,
      @NonNull LinearLayoutCompat llDailyWeatherAirQualityContainer,
      @NonNull ConflictRecyclerView rvDailyWeatherHours, @NonNull RecyclerView rvDailyWeatherQuality,
      @NonNull AppCompatTextView tvDailyWeatherAirQualityDescription,
      @NonNull AppCompatTextView tvDailyWeatherCondition,
      @NonNull AppCompatTextView tvDailyWeatherHoursTitle,
      @NonNull AppCompatTextView tvDailyWeatherQuality,
      @NonNull AppCompatTextView tvDailyWeatherSunriseTime,
      @NonNull AppCompatTextView tvDailyWeatherSunsetTime,
      @NonNull AppCompatTextView tvDailyWeatherTemperature) {
    this.rootView = rootView;
    this.ablDailyWeatherTopContainer = ablDailyWeatherTopContainer;
    this.apDailyWeatherAirQuality = apDailyWeatherAirQuality;
    this.clDailyWeatherHoursContainer = clDailyWeatherHoursContainer;
    this.flDailyWeatherAdContainer = flDailyWeatherAdContainer;
    this.flDailyWeatherFeedsContainer = flDailyWeatherFeedsContainer;
    this.ivDailyWeatherAirQualityEnter = ivDailyWeatherAirQualityEnter;
    this.ivDailyWeatherConditionIcon = ivDailyWeatherConditionIcon;
    this.ivDailyWeatherSunsetIcon = ivDailyWeatherSunsetIcon;
    this.llDailyWeatherAirQualityContainer = llDailyWeatherAirQualityContainer;
    this.rvDailyWeatherHours = rvDailyWeatherHours;
    this.rvDailyWeatherQuality = rvDailyWeatherQuality;
    this.tvDailyWeatherAirQualityDescription = tvDailyWeatherAirQualityDescription;
    this.tvDailyWeatherCondition = tvDailyWeatherCondition;
    this.tvDailyWeatherHoursTitle = tvDailyWeatherHoursTitle;
    this.tvDailyWeatherQuality = tvDailyWeatherQuality;
    this.tvDailyWeatherSunriseTime = tvDailyWeatherSunriseTime;
    this.tvDailyWeatherSunsetTime = tvDailyWeatherSunsetTime;
    this.tvDailyWeatherTemperature = tvDailyWeatherTemperature;
  }

  /**
   * Returns the same object that was passed to bind, narrowed from View so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; with a null parent the inflater has nothing to build
   * layout parameters from, so the root's own layout_ attributes are ignored.
   */
  @NonNull
  public static FragmentDailyWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so it can build layout parameters for the root;
   * inflation always uses attachToRoot false, and the view is added afterwards by hand.
   */
  @NonNull
  public static FragmentDailyWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_daily_weather, parent, false);
    // This path calls parent.addView, so passing attachToParent true with a null parent fails with
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs eighteen findViewById lookups, which search the root and its descendants, in the same
   * order as the fields are declared. Once a lookup returns null, no later ids are checked.
   */
  @NonNull
  public static FragmentDailyWeatherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Control can only leave this labelled block through a break, because its last statement
    // returns, so the code after it always runs with id set to the view that was not found.
    missingId: {
      // Checked first, so if the app bar and the temperature text are both missing, the message
      // names only abl_daily_weather_top_container.
      id = R.id.abl_daily_weather_top_container;
      AppBarLayout ablDailyWeatherTopContainer = rootView.findViewById(id);
      if (ablDailyWeatherTopContainer == null) {
        break missingId;
      }

      id = R.id.ap_daily_weather_air_quality;
      ArcProgress apDailyWeatherAirQuality = rootView.findViewById(id);
      if (apDailyWeatherAirQuality == null) {
        break missingId;
      }

      id = R.id.cl_daily_weather_hours_container;
      ConstraintLayout clDailyWeatherHoursContainer = rootView.findViewById(id);
      if (clDailyWeatherHoursContainer == null) {
        break missingId;
      }

      id = R.id.fl_daily_weather_ad_container;
      FrameLayout flDailyWeatherAdContainer = rootView.findViewById(id);
      if (flDailyWeatherAdContainer == null) {
        break missingId;
      }

      // findViewById's generic result is cast at this assignment, so a different widget type under
      // this id fails here with ClassCastException instead of with the missing-view message.
      id = R.id.fl_daily_weather_feeds_container;
      NestedScrollingChild2View flDailyWeatherFeedsContainer = rootView.findViewById(id);
      if (flDailyWeatherFeedsContainer == null) {
        break missingId;
      }

      id = R.id.iv_daily_weather_air_quality_enter;
      AppCompatImageView ivDailyWeatherAirQualityEnter = rootView.findViewById(id);
      if (ivDailyWeatherAirQualityEnter == null) {
        break missingId;
      }

      id = R.id.iv_daily_weather_condition_icon;
      AppCompatImageView ivDailyWeatherConditionIcon = rootView.findViewById(id);
      if (ivDailyWeatherConditionIcon == null) {
        break missingId;
      }

      id = R.id.iv_daily_weather_sunset_icon;
      AppCompatImageView ivDailyWeatherSunsetIcon = rootView.findViewById(id);
      if (ivDailyWeatherSunsetIcon == null) {
        break missingId;
      }

      id = R.id.ll_daily_weather_air_quality_container;
      LinearLayoutCompat llDailyWeatherAirQualityContainer = rootView.findViewById(id);
      if (llDailyWeatherAirQualityContainer == null) {
        break missingId;
      }

      id = R.id.rv_daily_weather_hours;
      ConflictRecyclerView rvDailyWeatherHours = rootView.findViewById(id);
      if (rvDailyWeatherHours == null) {
        break missingId;
      }

      id = R.id.rv_daily_weather_quality;
      RecyclerView rvDailyWeatherQuality = rootView.findViewById(id);
      if (rvDailyWeatherQuality == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_air_quality_description;
      AppCompatTextView tvDailyWeatherAirQualityDescription = rootView.findViewById(id);
      if (tvDailyWeatherAirQualityDescription == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_condition;
      AppCompatTextView tvDailyWeatherCondition = rootView.findViewById(id);
      if (tvDailyWeatherCondition == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_hours_title;
      AppCompatTextView tvDailyWeatherHoursTitle = rootView.findViewById(id);
      if (tvDailyWeatherHoursTitle == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_quality;
      AppCompatTextView tvDailyWeatherQuality = rootView.findViewById(id);
      if (tvDailyWeatherQuality == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_sunrise_time;
      AppCompatTextView tvDailyWeatherSunriseTime = rootView.findViewById(id);
      if (tvDailyWeatherSunriseTime == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_sunset_time;
      AppCompatTextView tvDailyWeatherSunsetTime = rootView.findViewById(id);
      if (tvDailyWeatherSunsetTime == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_temperature;
      AppCompatTextView tvDailyWeatherTemperature = rootView.findViewById(id);
      if (tvDailyWeatherTemperature == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups succeed; a root of another type then
      // throws ClassCastException.
      return new FragmentDailyWeatherBinding((CoordinatorLayout) rootView,
          ablDailyWeatherTopContainer, apDailyWeatherAirQuality, clDailyWeatherHoursContainer,
          flDailyWeatherAdContainer, flDailyWeatherFeedsContainer, ivDailyWeatherAirQualityEnter,
          ivDailyWeatherConditionIcon, ivDailyWeatherSunsetIcon, llDailyWeatherAirQualityContainer,
          rvDailyWeatherHours, rvDailyWeatherQuality, tvDailyWeatherAirQualityDescription,
          tvDailyWeatherCondition, tvDailyWeatherHoursTitle, tvDailyWeatherQuality,
          tvDailyWeatherSunriseTime, tvDailyWeatherSunsetTime, tvDailyWeatherTemperature);
    }
    // getResourceName turns the integer id into its package:type/entry form, so a missing
    // temperature text gives a name ending in id/tv_daily_weather_temperature.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull promise of bind: a caller never receives null or a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
