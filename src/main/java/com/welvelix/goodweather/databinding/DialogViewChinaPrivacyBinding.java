/*
 * Binds the dialog_view_china_privacy layout to public final fields: a LinearLayout root with an
 * authorize button, a disagree control typed as TextView and three more text views. The inflate
 * overloads create the tree and call bind. bind resolves each child by id in order and either
 * returns the complete holder or throws with the resource name of the first child it could not
 * find.
 */
package com.welvelix.goodweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvelix.goodweather.R;

public final class DialogViewChinaPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAuthorize;

  /**
   * Typed as TextView, so the layout may use any TextView subclass here, a Button included, but
   * callers get only TextView methods.
   */
  @NonNull
  public final TextView btnDisagree;

  @NonNull
  public final TextView tvIntroPrivacy;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViewPrivacy;

  private DialogViewChinaPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAuthorize, @NonNull TextView btnDisagree, @NonNull TextView tvIntroPrivacy,
      @NonNull TextView tvTitle, @NonNull TextView tvViewPrivacy) {
    this.rootView = rootView;
    this.btnAuthorize = btnAuthorize;
    this.btnDisagree = btnDisagree;
    this.tvIntroPrivacy = tvIntroPrivacy;
    this.tvTitle = tvTitle;
    this.tvViewPrivacy = tvViewPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewChinaPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewChinaPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; when attachToParent is true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.dialog_view_china_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewChinaPrivacyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btn_authorize;
      // findViewById also matches the root itself; a view of another type under this id throws
      // ClassCastException on assignment.
      Button btnAuthorize = rootView.findViewById(id);
      if (btnAuthorize == null) {
        break missingId;
      }

      id = R.id.btn_disagree;
      TextView btnDisagree = rootView.findViewById(id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.tv_intro_privacy;
      TextView tvIntroPrivacy = rootView.findViewById(id);
      if (tvIntroPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_view_privacy;
      TextView tvViewPrivacy = rootView.findViewById(id);
      if (tvViewPrivacy == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, only after all
      // five lookups succeed.
      return new DialogViewChinaPrivacyBinding((LinearLayout) rootView, btnAuthorize, btnDisagree,
          tvIntroPrivacy, tvTitle, tvViewPrivacy);
    }
    // If only tv_view_privacy is missing, the four earlier lookups pass, id holds
    // R.id.tv_view_privacy and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
