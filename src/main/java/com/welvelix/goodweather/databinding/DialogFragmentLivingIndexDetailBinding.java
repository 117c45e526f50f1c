/*
 * Binds the dialog_fragment_living_index_detail layout to public final fields: an image view, four
 * text views and a divider view under a ConstraintLayout root. inflate builds the tree and
 * delegates to bind. bind checks the six children in a fixed order and either builds the holder
 * with all of them or throws, naming the first missing id, so a returned binding never holds a
 * null view.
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

public final class DialogFragmentLivingIndexDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivLivingIndexDetailIcon;

  @NonNull
  public final AppCompatTextView tvLivingIndexDetailConfirm;

  @NonNull
  public final AppCompatTextView tvLivingIndexDetailDescription;

  @NonNull
  public final AppCompatTextView tvLivingIndexDetailTitle;

  @NonNull
  public final AppCompatTextView tvLivingIndexDetailType;

  @NonNull
  public final View vLivingIndexDetailDivider;

  /**
   * Private, so instances come only from bind, which has already found every argument; the
   * constructor itself checks nothing.
   */
  private DialogFragmentLivingIndexDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivLivingIndexDetailIcon,
      @NonNull AppCompatTextView tvLivingIndexDetailConfirm,
      @NonNull AppCompatTextView tvLivingIndexDetailDescription,
      @NonNull AppCompatTextView tvLivingIndexDetailTitle,
      @NonNull AppCompatTextView tvLivingIndexDetailType, @NonNull View vLivingIndexDetailDivider) {
    this.rootView = rootView;
    this.ivLivingIndexDetailIcon = ivLivingIndexDetailIcon;
    this.tvLivingIndexDetailConfirm = tvLivingIndexDetailConfirm;
    this.tvLivingIndexDetailDescription = tvLivingIndexDetailDescription;
    this.tvLivingIndexDetailTitle = tvLivingIndexDetailTitle;
    this.tvLivingIndexDetailType = tvLivingIndexDetailType;
    this.vLivingIndexDetailDivider = vLivingIndexDetailDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call; besides the views, the binding keeps no other
    // state.
    return rootView;
  }

  @NonNull
  public static DialogFragmentLivingIndexDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes no parent, so the root is neither attached nor given layout parameters derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentLivingIndexDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view equal to the layout root, which bind
    // needs as its starting point.
    View root = inflater.inflate(R.layout.dialog_fragment_living_index_detail, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentLivingIndexDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.iv_living_index_detail_icon;
      // A view of another type under this id throws ClassCastException on assignment instead of
      // reaching the null check.
      AppCompatImageView ivLivingIndexDetailIcon = rootView.findViewById(id);
      if (ivLivingIndexDetailIcon == null) {
        break missingId;
      }

      id = R.id.tv_living_index_detail_confirm;
      AppCompatTextView tvLivingIndexDetailConfirm = rootView.findViewById(id);
      if (tvLivingIndexDetailConfirm == null) {
        break missingId;
      }

      id = R.id.tv_living_index_detail_description;
      // Four fields share the AppCompatTextView type, so only the ids keep each text view bound to
      // its own field.
      AppCompatTextView tvLivingIndexDetailDescription = rootView.findViewById(id);
      if (tvLivingIndexDetailDescription == null) {
        break missingId;
      }

      id = R.id.tv_living_index_detail_title;
      AppCompatTextView tvLivingIndexDetailTitle = rootView.findViewById(id);
      if (tvLivingIndexDetailTitle == null) {
        break missingId;
      }

      id = R.id.tv_living_index_detail_type;
      AppCompatTextView tvLivingIndexDetailType = rootView.findViewById(id);
      if (tvLivingIndexDetailType == null) {
        break missingId;
      }

      id = R.id.v_living_index_detail_divider;
      View vLivingIndexDetailDivider = rootView.findViewById(id);
      if (vLivingIndexDetailDivider == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; a root that is not a ConstraintLayout fails
      // this cast.
      return new DialogFragmentLivingIndexDetailBinding((ConstraintLayout) rootView,
          ivLivingIndexDetailIcon, tvLivingIndexDetailConfirm, tvLivingIndexDetailDescription,
          tvLivingIndexDetailTitle, tvLivingIndexDetailType, vLivingIndexDetailDivider);
    }
    // For example, if the icon and confirm views are found but the description is not, id holds
    // R.id.tv_living_index_detail_description and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
