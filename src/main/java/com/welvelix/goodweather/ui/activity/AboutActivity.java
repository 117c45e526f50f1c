/*
 * Shows the about screen, with a title bar and back button, the app version text and a two-row
 * list linking to the user protocol and privacy policy screens. onCreate sets the light status bar
 * flag, inflates the layout and colors the status bar to match the title bar. It then configures
 * the title first and the list second. Tapping a row first checks the network connection and shows
 * an error toast when offline. Otherwise the row's function type decides which activity to start.
 */
package com.welvelix.goodweather.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.common.GWUtils;
import com.welvelix.goodweather.common.NetworkUtils;
import com.welvelix.goodweather.ui.adapter.AboutDividerItemDecoration;
import com.welvelix.goodweather.ui.adapter.AboutFunctionAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

    /**
     * Lint-only marker that limits annotated strings to the two function type constants. It is not
     * kept at runtime.
     */
    @StringDef({FunctionType.TYPE_USER_PROTOCOL, FunctionType.TYPE_PRIVACY_POLICY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionTypeDef {
    }

    /**
     * These keys are stored in each list item and compared in the click handler to choose which
     * screen to open.
     */
    public static class FunctionType {
        public static final String TYPE_USER_PROTOCOL = "User_Protocol";
        public static final String TYPE_PRIVACY_POLICY = "Privacy_Policy";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before the content view is inflated. On versions below M nothing changes
        // and the status bar keeps light text.
        setLightStatusBar();
        setContentView(R.layout.activity_about);
        // This is the same color as the title bar background below, so the status bar and title
        // bar read as one strip.
        AndroidUtils.setStatusBarColorCompat(getWindow(), 0xfff7f8fc);
        setupTitle();
        initView();
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        // 标题
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.getConfigure().setBackgroundColor(0xfff7f8fc)
                .setTitleTextColorResId(R.color.text_title)
                .setTitleText(TitleBar.TitleMode.View, R.string.about)
                .showBackButton(v -> finish())
                .apply();

        // The button color is set in a second configure pass, and refreshButtons then redraws the
        // buttons, including the back button added above, with that color.
        titleBar.getConfigure().setTitleButtonColorResId(R.color.text_title);
        titleBar.refreshButtons();
    }

    private void initView() {
        AppCompatTextView versionCodeView = (AppCompatTextView) findViewById(R.id.tv_about_version_code);
        RecyclerView functionList = (RecyclerView) findViewById(R.id.rv_about_function);

        // 版本号
        versionCodeView.setText(String.format(Locale.getDefault(), "v%s-%s", GWUtils.getVersionName(), GWUtils.getVersionCode()));
        // For version name 1.2.0 and code 12, the text above reads v1.2.0-12. A long press on it
        // is consumed here and does nothing else.
        versionCodeView.setOnLongClickListener(v -> true);

        initFunctionList(functionList);
    }

    /**
     * 设置功能列表
     */
    private void initFunctionList(RecyclerView recyclerView) {
        // 列表样式
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider color is given with 1 dp and 24 dp sizes, converted to pixels for this
        // screen's density.
        recyclerView.addItemDecoration(new AboutDividerItemDecoration(Color.parseColor("#E9E9F7"),
                DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 24)));

        // 列表数据
        List<AboutFunctionAdapter.AdapterItem> functionList = new ArrayList<>();

        // 用户协议
        AboutFunctionAdapter.AdapterItem userProtocolItem = new AboutFunctionAdapter.AdapterItem(FunctionType.TYPE_USER_PROTOCOL,
                getString(R.string.user_protocal));
        // The order of adding sets the row order, so user protocol comes first and privacy policy
        // second.
        functionList.add(userProtocolItem);

        // 隐私政策
        AboutFunctionAdapter.AdapterItem privacyPolicyItem = new AboutFunctionAdapter.AdapterItem(FunctionType.TYPE_PRIVACY_POLICY,
                getString(R.string.privacy_policy));
        functionList.add(privacyPolicyItem);

        // 列表适配器
        AboutFunctionAdapter adapter = new AboutFunctionAdapter(functionList, (item, position) -> {
            // 网络检查
            if (!NetworkUtils.checkNetworkIsConnected(AboutActivity.this)) {
                // Taps made while offline stop here with a toast, and no screen is opened.
                Toast.makeText(AboutActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // 跳转
            @FunctionTypeDef String functionType = item.getFunctionType();
            // Any type other than the two constants matches no case and does nothing.
            switch (functionType) {
                case FunctionType.TYPE_USER_PROTOCOL:
                    // 用户协议
                    startActivity(new Intent(AboutActivity.this, UserProtocolActivity.class));
                    break;

                case FunctionType.TYPE_PRIVACY_POLICY:
                    // 隐私政策
                    startActivity(new Intent(AboutActivity.this, PrivacyActivity.class));
                    break;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置Android状态栏字体颜色为黑色
     */
    private void setLightStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices skip this. Setting
        // it replaces any other system UI flags on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
