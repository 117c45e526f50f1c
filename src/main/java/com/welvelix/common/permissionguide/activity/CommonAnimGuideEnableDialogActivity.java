/*
 * The static show methods pack the message, the option name, the tap-first flag and optional
 * layout params into intent extras. onCreate reads them back, sets the guide view's three texts
 * and position, and starts its animation; onDestroy stops it. The layout params travel as a width,
 * a height, a four-element margins array and the RelativeLayout rules array, and they are applied
 * only when the rules array is present.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.permissionguide.view.PermissionGuideTapAndEnableAnimView;

/**
 * Shows, over the settings screen just opened, an animation of a hand tapping the option and
 * switching it on. With tapFirst the option opens a page whose switch allows it (two steps);
 * otherwise the option's own switch is turned on. Any touch closes it.
 */
public class CommonAnimGuideEnableDialogActivity extends ThinkActivity {
    /**
     * The layout keys are written only when show gets layout params, and onCreate checks only the
     * rules key to decide whether to read all of them.
     */
    private static final String KEY_TAP_FIRST = "tap_first";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_OPTION_NAME = "option_name";
    private static final String KEY_LAYOUT_WIDTH = "layout_width";
    private static final String KEY_LAYOUT_HEIGHT = "layout_height";
    private static final String KEY_LAYOUT_MARGINS = "layout_margins";
    private static final String KEY_LAYOUT_RULES = "layout_rules";

    private PermissionGuideTapAndEnableAnimView mGuideView;

    public static void show(Activity activity, boolean tapFirst, String message, String optionName) {
        show(activity, tapFirst, message, optionName, null);
    }

    /**
     * The layout params place the animation on the screen, e.g. next to the switch it points at;
     * without them it sits at the bottom.
     */
    public static void show(Activity activity, boolean tapFirst, String message, String optionName, RelativeLayout.LayoutParams lp) {
        Intent intent = new Intent(activity, CommonAnimGuideEnableDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TAP_FIRST, tapFirst);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_OPTION_NAME, optionName);
        if (lp != null) {
            intent.putExtra(KEY_LAYOUT_WIDTH, lp.width);
            intent.putExtra(KEY_LAYOUT_HEIGHT, lp.height);
            // Margins are packed in left, top, right, bottom order; onCreate unpacks them by the
            // same indices into setMargins.
            intent.putExtra(KEY_LAYOUT_MARGINS, new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
            // getRules gives an array indexed by rule verb, holding an anchor id or
            // RelativeLayout.TRUE, with 0 meaning the verb is unset.
            intent.putExtra(KEY_LAYOUT_RULES, lp.getRules());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_guide_enable);

        Intent intent = getIntent();
        String optionName = intent.getStringExtra(KEY_OPTION_NAME);
        // With tapFirst the third text is the localized allow string; otherwise it repeats the
        // option name, so both steps name the same option.
        String enableText = intent.getBooleanExtra(KEY_TAP_FIRST, false) ? getString(R.string.text_allow) : optionName;

        mGuideView = findViewById(R.id.v_guide_view);
        mGuideView.setText(intent.getStringExtra(KEY_MESSAGE), optionName, enableText);

        // The rules array marks that layout params were sent; without it the view keeps the
        // position given by the layout file.
        int[] rules = intent.getIntArrayExtra(KEY_LAYOUT_RULES);
        if (rules != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    intent.getIntExtra(KEY_LAYOUT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT),
                    intent.getIntExtra(KEY_LAYOUT_HEIGHT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            int[] margins = intent.getIntArrayExtra(KEY_LAYOUT_MARGINS);
            // Expects the margins extra to have been sent together with the rules, as show does.
            lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
            // Re-adds each set rule by its verb index, e.g. rules[ALIGN_PARENT_BOTTOM] == TRUE
            // becomes addRule(ALIGN_PARENT_BOTTOM, TRUE); zeros are skipped so unset verbs stay
            // unset.
            for (int verb = 0; verb < rules.length; verb++) {
                if (rules[verb] != 0) {
                    lp.addRule(verb, rules[verb]);
                }
            }
            mGuideView.setLayoutParams(lp);
        }
        mGuideView.startAnimation();
    }

    @Override
    protected void onDestroy() {
        // Stops the animation so it does not keep running after the activity is gone; the null
        // check covers a view that was never found.
        if (mGuideView != null) {
            mGuideView.stopAnimation();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Finishes on the first finger down anywhere, but still hands the event to super so it is
        // dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }
}
