/*
 * Gives typed access to nine child views of the activity_air_quality layout, whose root is a
 * NestedScrollView. Both inflate overloads funnel into bind, which resolves the views in a fixed
 * order and constructs the binding only after all nine are found. An instance therefore never
 * holds a null field, and its only state is the final references captured at bind time; nothing is
 * looked up again later.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;
import com.welvelix.goodweather.ui.widget.ArcProgress;

public final class ActivityAirQualityBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ArcProgress apAirQualityIndex;

  @NonNull
  public final FrameLayout flAirQualityAdContainer;

  @NonNull
  public final LinearLayoutCompat llAirQualityHealthAdviceContainer;

  @NonNull
  public final RecyclerView rvAirQualityAdvice;

  @NonNull
  public final RecyclerView rvAirQualityDetail;

  @NonNull
  public final Toolbar tbAirQualityBar;

  @NonNull
  public final AppCompatTextView tvAirQualityArea;

  @NonNull
  public final AppCompatTextView tvAirQualityDescription;

  @NonNull
  public final View vAirQualityTopBg;

  private ActivityAirQualityBinding(@NonNull NestedScrollView rootView,
      @NonNull ArcProgress apAirQualityIndex, @NonNull FrameLayout flAirQualityAdContainer,
      @NonNull LinearLayoutCompat llAirQualityHealthAdviceContainer,
      @NonNull RecyclerView rvAirQualityAdvice, @NonNull RecyclerView rvAirQualityDetail,
      @NonNull Toolbar tbAirQualityBar, @NonNull AppCompatTextView tvAirQualityArea,
      @NonNull AppCompatTextView tvAirQualityDescription, @NonNull View vAirQualityTopBg) {
    this.rootView = rootView;
    this.apAirQualityIndex = apAirQualityIndex;
    this.flAirQualityAdContainer = flAirQualityAdContainer;
    this.llAirQualityHealthAdviceContainer = llAirQualityHealthAdviceContainer;
    this.rvAirQualityAdvice = rvAirQualityAdvice;
    this.rvAirQualityDetail = rvAirQualityDetail;
    this.tbAirQualityBar = tbAirQualityBar;
    this.tvAirQualityArea = tvAirQualityArea;
    this.tvAirQualityDescription = tvAirQualityDescription;
    this.vAirQualityTopBg = vAirQualityTopBg;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Typed as NestedScrollView so callers reach scroll methods without casting.
    return rootView;
  }

  @NonNull
  public static ActivityAirQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the layout root gets no parent-derived layout
    // params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAirQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; attaching is done by hand below, so bind
    // always receives the layout root itself rather than the parent that inflate returns when it
    // attaches.
    View root = inflater.inflate(R.layout.activity_air_quality, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAirQualityBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and id still holds the id
    // being looked up, so the error names the first missing view in this order.
    missingId: {
      id = R.id.ap_air_quality_index;
      // findViewById searches rootView and its descendants; the result is assigned to the declared
      // widget type, so a view of an incompatible class under this id fails with
      // ClassCastException.
      ArcProgress apAirQualityIndex = rootView.findViewById(id);
      if (apAirQualityIndex == null) {
        break missingId;
      }

      id = R.id.fl_air_quality_ad_container;
      FrameLayout flAirQualityAdContainer = rootView.findViewById(id);
      if (flAirQualityAdContainer == null) {
        break missingId;
      }

      id = R.id.ll_air_quality_health_advice_container;
      LinearLayoutCompat llAirQualityHealthAdviceContainer = rootView.findViewById(id);
      if (llAirQualityHealthAdviceContainer == null) {
        break missingId;
      }

      id = R.id.rv_air_quality_advice;
      RecyclerView rvAirQualityAdvice = rootView.findViewById(id);
      if (rvAirQualityAdvice == null) {
        break missingId;
      }

      id = R.id.rv_air_quality_detail;
      RecyclerView rvAirQualityDetail = rootView.findViewById(id);
      if (rvAirQualityDetail == null) {
        break missingId;
      }

      id = R.id.tb_air_quality_bar;
      Toolbar tbAirQualityBar = rootView.findViewById(id);
      if (tbAirQualityBar == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_area;
      AppCompatTextView tvAirQualityArea = rootView.findViewById(id);
      if (tvAirQualityArea == null) {
        break missingId;
      }

      id = R.id.tv_air_quality_description;
      AppCompatTextView tvAirQualityDescription = rootView.findViewById(id);
      if (tvAirQualityDescription == null) {
        break missingId;
      }

      id = R.id.v_air_quality_top_bg;
      View vAirQualityTopBg = rootView.findViewById(id);
      if (vAirQualityTopBg == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a NestedScrollView; any other root type throws
      // ClassCastException here.
      return new ActivityAirQualityBinding((NestedScrollView) rootView, apAirQualityIndex,
          flAirQualityAdContainer, llAirQualityHealthAdviceContainer, rvAirQualityAdvice,
          rvAirQualityDetail, tbAirQualityBar, tvAirQualityArea, tvAirQualityDescription,
          vAirQualityTopBg);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, e.g.
    // a missing tv_air_quality_area is reported as ...:id/tv_air_quality_area.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
