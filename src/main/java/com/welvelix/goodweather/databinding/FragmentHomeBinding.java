/*
 * Binds the home layout, whose ConstraintLayout root also serves as the refresh field and contains
 * one ViewPager2. inflate builds the tree and delegates to bind, which throws if the pager's id is
 * absent instead of returning a partial binding.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.goodweather.R;

/**
 * Home fragment layout file
 */
public final class FragmentHomeBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout srlWeatherRefresh;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout srlWeatherRefresh, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.srlWeatherRefresh = srlWeatherRefresh;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root cast runs before any lookup, so a root that is not a ConstraintLayout throws
   * ClassCastException before view_pager is checked; getRoot and srlWeatherRefresh then return the
   * same object.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The root view itself serves as srlWeatherRefresh.
    ConstraintLayout srlWeatherRefresh = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentHomeBinding((ConstraintLayout) rootView, srlWeatherRefresh, viewPager);
    }
    // Reached only through the break, when view_pager is missing; the id becomes a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
