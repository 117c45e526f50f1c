/*
 * Shows an app update prompt built from an UpdateController.VersionInfo, which newInstance stores
 * in the fragment arguments and onCreateView reads back. The VersionInfo decides the title, the
 * list of change descriptions, the positive button label, which negative buttons appear and
 * whether the dialog can be cancelled. An optional image is loaded through UpdateController only
 * on screens tall enough, and onConfigurationChanged repeats that height check. Button clicks pass
 * the fragment and the VersionInfo to UpdateController before dismissing.
 */
package com.welvelix.common.appupdate;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 提示升级的对话框
 */
public class UpdateDialogFragment extends ThinkDialogFragment {

    // 在有广告的情况下，要保证对话框最低高度的dp值
    private static final int MIN_SCREEN_HEIGHT_DP_FOR_IMAGE = 500;
    private static final String KEY_VERSION_INFO = "versionInfo";

    /**
     * The back key can close the dialog only when backKeyExitEnabled is true and UpdateController
     * does not report a forced update; in every other case setCancelable(false) is applied before
     * the fragment is returned.
     */
    public static UpdateDialogFragment newInstance(UpdateController.VersionInfo versionInfo) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        dialogFragment.setArguments(buildArguments(versionInfo));
        if (!versionInfo.backKeyExitEnabled) {
            // 只有backKeyExitEnabled为true时，才允许用返回键关闭对话框
            dialogFragment.setCancelable(false);
        } else {
            // 在强制更新的情况下也不允许返回键关闭对话框
            if (UpdateController.getInstance().isForceUpdate(versionInfo)) {
                dialogFragment.setCancelable(false);
            }
        }
        return dialogFragment;
    }

    /**
     * Packs the VersionInfo as a Parcelable under KEY_VERSION_INFO; onCreateView and
     * onConfigurationChanged both read it back with that key.
     */
    static Bundle buildArguments(UpdateController.VersionInfo versionInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_VERSION_INFO, versionInfo);
        return bundle;
    }

    /**
     * 用来判断屏幕是否够高，可以展示广告
     */
    private boolean isScreenHeightEnoughForAds() {
        // Without an attached activity the height cannot be measured, so the image is treated as
        // not fitting.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        float dp = AndroidUtils.getCurrentScreenHeightInDp(activity);
        // The bound is inclusive: a screen exactly 500 dp tall shows the image, while one of 499.5
        // dp does not.
        return dp >= MIN_SCREEN_HEIGHT_DP_FOR_IMAGE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Before onCreateView has produced a view there is nothing to update.
        View contentView = getView();
        if (contentView == null) {
            return;
        }

        ImageView imageView = contentView.findViewById(R.id.iv_indicate_image);
        // Rotation changes the available height, so the image is shown or hidden again here, with
        // the same check as onCreateView.
        UpdateController.VersionInfo versionInfo = getArguments().getParcelable(KEY_VERSION_INFO);
        if (TextUtils.isEmpty(versionInfo.imageUrl) || !isScreenHeightEnoughForAds()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments, a detached activity or a missing VersionInfo each give an empty
        // placeholder View instead of the dialog layout.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return new View(getContext());
        }
        if (getActivity() == null) {
            return new View(getContext());
        }

        final UpdateController.VersionInfo versionInfo = arguments.getParcelable(KEY_VERSION_INFO);
        if (versionInfo == null) {
            return new View(getContext());
        }

        View rootView = View.inflate(getActivity(), R.layout.dialog_update, null);

        ImageView indicateImage = rootView.findViewById(R.id.iv_indicate_image);
        // The image is shown only when there is a URL and the screen is at least
        // MIN_SCREEN_HEIGHT_DP_FOR_IMAGE dp tall.
        if (TextUtils.isEmpty(versionInfo.imageUrl) || !isScreenHeightEnoughForAds()) {
            indicateImage.setVisibility(View.GONE);
        } else {
            // Gives the visible image a 5 dp bottom margin, converted to pixels; requestLayout
            // makes the changed margin take effect.
            indicateImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) indicateImage.getLayoutParams();

            marginLayoutParams.setMargins(0, 0, 0,
                    DensityUtils.dpToPx(Objects.requireNonNull(getActivity()), 5));
            indicateImage.requestLayout();

            UpdateController.getInstance().loadImage(versionInfo.imageUrl, indicateImage);
        }

        // 确定按钮
        Button positiveButton = rootView.findViewById(R.id.btn_positive);
        // DownloadBackground mode labels the button "install" and every other mode labels it
        // "update"; either way the click goes to onPositiveButtonClick.
        if (versionInfo.updateMode == UpdateController.UpdateMode.DownloadBackground) {
            positiveButton.setText(R.string.install);
        } else {
            positiveButton.setText(R.string.update);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateController.getInstance().onPositiveButtonClick(UpdateDialogFragment.this, versionInfo);
                dismiss();
            }
        });

        TextView notNowButton = rootView.findViewById(R.id.btn_not_now);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without notifying UpdateController.
                dismiss();
            }
        });

        // 忽略的按钮
        TextView skipButton = rootView.findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateController.getInstance().onSkipButtonClick(UpdateDialogFragment.this, versionInfo);
                dismiss();
            }
        });

        // A forced update hides the whole container holding the not-now and skip buttons;
        // otherwise only the skip button is hidden, and only when the version cannot be skipped.
        if (UpdateController.getInstance().isForceUpdate(versionInfo)) {
            // 强制更新，不显示取消和忽略按钮
            LinearLayout negativeButtons = rootView.findViewById(R.id.ll_negative_buttons);
            negativeButtons.setVisibility(View.GONE);
        } else if (!UpdateController.getInstance().isVersionSkippable(versionInfo)) {
            skipButton.setVisibility(View.GONE);
        }

        // 升级标题
        TextView titleView = rootView.findViewById(R.id.tv_title);
        // With no title supplied, the update_title_with_version string is formatted with
        // versionName.
        if (TextUtils.isEmpty(versionInfo.title)) {
            titleView.setText(getString(R.string.update_title_with_version, versionInfo.versionName));
        } else {
            titleView.setText(versionInfo.title);
        }

        // 升级内容
        ListView updateContentListView = rootView.findViewById(R.id.lv_update);
        // A null or empty descriptions array hides the list.
        if (versionInfo.descriptions == null || versionInfo.descriptions.length <= 0) {
            updateContentListView.setVisibility(View.GONE);

        } else {
            // Each description becomes one row map under the key "ItemMessage", which
            // SimpleAdapter binds to tv_list_item_update_content in dialog_update_item; three
            // descriptions give three rows.
            String[] from = {"ItemMessage"};
            int[] to = {R.id.tv_list_item_update_content};
            List<Map<String, String>> data = new ArrayList<>();
            for (String description : versionInfo.descriptions) {
                Map<String, String> map = new HashMap<>();
                map.put("ItemMessage", description);
                data.add(map);
            }

            SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
                    R.layout.dialog_update_item, from, to);
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // Returning false for null data leaves the view to SimpleAdapter's default
                    // binding; for non-null data the binder sets the text itself and returns true.
                    if (data == null) {
                        return false;
                    }
                    if (view.getId() == R.id.tv_list_item_update_content) {
                        ((TextView) view).setText((String) data);
                    }
                    return true;
                }
            });
            updateContentListView.setAdapter(adapter);
        }

        return rootView;
    }
}
