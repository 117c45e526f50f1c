/*
 * Binds the main weather layout: a LinearLayoutCompat root with a SmartRefreshLayout, an area name
 * text, a return icon, a date list and a day pager inside its own container. inflate builds the
 * tree from R.layout.fragment_weather and passes it to bind, which looks up seven views by id in
 * field order. bind throws on the first missing id, so a returned binding never has an empty
 * field.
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
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.ui.widget.ConflictRecyclerView;
import com.welvelix.goodweather.ui.widget.ConflictViewPagerContainer;

/**
 * Weather fragment layout file
 */
public final class FragmentWeatherBinding implements ViewBinding {

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConflictViewPagerContainer cvpcWeatherDayContainer;

  @NonNull
  public final AppCompatImageView ivWeatherFeedsReturn;

  @NonNull
  public final LinearLayoutCompat llWeatherContentContainer;

  @NonNull
  public final ConflictRecyclerView rvWeatherDate;

  /**
   * Unlike the home layout's field of the same name, this one is a SmartRefreshLayout found by id
   * beneath the root, not the root itself.
   */
  @NonNull
  public final SmartRefreshLayout srlWeatherRefresh;

  @NonNull
  public final AppCompatTextView tvWeatherAreaName;

  @NonNull
  public final ViewPager2 vpWeatherDay;

  /**
   * Called only from bind once each of the seven lookups has returned a view.
   */
  private FragmentWeatherBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConflictViewPagerContainer cvpcWeatherDayContainer,
      @NonNull AppCompatImageView ivWeatherFeedsReturn,
      @NonNull LinearLayoutCompat llWeatherContentContainer,
      @NonNull ConflictRecyclerView rvWeatherDate, @NonNull SmartRefreshLayout srlWeatherRefresh,
      @NonNull AppCompatTextView tvWeatherAreaName, @NonNull ViewPager2 vpWeatherDay) {
    this.rootView = rootView;
    this.cvpcWeatherDayContainer = cvpcWeatherDayContainer;
    this.ivWeatherFeedsReturn = ivWeatherFeedsReturn;
    this.llWeatherContentContainer = llWeatherContentContainer;
    this.rvWeatherDate = rvWeatherDate;
    this.srlWeatherRefresh = srlWeatherRefresh;
    this.tvWeatherAreaName = tvWeatherAreaName;
    this.vpWeatherDay = vpWeatherDay;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Only the parent's layout parameters come from inflation; adding the view to the parent happens
   * afterwards and requires a non-null parent.
   */
  @NonNull
  public static FragmentWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first null, so the exception identifies only that
   * single view even when several are absent.
   */
  @NonNull
  public static FragmentWeatherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cvpc_weather_day_container;
      ConflictViewPagerContainer cvpcWeatherDayContainer = rootView.findViewById(id);
      if (cvpcWeatherDayContainer == null) {
        break missingId;
      }

      id = R.id.iv_weather_feeds_return;
      AppCompatImageView ivWeatherFeedsReturn = rootView.findViewById(id);
      if (ivWeatherFeedsReturn == null) {
        break missingId;
      }

      id = R.id.ll_weather_content_container;
      LinearLayoutCompat llWeatherContentContainer = rootView.findViewById(id);
      if (llWeatherContentContainer == null) {
        break missingId;
      }

      id = R.id.rv_weather_date;
      ConflictRecyclerView rvWeatherDate = rootView.findViewById(id);
      if (rvWeatherDate == null) {
        break missingId;
      }

      // The refresh layout is checked fifth; if it and vp_weather_day are both missing, the
      // message names srl_weather_refresh.
      id = R.id.srl_weather_refresh;
      SmartRefreshLayout srlWeatherRefresh = rootView.findViewById(id);
      if (srlWeatherRefresh == null) {
        break missingId;
      }

      id = R.id.tv_weather_area_name;
      AppCompatTextView tvWeatherAreaName = rootView.findViewById(id);
      if (tvWeatherAreaName == null) {
        break missingId;
      }

      id = R.id.vp_weather_day;
      ViewPager2 vpWeatherDay = rootView.findViewById(id);
      if (vpWeatherDay == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat happens only after every lookup succeeds; a root of another
      // type throws ClassCastException.
      return new FragmentWeatherBinding((LinearLayoutCompat) rootView, cvpcWeatherDayContainer,
          ivWeatherFeedsReturn, llWeatherContentContainer, rvWeatherDate, srlWeatherRefresh,
          tvWeatherAreaName, vpWeatherDay);
    }
    // getResourceName turns the id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
