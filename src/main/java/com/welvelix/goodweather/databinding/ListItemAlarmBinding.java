/*
 * Wraps the alarm list item layout, a ConstraintLayout root with an icon, a red-dot image and a
 * title text view, behind typed fields. Callers get a binding either from inflate, which always
 * ends in bind, or by passing an existing view to bind. bind checks each required child by id in a
 * fixed order and throws a NullPointerException naming the first missing one.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

public final class ListItemAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAlarmIcon;

  @NonNull
  public final AppCompatImageView ivRedDot;

  @NonNull
  public final AppCompatTextView tvAlarmTitle;

  private ListItemAlarmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAlarmIcon, @NonNull AppCompatImageView ivRedDot,
      @NonNull AppCompatTextView tvAlarmTitle) {
    this.rootView = rootView;
    this.ivAlarmIcon = ivAlarmIcon;
    this.ivRedDot = ivRedDot;
    this.tvAlarmTitle = tvAlarmTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here; adding to it waits for the
    // attachToParent check, and a true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.list_item_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAlarmBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Order is icon, red dot, title, so that is the order in which a missing id gets reported.
    missingId: {
      id = R.id.iv_alarm_icon;
      AppCompatImageView ivAlarmIcon = rootView.findViewById(id);
      if (ivAlarmIcon == null) {
        break missingId;
      }

      id = R.id.iv_red_dot;
      AppCompatImageView ivRedDot = rootView.findViewById(id);
      if (ivRedDot == null) {
        break missingId;
      }

      id = R.id.tv_alarm_title;
      AppCompatTextView tvAlarmTitle = rootView.findViewById(id);
      if (tvAlarmTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout or this cast throws ClassCastException.
      return new ListItemAlarmBinding((ConstraintLayout) rootView, ivAlarmIcon, ivRedDot,
          tvAlarmTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
