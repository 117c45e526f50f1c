/*
 * Builds a dialog that lists the new features of the installed version. The factory stores an
 * image title resource id and an array of strings in the fragment's arguments, and onCreateDialog
 * reads them back. It puts the version name into the title, binds each string to one list row
 * through a SimpleAdapter, and wraps the view in the base class's Builder with an OK button. When
 * the dialog is dismissed, the hosting activity is notified if it implements the nested callback
 * interface.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dialog box that shows the new features of this version.
 */

public class WhatIsNewDialogFragment extends ThinkDialogFragment {
    /**
     * Construct an instance of {@link WhatIsNewDialogFragment}.
     *
     * @param content        prompt content for new features
     * @param imageTitleResId image title
     * @return What's new   dialog
     */
    public static WhatIsNewDialogFragment newInstance(int imageTitleResId, String[] content) {
        // The keys "imageTitleResId" and "content" must match the ones read in onCreateDialog;
        // keeping the values in arguments lets them survive fragment recreation.
        Bundle args = new Bundle();
        WhatIsNewDialogFragment fragment = new WhatIsNewDialogFragment();
        args.putInt("imageTitleResId", imageTitleResId);
        args.putStringArray("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty default keeps the title formatting working when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = getContext().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The version name stays empty
        }

        View dialogContentView = View.inflate(getActivity(), R.layout.th_dialog_what_is_new, null);

        TextView title = dialogContentView.findViewById(R.id.tv_title);
        title.setText(getContext().getString(R.string.th_dialog_what_is_new_title, versionName));

        ListView updateInfoListView = dialogContentView.findViewById(R.id.th_lv_what_is_new);
        // Each row is a map with the single key "ItemMessage", which from/to pair with the row's
        // text view id.
        String[] from = {"ItemMessage"};
        int[] to = {R.id.th_tv_list_item_what_is_new_content};
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
        // The loop needs a non-null array; for example, three strings give three maps and so three
        // rows.
        String[] whatsNew = getArguments().getStringArray("content");
        for (String updateItemStr : whatsNew) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("ItemMessage", updateItemStr);
            listItems.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), listItems, R.layout.th_list_item_what_is_new, from, to);
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Returning false hands null data back to SimpleAdapter's default binding.
                if (data == null) {
                    return false;
                }

                if (view.getId() == R.id.th_tv_list_item_what_is_new_content) {
                    ((TextView) view).setText((String) data);
                }

                // Returning true marks the view as bound, so the default binding is skipped,
                // including for views with other ids.
                return true;
            }
        });
        updateInfoListView.setAdapter(adapter);

        return new Builder(getActivity())
                .setImageTitle(getArguments().getInt("imageTitleResId"))
                .setView(dialogContentView)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // Activities that don't implement the interface get no notification.
        if (activity instanceof WhatIsNewDialogCallback) {
            ((WhatIsNewDialogCallback) activity).onWhatIsNewDialogDismiss();
        }
    }

    public interface WhatIsNewDialogCallback {
        void onWhatIsNewDialogDismiss();
    }
}
