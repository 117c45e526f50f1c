/*
 * Wraps the living-index item layout in an object whose public fields point straight at its icon
 * and two text views. The root is a LinearLayoutCompat. Both inflate overloads end in bind, and
 * callers holding an already inflated view can call bind directly. bind looks up every required
 * child by id and throws a NullPointerException naming the first missing id instead of returning a
 * partly filled binding.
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

public final class ItemLivingIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivLivingIndexItemIcon;

  @NonNull
  public final AppCompatTextView tvLivingIndexItemType;

  @NonNull
  public final AppCompatTextView tvLivingIndexItemValue;

  private ItemLivingIndexBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivLivingIndexItemIcon,
      @NonNull AppCompatTextView tvLivingIndexItemType,
      @NonNull AppCompatTextView tvLivingIndexItemValue) {
    this.rootView = rootView;
    this.ivLivingIndexItemIcon = ivLivingIndexItemIcon;
    this.tvLivingIndexItemType = tvLivingIndexItemType;
    this.tvLivingIndexItemValue = tvLivingIndexItemValue;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivingIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLivingIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, so a given parent only supplies
    // layout params. Attaching happens separately through addView, and only when attachToParent is
    // true; in that case parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_living_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivingIndexBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run icon, type, then value, so when several views are absent the error names the
    // icon. The cast below throws ClassCastException if the root is not a LinearLayoutCompat.
    missingId: {
      id = R.id.iv_living_index_item_icon;
      AppCompatImageView ivLivingIndexItemIcon = rootView.findViewById(id);
      if (ivLivingIndexItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_living_index_item_type;
      AppCompatTextView tvLivingIndexItemType = rootView.findViewById(id);
      if (tvLivingIndexItemType == null) {
        break missingId;
      }

      id = R.id.tv_living_index_item_value;
      AppCompatTextView tvLivingIndexItemValue = rootView.findViewById(id);
      if (tvLivingIndexItemValue == null) {
        break missingId;
      }

      return new ItemLivingIndexBinding((LinearLayoutCompat) rootView, ivLivingIndexItemIcon,
          tvLivingIndexItemType, tvLivingIndexItemValue);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
