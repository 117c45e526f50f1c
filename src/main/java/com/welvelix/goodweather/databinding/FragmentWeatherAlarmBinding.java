/*
 * Binds the weather alarm detail layout, a NestedScrollView root holding the alarm icon, name,
 * description, source, prevention guideline texts, a divider and an ad container. Both inflate
 * overloads inflate R.layout.fragment_weather_alarm and pass the tree to bind, which looks up each
 * required view by id in field order. If any lookup comes back null, bind throws with that view's
 * resource name, so every field of a returned binding refers to a view.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

/**
 *天气预警详情页
 */
public final class FragmentWeatherAlarmBinding implements ViewBinding {

  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout flWeatherAlarmAdContainer;

  @NonNull
  public final AppCompatImageView ivWeatherAlarmIcon;

  @NonNull
  public final AppCompatTextView tvWeatherAlarmDescription;

  @NonNull
  public final AppCompatTextView tvWeatherAlarmName;

  @NonNull
  public final AppCompatTextView tvWeatherAlarmPreventionGuidelinesContent;

  @NonNull
  public final AppCompatTextView tvWeatherAlarmPreventionGuidelinesTitle;

  @NonNull
  public final AppCompatTextView tvWeatherAlarmSource;

  /**
   * Declared as plain View, so any widget placed under v_weather_alarm_divider satisfies the
   * lookup without a cast.
   */
  @NonNull
  public final View vWeatherAlarmDivider;

  /**
   * Reachable only from bind, after each lookup has succeeded; the fields are final and set once
   * here.
   */
  private FragmentWeatherAlarmBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout flWeatherAlarmAdContainer,
      @NonNull AppCompatImageView ivWeatherAlarmIcon,
      @NonNull AppCompatTextView tvWeatherAlarmDescription,
      @NonNull AppCompatTextView tvWeatherAlarmName,
      @NonNull AppCompatTextView tvWeatherAlarmPreventionGuidelinesContent,
      @NonNull AppCompatTextView tvWeatherAlarmPreventionGuidelinesTitle,
      @NonNull AppCompatTextView tvWeatherAlarmSource, @NonNull View vWeatherAlarmDivider) {
    this.rootView = rootView;
    this.flWeatherAlarmAdContainer = flWeatherAlarmAdContainer;
    this.ivWeatherAlarmIcon = ivWeatherAlarmIcon;
    this.tvWeatherAlarmDescription = tvWeatherAlarmDescription;
    this.tvWeatherAlarmName = tvWeatherAlarmName;
    this.tvWeatherAlarmPreventionGuidelinesContent = tvWeatherAlarmPreventionGuidelinesContent;
    this.tvWeatherAlarmPreventionGuidelinesTitle = tvWeatherAlarmPreventionGuidelinesTitle;
    this.tvWeatherAlarmSource = tvWeatherAlarmSource;
    this.vWeatherAlarmDivider = vWeatherAlarmDivider;
  }

  /**
   * Hands back the scroll view root, the object a caller adds to or returns as the screen's
   * content.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater cannot create layout parameters, so the root's layout_
   * attributes are dropped until some container assigns its own.
   */
  @NonNull
  public static FragmentWeatherAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent for layout parameters but never lets the inflater attach;
   * attaching is done by parent.addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentWeatherAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_weather_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks eight views; the first null result ends the search, so later views are never looked up
   * and the error names only one id.
   */
  @NonNull
  public static FragmentWeatherAlarmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The ad container is looked up first; if it and the divider are both absent, the message
      // names fl_weather_alarm_ad_container.
      id = R.id.fl_weather_alarm_ad_container;
      FrameLayout flWeatherAlarmAdContainer = rootView.findViewById(id);
      if (flWeatherAlarmAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_weather_alarm_icon;
      AppCompatImageView ivWeatherAlarmIcon = rootView.findViewById(id);
      if (ivWeatherAlarmIcon == null) {
        break missingId;
      }

      id = R.id.tv_weather_alarm_description;
      AppCompatTextView tvWeatherAlarmDescription = rootView.findViewById(id);
      if (tvWeatherAlarmDescription == null) {
        break missingId;
      }

      id = R.id.tv_weather_alarm_name;
      AppCompatTextView tvWeatherAlarmName = rootView.findViewById(id);
      if (tvWeatherAlarmName == null) {
        break missingId;
      }

      // The content text comes before the title text in this order, so when both are missing the
      // content id is the one reported.
      id = R.id.tv_weather_alarm_prevention_guidelines_content;
      AppCompatTextView tvWeatherAlarmPreventionGuidelinesContent = rootView.findViewById(id);
      if (tvWeatherAlarmPreventionGuidelinesContent == null) {
        break missingId;
      }

      id = R.id.tv_weather_alarm_prevention_guidelines_title;
      AppCompatTextView tvWeatherAlarmPreventionGuidelinesTitle = rootView.findViewById(id);
      if (tvWeatherAlarmPreventionGuidelinesTitle == null) {
        break missingId;
      }

      id = R.id.tv_weather_alarm_source;
      AppCompatTextView tvWeatherAlarmSource = rootView.findViewById(id);
      if (tvWeatherAlarmSource == null) {
        break missingId;
      }

      id = R.id.v_weather_alarm_divider;
      View vWeatherAlarmDivider = rootView.findViewById(id);
      if (vWeatherAlarmDivider == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only here, after all lookups pass, so a wrong root
      // type surfaces as ClassCastException.
      return new FragmentWeatherAlarmBinding((NestedScrollView) rootView,
          flWeatherAlarmAdContainer, ivWeatherAlarmIcon, tvWeatherAlarmDescription,
          tvWeatherAlarmName, tvWeatherAlarmPreventionGuidelinesContent,
          tvWeatherAlarmPreventionGuidelinesTitle, tvWeatherAlarmSource, vWeatherAlarmDivider);
    }
    // getResourceName gives the package:type/entry name for the failing id, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
