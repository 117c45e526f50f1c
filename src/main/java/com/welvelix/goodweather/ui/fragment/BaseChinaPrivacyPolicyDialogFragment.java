/*
 * Shows a non-cancelable consent dialog with an intro text, a line with two tappable links, and
 * disagree and authorize buttons, then forwards the choice to the host activity. onAttach keeps
 * the host as listener only if it implements ChinaPrivacyDialogFragmentListener; otherwise the
 * buttons run but notify nobody. Authorizing stores the consent flag via ConfigHost, dismisses,
 * then calls onAgreePrivacyDialogClick. Disagreeing only notifies the listener and leaves the
 * dialog open.
 */
package com.welvelix.goodweather.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.common.ConfigHost;
import com.welvelix.goodweather.common.NetworkUtils;
import com.welvelix.goodweather.ui.activity.ChinaPrivacyDialogFragmentListener;
import com.welvelix.goodweather.ui.activity.PrivacyPolicyActivity;
import com.welvelix.goodweather.ui.activity.UserProtocolActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChinaPrivacyPolicyDialogFragment extends ThinkDialogFragment {
    private ChinaPrivacyDialogFragmentListener mListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChinaPrivacyDialogFragmentListener) {
            mListener = (ChinaPrivacyDialogFragmentListener)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutInflaterResId(), null);
        initView(view);

        // Back presses and outside touches can't close it, so in this class only agree() dismisses
        // it.
        setCancelable(false);

        // Sent on each view creation, so recreating the view (for example on rotation) sends it
        // again.
        EasyTracker.getInstance().sendEvent("agreement_dialog_show", null);

        return view;
    }

    protected void initView(View view) {
        // Captured once here; the link handlers below do nothing if it was null at setup.
        final Context context = getContext();
        //intro content
        TextView intro = view.findViewById(R.id.tv_intro_privacy);
        intro.setText(getString(R.string.msg_privacy_intro, getString(R.string.app_name)));

        //gain link views
        TextView viewTV = view.findViewById(R.id.tv_view_privacy);

        //replace resource
        List<AndroidUtils.TextAndClickListener> lists = new ArrayList<>();
        // Both link handlers take the same path: check connectivity, then start the target
        // activity or show the network_error toast.
        AndroidUtils.TextAndClickListener agreement = new AndroidUtils.TextAndClickListener(getString(R.string.user_protocal), view1 -> {
            if(context == null){
                return;
            }
            boolean isConnected = NetworkUtils.checkNetworkIsConnected(context);
            if (isConnected) {
                Intent intent = new Intent(getActivity(), UserProtocolActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        lists.add(agreement);
        AndroidUtils.TextAndClickListener policy = new AndroidUtils.TextAndClickListener(getString(R.string.privacy_policy_items), view12 -> {
            if(context == null){
                return;
            }
            boolean isConnected = NetworkUtils.checkNetworkIsConnected(context);
            if (isConnected) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

        });
        lists.add(policy);
        // Renders view_privacy into viewTV with the two link entries, colored text_privacy_link.
        AndroidUtils.setTextWithLink(getActivity(), viewTV, getString(R.string.view_privacy), getResources().getColor(R.color.text_privacy_link), lists);

        //bottom btns
        view.findViewById(R.id.btn_disagree).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.btn_authorize).setOnClickListener(mOnClickListener);
    }

    private void agree() {
        //记录允许privacy协议
        final FragmentActivity activity = getActivity();
        // The flag is written before dismissing and before the listener runs, so the listener
        // already sees the stored agreement.
        ConfigHost.setAgreeChinaPrivacyPolicy(activity, true);
        dismissSafely(activity);
        if (mListener != null) {
            mListener.onAgreePrivacyDialogClick();
        }
    }

    /**
     * Does not dismiss; the dialog stays up unless the listener removes it.
     */
    private void disagree() {
        if (mListener != null) {
            mListener.onDisagreePrivacyDialogClick();
        }
    }

    //Listeners
    private final View.OnClickListener mOnClickListener = view -> {
        // One shared handler routes both buttons by view id and ignores any other id.
        if(view == null){
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_disagree) {
            disagree();
        } else if (id == R.id.btn_authorize) {
            agree();
        }
    };

    /**
     * Override this to use another layout. It must keep tv_intro_privacy, tv_view_privacy,
     * btn_disagree and btn_authorize, which initView looks up.
     */
    protected int getLayoutInflaterResId(){
        return R.layout.dialog_view_china_privacy;
    }
}
