/*
 * Turns the fragment_city_weather layout into one object that holds typed references to its views,
 * so a fragment can reach each widget through a final field instead of searching the view tree.
 * The path runs from inflate, which builds the tree, into bind, which looks up every required
 * child by id and passes them all to the private constructor in one fixed order. The refresh
 * layout at the top of the tree is both the value of getRoot and the srlWeatherRefresh field. No
 * field changes after construction, and a layout missing any required id makes bind throw instead
 * of returning a partly filled binding.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.ui.widget.ConflictRecyclerView;
import com.welvelix.goodweather.ui.widget.HorizontalScrollImageView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Each instance is tied to a single inflated tree and keeps references to its views for as long as
 * the instance itself is kept.
 */
public final class FragmentCityWeatherBinding implements ViewBinding {
  /**
   * The top view of the tree, returned by getRoot. bind casts the view it receives to this type,
   * so a root of any other class fails with a ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  /**
   * Every public field is assigned once in the constructor and is non-null, because bind throws
   * rather than build a binding after any lookup came back null.
   */
  @NonNull
  public final ConstraintLayout clDailyWeatherHoursContainer;

  @NonNull
  public final ConstraintLayout clDaysWeatherContainer;

  @NonNull
  public final ConstraintLayout clForecastVideoContainer;

  @NonNull
  public final LinearLayout containerAqi;

  @NonNull
  public final ConstraintLayout containerDetailedWeather;

  @NonNull
  public final ConstraintLayout containerWarning;

  @NonNull
  public final AppCompatImageView ivAbout;

  @NonNull
  public final AppCompatImageView ivAqiLeaf;

  @NonNull
  public final AppCompatImageView ivDailyWeatherSunsetIcon;

  @NonNull
  public final AppCompatImageView ivForecastPlay;

  @NonNull
  public final RoundedImageView ivForecastVideo;

  @NonNull
  public final AppCompatImageView ivTodayWeatherRange;

  @NonNull
  public final AppCompatImageView ivTomorrowWeatherRange;

  @NonNull
  public final AppCompatImageView ivWarningNext;

  @NonNull
  public final AppCompatImageView ivWarningRedDot;

  @NonNull
  public final AppCompatImageView ivWarningRing;

  @NonNull
  public final LinearLayoutCompat llLivingIndexContainer;

  /**
   * Typed as ThinkRecyclerView from the com.welvelix.common package, so the cast in bind fails if
   * the layout puts a plain RecyclerView under rv_alarm.
   */
  @NonNull
  public final ThinkRecyclerView rvAlarm;

  @NonNull
  public final ConflictRecyclerView rvDailyWeatherHours;

  @NonNull
  public final RecyclerView rvFifteenDays;

  @NonNull
  public final RecyclerView rvLivingIndex;

  @NonNull
  public final Space spaceTitle;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot refer to
   * the same object.
   */
  @NonNull
  public final SmartRefreshLayout srlWeatherRefresh;

  @NonNull
  public final AppCompatTextView tvAqi;

  @NonNull
  public final AppCompatTextView tvAqiNum;

  @NonNull
  public final AppCompatTextView tvCityName;

  @NonNull
  public final AppCompatTextView tvDailyWeatherHoursTitle;

  @NonNull
  public final AppCompatTextView tvDailyWeatherSunriseTime;

  @NonNull
  public final AppCompatTextView tvDailyWeatherSunsetTime;

  @NonNull
  public final AppCompatTextView tvDaysWeatherList;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTendency;

  @NonNull
  public final AppCompatTextView tvDaysWeatherTitle;

  @NonNull
  public final AppCompatTextView tvDegree;

  @NonNull
  public final AppCompatTextView tvForecastVideoTitle;

  @NonNull
  public final AppCompatTextView tvHumidity;

  @NonNull
  public final AppCompatTextView tvLivingIndexTitle;

  @NonNull
  public final AppCompatTextView tvTemperature;

  @NonNull
  public final AppCompatTextView tvToday;

  @NonNull
  public final AppCompatTextView tvTodayTemperatureRange;

  @NonNull
  public final AppCompatTextView tvTodayWeatherRange;

  @NonNull
  public final AppCompatTextView tvTomorrow;

  @NonNull
  public final AppCompatTextView tvTomorrowTemperatureRange;

  @NonNull
  public final AppCompatTextView tvTomorrowWeatherRange;

  @NonNull
  public final AppCompatTextView tvWarning;

  @NonNull
  public final AppCompatTextView tvWeather;

  @NonNull
  public final AppCompatTextView tvWind;

  @NonNull
  public final HorizontalScrollImageView vBackground;

  /**
   * Declared as plain View, so a view of any class under v_divider passes the cast in bind.
   */
  @NonNull
  public final View vDivider;

  @NonNull
  public final FrameLayout vVoicePlay;

  @NonNull
  public final VideoView vvForecast;

  /**
   * Takes the root followed by each view in field order. bind passes its locals by position, so a
   * new view must go into the field list, this parameter list, the lookups in bind and the final
   * call in bind at matching positions. Many parameters share a type, such as AppCompatTextView,
   * so a misplaced argument still compiles and wires the wrong view to a field.
   */
  private FragmentCityWeatherBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull ConstraintLayout clDailyWeatherHoursContainer,
      @NonNull ConstraintLayout clDaysWeatherContainer,
      @NonNull ConstraintLayout clForecastVideoContainer, @NonNull LinearLayout containerAqi,
      @NonNull ConstraintLayout containerDetailedWeather,
      @NonNull ConstraintLayout containerWarning, @NonNull AppCompatImageView ivAbout,
      @NonNull AppCompatImageView ivAqiLeaf,
      @NonNull AppCompatImageView ivDailyWeatherSunsetIcon,
      @NonNull AppCompatImageView ivForecastPlay, @NonNull RoundedImageView ivForecastVideo,
      @NonNull AppCompatImageView ivTodayWeatherRange,
      @NonNull AppCompatImageView ivTomorrowWeatherRange,
      @NonNull AppCompatImageView ivWarningNext, @NonNull AppCompatImageView ivWarningRedDot,
      @NonNull AppCompatImageView ivWarningRing,
      @NonNull LinearLayoutCompat llLivingIndexContainer, @NonNull ThinkRecyclerView rvAlarm,
      @NonNull ConflictRecyclerView rvDailyWeatherHours, @NonNull RecyclerView rvFifteenDays,
      @NonNull RecyclerView rvLivingIndex, @NonNull Space spaceTitle,
      @NonNull SmartRefreshLayout srlWeatherRefresh, @NonNull AppCompatTextView tvAqi,
      @NonNull AppCompatTextView tvAqiNum, @NonNull AppCompatTextView tvCityName,
      @NonNull AppCompatTextView tvDailyWeatherHoursTitle,
      @NonNull AppCompatTextView tvDailyWeatherSunriseTime,
      @NonNull AppCompatTextView tvDailyWeatherSunsetTime,
      @NonNull AppCompatTextView tvDaysWeatherList,
      @NonNull AppCompatTextView tvDaysWeatherTendency,
      @NonNull AppCompatTextView tvDaysWeatherTitle, @NonNull AppCompatTextView tvDegree,
      @NonNull AppCompatTextView tvForecastVideoTitle, @NonNull AppCompatTextView tvHumidity,
      @NonNull AppCompatTextView tvLivingIndexTitle, @NonNull AppCompatTextView tvTemperature,
      @NonNull AppCompatTextView tvToday, @NonNull AppCompatTextView tvTodayTemperatureRange,
      @NonNull AppCompatTextView tvTodayWeatherRange, @NonNull AppCompatTextView tvTomorrow,
      @NonNull AppCompatTextView tvTomorrowTemperatureRange,
      @NonNull AppCompatTextView tvTomorrowWeatherRange, @NonNull AppCompatTextView tvWarning,
      @NonNull AppCompatTextView tvWeather, @NonNull AppCompatTextView tvWind,
      @NonNull HorizontalScrollImageView vBackground, @NonNull View vDivider,
      @NonNull FrameLayout vVoicePlay, @NonNull VideoView vvForecast) {
    // Plain reference copies with no checks; the non-null guarantee comes from bind, not from
    // here.
    this.rootView = rootView;
    this.clDailyWeatherHoursContainer = clDailyWeatherHoursContainer;
    this.clDaysWeatherContainer = clDaysWeatherContainer;
    this.clForecastVideoContainer = clForecastVideoContainer;
    this.containerAqi = containerAqi;
    this.containerDetailedWeather = containerDetailedWeather;
    this.containerWarning = containerWarning;
    this.ivAbout = ivAbout;
    this.ivAqiLeaf = ivAqiLeaf;
    this.ivDailyWeatherSunsetIcon = ivDailyWeatherSunsetIcon;
    this.ivForecastPlay = ivForecastPlay;
    this.ivForecastVideo = ivForecastVideo;
    this.ivTodayWeatherRange = ivTodayWeatherRange;
    this.ivTomorrowWeatherRange = ivTomorrowWeatherRange;
    this.ivWarningNext = ivWarningNext;
    this.ivWarningRedDot = ivWarningRedDot;
    this.ivWarningRing = ivWarningRing;
    this.llLivingIndexContainer = llLivingIndexContainer;
    this.rvAlarm = rvAlarm;
    this.rvDailyWeatherHours = rvDailyWeatherHours;
    this.rvFifteenDays = rvFifteenDays;
    this.rvLivingIndex = rvLivingIndex;
    this.spaceTitle = spaceTitle;
    this.srlWeatherRefresh = srlWeatherRefresh;
    this.tvAqi = tvAqi;
    this.tvAqiNum = tvAqiNum;
    this.tvCityName = tvCityName;
    this.tvDailyWeatherHoursTitle = tvDailyWeatherHoursTitle;
    this.tvDailyWeatherSunriseTime = tvDailyWeatherSunriseTime;
    this.tvDailyWeatherSunsetTime = tvDailyWeatherSunsetTime;
    this.tvDaysWeatherList = tvDaysWeatherList;
    this.tvDaysWeatherTendency = tvDaysWeatherTendency;
    this.tvDaysWeatherTitle = tvDaysWeatherTitle;
    this.tvDegree = tvDegree;
    this.tvForecastVideoTitle = tvForecastVideoTitle;
    this.tvHumidity = tvHumidity;
    this.tvLivingIndexTitle = tvLivingIndexTitle;
    this.tvTemperature = tvTemperature;
    this.tvToday = tvToday;
    this.tvTodayTemperatureRange = tvTodayTemperatureRange;
    this.tvTodayWeatherRange = tvTodayWeatherRange;
    this.tvTomorrow = tvTomorrow;
    this.tvTomorrowTemperatureRange = tvTomorrowTemperatureRange;
    this.tvTomorrowWeatherRange = tvTomorrowWeatherRange;
    this.tvWarning = tvWarning;
    this.tvWeather = tvWeather;
    this.tvWind = tvWind;
    this.vBackground = vBackground;
    this.vDivider = vDivider;
    this.vVoicePlay = vVoicePlay;
    this.vvForecast = vvForecast;
  }

  /**
   * Meets the ViewBinding contract by exposing the top of the tree, the same instance that is
   * stored in srlWeatherRefresh.
   */
  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the inflater has no container to build layout
   * params for the root. The returned root has no parent until a caller adds it to one.
   */
  @NonNull
  public static FragmentCityWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build layout params for the root from that container even
   * when attachToParent is false. attachToParent true needs a non-null parent, because the add
   * happens in this method and not inside the inflater.
   */
  @NonNull
  public static FragmentCityWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so that attachment is done explicitly below. With false,
    // LayoutInflater returns the layout's own root rather than the parent, which bind needs
    // because it casts its argument to the refresh layout.
    View root = inflater.inflate(R.layout.fragment_city_weather, parent, false);
    if (attachToParent) {
      // Appends the root after the parent's existing children. With attachToParent true and a null
      // parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    // Attachment happens before the lookups, so if bind throws, a root added above stays in the
    // parent.
    return bind(root);
  }

  /**
   * Works on any inflated tree whose top view is a SmartRefreshLayout that contains all the
   * required ids. Each lookup uses findViewById, which checks the view itself and then its
   * descendants and returns the first match. The result is cast to the local's declared type, so
   * an id on a view of a different class raises a ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public static FragmentCityWeatherBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the search.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it. Only the
    // return at the end of the block leaves the method normally, so reaching the statements after
    // the block always means a lookup returned null.
    missingId: {
      // id is set before each lookup so that, when the block is left, it still names the view that
      // was not found. The lookups follow the constructor's parameter order.
      id = R.id.cl_daily_weather_hours_container;
      ConstraintLayout clDailyWeatherHoursContainer = rootView.findViewById(id);
      if (clDailyWeatherHoursContainer == null) {
        break missingId;
      }

      id = R.id.cl_days_weather_container;
      ConstraintLayout clDaysWeatherContainer = rootView.findViewById(id);
      if (clDaysWeatherContainer == null) {
        break missingId;
      }

      id = R.id.cl_forecast_video_container;
      ConstraintLayout clForecastVideoContainer = rootView.findViewById(id);
      if (clForecastVideoContainer == null) {
        break missingId;
      }

      id = R.id.container_aqi;
      LinearLayout containerAqi = rootView.findViewById(id);
      if (containerAqi == null) {
        break missingId;
      }

      id = R.id.container_detailed_weather;
      ConstraintLayout containerDetailedWeather = rootView.findViewById(id);
      if (containerDetailedWeather == null) {
        break missingId;
      }

      id = R.id.container_warning;
      ConstraintLayout containerWarning = rootView.findViewById(id);
      if (containerWarning == null) {
        break missingId;
      }

      id = R.id.iv_about;
      AppCompatImageView ivAbout = rootView.findViewById(id);
      if (ivAbout == null) {
        break missingId;
      }

      id = R.id.iv_aqi_leaf;
      AppCompatImageView ivAqiLeaf = rootView.findViewById(id);
      if (ivAqiLeaf == null) {
        break missingId;
      }

      id = R.id.iv_daily_weather_sunset_icon;
      AppCompatImageView ivDailyWeatherSunsetIcon = rootView.findViewById(id);
      if (ivDailyWeatherSunsetIcon == null) {
        break missingId;
      }

      id = R.id.iv_forecast_play;
      AppCompatImageView ivForecastPlay = rootView.findViewById(id);
      if (ivForecastPlay == null) {
        break missingId;
      }

      id = R.id.iv_forecast_video;
      RoundedImageView ivForecastVideo = rootView.findViewById(id);
      if (ivForecastVideo == null) {
        break missingId;
      }

      id = R.id.iv_today_weather_range;
      AppCompatImageView ivTodayWeatherRange = rootView.findViewById(id);
      if (ivTodayWeatherRange == null) {
        break missingId;
      }

      id = R.id.iv_tomorrow_weather_range;
      AppCompatImageView ivTomorrowWeatherRange = rootView.findViewById(id);
      if (ivTomorrowWeatherRange == null) {
        break missingId;
      }

      id = R.id.iv_warning_next;
      AppCompatImageView ivWarningNext = rootView.findViewById(id);
      if (ivWarningNext == null) {
        break missingId;
      }

      id = R.id.iv_warning_red_dot;
      AppCompatImageView ivWarningRedDot = rootView.findViewById(id);
      if (ivWarningRedDot == null) {
        break missingId;
      }

      id = R.id.iv_warning_ring;
      AppCompatImageView ivWarningRing = rootView.findViewById(id);
      if (ivWarningRing == null) {
        break missingId;
      }

      id = R.id.ll_living_index_container;
      LinearLayoutCompat llLivingIndexContainer = rootView.findViewById(id);
      if (llLivingIndexContainer == null) {
        break missingId;
      }

      id = R.id.rv_alarm;
      ThinkRecyclerView rvAlarm = rootView.findViewById(id);
      if (rvAlarm == null) {
        break missingId;
      }

      id = R.id.rv_daily_weather_hours;
      ConflictRecyclerView rvDailyWeatherHours = rootView.findViewById(id);
      if (rvDailyWeatherHours == null) {
        break missingId;
      }

      id = R.id.rv_fifteen_days;
      RecyclerView rvFifteenDays = rootView.findViewById(id);
      if (rvFifteenDays == null) {
        break missingId;
      }

      id = R.id.rv_living_index;
      RecyclerView rvLivingIndex = rootView.findViewById(id);
      if (rvLivingIndex == null) {
        break missingId;
      }

      id = R.id.space_title;
      Space spaceTitle = rootView.findViewById(id);
      if (spaceTitle == null) {
        break missingId;
      }

      // The root is reused instead of searched for. This cast sits between the space_title and
      // tv_aqi lookups, so a root of the wrong class fails only after all the earlier lookups have
      // succeeded.
      SmartRefreshLayout srlWeatherRefresh = (SmartRefreshLayout) rootView;

      id = R.id.tv_aqi;
      AppCompatTextView tvAqi = rootView.findViewById(id);
      if (tvAqi == null) {
        break missingId;
      }

      id = R.id.tv_aqi_num;
      AppCompatTextView tvAqiNum = rootView.findViewById(id);
      if (tvAqiNum == null) {
        break missingId;
      }

      id = R.id.tv_city_name;
      AppCompatTextView tvCityName = rootView.findViewById(id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tv_daily_weather_hours_title;
      AppCompatTextView tvDailyWeatherHoursTitle = rootView.findViewById(id);
      if (tvDailyWeatherHoursTitle == null) {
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

      id = R.id.tv_days_weather_list;
      AppCompatTextView tvDaysWeatherList = rootView.findViewById(id);
      if (tvDaysWeatherList == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_tendency;
      AppCompatTextView tvDaysWeatherTendency = rootView.findViewById(id);
      if (tvDaysWeatherTendency == null) {
        break missingId;
      }

      id = R.id.tv_days_weather_title;
      AppCompatTextView tvDaysWeatherTitle = rootView.findViewById(id);
      if (tvDaysWeatherTitle == null) {
        break missingId;
      }

      id = R.id.tv_degree;
      AppCompatTextView tvDegree = rootView.findViewById(id);
      if (tvDegree == null) {
        break missingId;
      }

      id = R.id.tv_forecast_video_title;
      AppCompatTextView tvForecastVideoTitle = rootView.findViewById(id);
      if (tvForecastVideoTitle == null) {
        break missingId;
      }

      id = R.id.tv_humidity;
      AppCompatTextView tvHumidity = rootView.findViewById(id);
      if (tvHumidity == null) {
        break missingId;
      }

      id = R.id.tv_living_index_title;
      AppCompatTextView tvLivingIndexTitle = rootView.findViewById(id);
      if (tvLivingIndexTitle == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      AppCompatTextView tvTemperature = rootView.findViewById(id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tv_today;
      AppCompatTextView tvToday = rootView.findViewById(id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.tv_today_temperature_range;
      AppCompatTextView tvTodayTemperatureRange = rootView.findViewById(id);
      if (tvTodayTemperatureRange == null) {
        break missingId;
      }

      id = R.id.tv_today_weather_range;
      AppCompatTextView tvTodayWeatherRange = rootView.findViewById(id);
      if (tvTodayWeatherRange == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow;
      AppCompatTextView tvTomorrow = rootView.findViewById(id);
      if (tvTomorrow == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow_temperature_range;
      AppCompatTextView tvTomorrowTemperatureRange = rootView.findViewById(id);
      if (tvTomorrowTemperatureRange == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow_weather_range;
      AppCompatTextView tvTomorrowWeatherRange = rootView.findViewById(id);
      if (tvTomorrowWeatherRange == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      AppCompatTextView tvWarning = rootView.findViewById(id);
      if (tvWarning == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      AppCompatTextView tvWeather = rootView.findViewById(id);
      if (tvWeather == null) {
        break missingId;
      }

      id = R.id.tv_wind;
      AppCompatTextView tvWind = rootView.findViewById(id);
      if (tvWind == null) {
        break missingId;
      }

      // Custom view classes from the app's own ui.widget package are matched the same way as
      // framework ones; only the class in the local's declaration decides whether the cast
      // succeeds.
      id = R.id.v_background;
      HorizontalScrollImageView vBackground = rootView.findViewById(id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = rootView.findViewById(id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.v_voice_play;
      FrameLayout vVoicePlay = rootView.findViewById(id);
      if (vVoicePlay == null) {
        break missingId;
      }

      id = R.id.vv_forecast;
      VideoView vvForecast = rootView.findViewById(id);
      if (vvForecast == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The second cast of rootView repeats the one
      // already stored in srlWeatherRefresh, so those two constructor arguments are the same
      // object.
      return new FragmentCityWeatherBinding((SmartRefreshLayout) rootView,
          clDailyWeatherHoursContainer, clDaysWeatherContainer, clForecastVideoContainer,
          containerAqi, containerDetailedWeather, containerWarning, ivAbout, ivAqiLeaf,
          ivDailyWeatherSunsetIcon, ivForecastPlay, ivForecastVideo, ivTodayWeatherRange,
          ivTomorrowWeatherRange, ivWarningNext, ivWarningRedDot, ivWarningRing,
          llLivingIndexContainer, rvAlarm, rvDailyWeatherHours, rvFifteenDays, rvLivingIndex,
          spaceTitle, srlWeatherRefresh, tvAqi, tvAqiNum, tvCityName, tvDailyWeatherHoursTitle,
          tvDailyWeatherSunriseTime, tvDailyWeatherSunsetTime, tvDaysWeatherList,
          tvDaysWeatherTendency, tvDaysWeatherTitle, tvDegree, tvForecastVideoTitle, tvHumidity,
          tvLivingIndexTitle, tvTemperature, tvToday, tvTodayTemperatureRange, tvTodayWeatherRange,
          tvTomorrow, tvTomorrowTemperatureRange, tvTomorrowWeatherRange, tvWarning, tvWeather,
          tvWind, vBackground, vDivider, vVoicePlay, vvForecast);
    }
    // id still holds the last id tried. getResourceName turns it into the package:type/entry form,
    // so a missing tv_aqi gives a name ending in id/tv_aqi. An id that is not in the resources
    // makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no throws clause. The
    // message is the fixed prefix followed by the full resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
