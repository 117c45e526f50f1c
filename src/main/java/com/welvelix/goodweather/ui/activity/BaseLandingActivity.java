/*
 * Base start-up screen that inflates either a subclass layout or a default logo-and-slogan layout,
 * records show events and then decides where to go. If the privacy agreement has not been
 * accepted, it shows the privacy dialog and waits for the listener callbacks. Otherwise it opens
 * MainActivity and finishes. Agreeing stores the flag, moves on to MainActivity and calls
 * onInitializeModules, while disagreeing closes the screen. A separate helper polls remote config
 * for up to about four seconds, until it reports a version other than null or "0", before starting
 * MainActivity.
 */
package com.welvelix.goodweather.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.common.ConfigHost;
import com.welvelix.goodweather.ui.fragment.ChinaPrivacyPolicyDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseLandingActivity extends AppCompatActivity implements ChinaPrivacyDialogFragmentListener {

    private static final ThLog gDebug = ThLog.createCommonLogger("LandingActivity");

    private boolean mHasEverResume = false;

    /**
     * A user counts as fresh when the app was installed on the current calendar day. An install
     * time of 0 or below gives false.
     */
    public static boolean isFreshUser(Context context) {

        long installTimeMills = ConfigHost.getInstallTime(context);

        if (installTimeMills <= 0) {
            return false;
        }

        return isSameDay(new Date(installTimeMills), new Date());
    }

    /**
     * Dates are compared by their yyyyMMdd text in the default time zone. So 23:50 on one day and
     * 00:10 on the next count as different days, even though they are only 20 minutes apart.
     */
    private static boolean isSameDay(Date date1, Date date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String date1Str = format.format(date1);
        String date2Str = format.format(date2);
        return date1Str.equals(date2Str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landing Page 设置 Layout

        int layoutResId = getLayoutResId();
        // Subclasses return 0 to get the default layout, whose logo and slogan views
        // initViewInternal then fills in.
        if (layoutResId == 0) {
            layoutResId = R.layout.activity_default_landing;
        }

        setContentView(layoutResId);
        // This must run after setContentView, because it looks up views in the inflated layout.
        initViewInternal();

        // 统计开屏
        EasyTracker.getInstance().sendEvent("landing_page_show", null);

        // The new-user event is sent in addition to the general show event, not instead of it.
        if (isFreshUser(this)) {
            EasyTracker.getInstance().sendEvent("landing_page_show_NewUser", null);
        }

        actionWhenLandingShows();
    }

    /**
     * 内部初始化方法
     */
    private void initViewInternal() {
        // 返回 0 表示使用 activity_default_landing 默认布局
        if (getLayoutResId() == 0) {
            ImageView logoView = findViewById(R.id.iv_logo);
            TextView sloganView = findViewById(R.id.tv_slogan);

            logoView.setImageResource(getLogoIcon());
            sloganView.setText(getSloganText());
        }

        initView();
    }

    private void actionWhenLandingShows() {
        if (!ConfigHost.isAgreementAgreed(this)) { // 用户是否同意隐私政策对话框
            // 未同意隐私政策，弹出对话框
            showChinaPrivacyPolicyDialogFragment();
        } else if (checkToJumpActivity(getIntent())) {
            gDebug.d("isJumpActivity. Finish");
            finish();
        } else {
            // 同意隐私政策后
            handleSplash();
        }

        // 初始化模块
        if (ConfigHost.isAgreementAgreed(this)) {
            // Modules start here only for users who had already agreed. A user who agrees in the
            // dialog gets them from onAgreePrivacyDialogClick instead.
            onInitializeModules();
        }
    }

    /**
     * 等待RemoteConfig初始化并继续动作
     *
     * @return 是否需要等待
     */
    private boolean waitForRemoteConfigReadyAndStartMainActivityAndFinish() {
        // RemoteConfig 的版本应该不是 null，也不为 "0" 才代表完成了第一次刷新
        boolean isInit = AppRemoteConfigController.getInstance().getVersion() != null && !AppRemoteConfigController.getInstance().getVersion().equals("0");

        // A version of null or "0" counts as not yet refreshed. Any other value proceeds at once,
        // and the method returns false to signal that no wait was needed.
        if (isInit) {
            gDebug.d("AppRemoteConfig is already refreshed. No need to wait");
            // RemoteConfig 正常，可以直接后续流程
            EasyTracker.getInstance().sendEvent("LandingRemoteConfigReady", null);
            startMainActivityAndFinish();
            return false;
        }

        gDebug.d("waitForRemoteConfigFirstRefreshIfNeeded");
        EasyTracker.getInstance().sendEvent("LandingRemoteConfigNotReady", null);

        // 创建一个后台线程，在后台检查RemoteConfig是否完成first refresh.
        // 超过4秒则直接跳出
        final Timer timer = new Timer();

        // elapsedRealtime is used so that wall-clock changes during the wait do not affect the
        // timeout.
        final long startTime = SystemClock.elapsedRealtime();

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, so navigation is posted to the UI
                // thread through runOnUiThread.
                boolean _isInit = AppRemoteConfigController.getInstance().getVersion() != null && !AppRemoteConfigController.getInstance().getVersion().equals("0");
                if (_isInit) {
                    gDebug.d("AppRemoteConfig Inited!");
                    EasyTracker.getInstance().sendEvent("LandingRemoteConfigReadyAfterWait", null);

                    // Cancelling stops further ticks, so startMainActivityAndFinish is posted once
                    // from this branch.
                    timer.cancel();
                    runOnUiThread(BaseLandingActivity.this::startMainActivityAndFinish);
                } else {
                    final long endTime = SystemClock.elapsedRealtime();
                    long durationRemoteConfigInit = endTime - startTime;
                    // With a 100 ms period, tick n runs at about n times 100 ms. The limit is
                    // first exceeded on the 41st tick, at about 4100 ms.
                    if (durationRemoteConfigInit > 4000) {
                        gDebug.d("Reach max waitForRemoteConfigReady time 4 seconds. Just go to the next action");
                        EasyTracker.getInstance().sendEvent("LandingWaitForRemoteConfigReadyExceed", null);
                        timer.cancel();
                        runOnUiThread(BaseLandingActivity.this::startMainActivityAndFinish);
                    } else {
                        gDebug.d("waitForRemoteConfigFirstRefreshIfNeeded");
                    }
                }
            }
        };
        // The first check runs after 100 ms and then every 100 ms, until one of the branches above
        // cancels the timer.
        timer.scheduleAtFixedRate(task, 100, 100);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mHasEverResume = true;
    }

    //////////////////
    ////用户协议机制////
    //////////////////
    private void showChinaPrivacyPolicyDialogFragment() {
        try {
            ChinaPrivacyPolicyDialogFragment fragment = ChinaPrivacyPolicyDialogFragment.newInstance();
            // Failures while showing the dialog are only logged, which leaves the landing screen
            // open with no dialog.
            fragment.showSafely(this, "ChinaPrivacyPolicyDialogFragment");
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    private void startMainActivityAndFinish() {
        gDebug.d("Start main activity");
        // finish only marks the activity as finishing, so the startActivity call right after it
        // still opens MainActivity.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request code, MainActivity opens whatever the result code is. Other request
        // codes go to the default handling.
        if (requestCode == 1200) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 根据Action检查是否需要跳转到其他Activity
     *
     * @param intent intent
     * @return 是否正常跳转
     */
    private boolean checkToJumpActivity(Intent intent) {
        // Both the null case and the non-null case return false.
        if (intent == null) {
            return false;
        }

        return false;
    }

    private void handleSplash() {
        // Passing 0 and 0 to overridePendingTransition removes the transition animation, then
        // MainActivity opens and the landing screen closes.
        gDebug.d("Show Splash");

        // 无广告，取消动画
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    // ChinaPrivacyDialogFragmentListener 回调
    @Override
    public void onDisagreePrivacyDialogClick() {
        // Closing without agreeing leaves the stored flag unset, so the dialog appears again on
        // the next launch.
        finish();
        EasyTracker.getInstance().sendEvent("agreement_dialog_disagree", null);
    }

    @Override
    public void onAgreePrivacyDialogClick() {
        EasyTracker.getInstance().sendEvent("agreement_dialog_agree", null);

        // The flag is persisted, so later launches skip the dialog and go straight to
        // MainActivity.
        ConfigHost.setIsAgreementAgreed(this, true);

        if (ConfigHost.isAgreementAgreed(this)) {
            handleSplash();
        } else {
            // 等待RemoteConfig更新进行下一步处理
            waitForRemoteConfigReadyAndStartMainActivityAndFinish();
        }

        // 使用后初始化模块
        onInitializeModules();
    }

    /**
     * This is called after the layout is inflated and, for the default layout, after the logo and
     * slogan are filled in.
     */
    protected abstract void initView();

    protected String getSloganText() {
        return getString(R.string.app_slogan);
    }

    /**
     * Return 0 to use the default landing layout with its logo and slogan.
     */
    protected abstract int getLayoutResId();

    protected int getLogoIcon() {
        return R.drawable.ic_about_logo;
    }

    protected int getTitleIcon() {
        return 0;
    }

    protected abstract int getBackgroundDrawableResId();

    /**
     * This is called once the agreement is accepted, either from the dialog on this launch or at
     * start-up when it was accepted earlier.
     */
    protected abstract void onInitializeModules();
}
