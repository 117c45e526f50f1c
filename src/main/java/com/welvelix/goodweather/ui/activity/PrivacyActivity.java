/*
 * Shows a privacy settings list with two rows: one that opens PrivacyPolicyActivity and a toggle
 * whose starting state is read from ConfigHost. onCreate sets the layout, then the title bar, then
 * builds the list. The two listener fields handle row taps and toggle changes. Flipping the toggle
 * saves the new value through ConfigHost and rebuilds the whole list from that stored value;
 * turning it off also sends a tracking event.
 */
package com.welvelix.goodweather.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListAdapter;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkListItemView;
import com.welvelix.common.ui.thinklist.ThinkListItemViewOperation;
import com.welvelix.common.ui.thinklist.ThinkListItemViewToggle;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.common.ConfigHost;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * Row ids are given to each row and read back in the listeners to tell which row fired, so the
     * two values must differ.
     */
    private static final int ITEM_ID_PRIVACY_POLICY = 1;
    private static final int ITEM_ID_ALLOW_COLLECT_USERS_DATA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        setupTitle();
        initView();
    }

    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure().setTitleText(TitleBar.TitleMode.View, R.string.privacy)
                .showBackButton(view -> finish()).apply();
    }

    /**
     * Each call creates new row objects and a new adapter, so calling it again, as the toggle
     * listener does, replaces the list and re-reads the stored setting.
     */
    private void initView() {
        List<ThinkListItem> thinkListItemList = new ArrayList<>();

        ThinkListItemViewOperation privacyProtocolItem = new ThinkListItemViewOperation(this,
                ITEM_ID_PRIVACY_POLICY, getString(R.string.item_text_privacy_service_protocol));
        privacyProtocolItem.setThinkItemClickListener(mOnThinkItemClickListener);
        thinkListItemList.add(privacyProtocolItem);

        ThinkListItemViewToggle allowCollectDataToggle = new ThinkListItemViewToggle(
                this, ITEM_ID_ALLOW_COLLECT_USERS_DATA, getString(R.string.desc_allow_collect_user_data),
                ConfigHost.isCollectUserDataAllowed(this));
        allowCollectDataToggle.setComment(getString(R.string.desc_allow_collect_user_data_details));
        allowCollectDataToggle.setToggleButtonClickListener(mOnToggleButtonClickListener);
        thinkListItemList.add(allowCollectDataToggle);

        ThinkListAdapter adapter = new ThinkListAdapter(thinkListItemList);
        ThinkList thinkList = findViewById(R.id.tl_list);
        thinkList.setAdapter(adapter);
    }

    /**
     * Acts only on the policy row; any other item id is ignored.
     */
    private final ThinkListItemView.OnThinkItemClickListener mOnThinkItemClickListener = (thinkListItemView, position, itemId) -> {
        if (itemId == ITEM_ID_PRIVACY_POLICY) {
            startActivity(new Intent(PrivacyActivity.this,
                    PrivacyPolicyActivity.class));
        }
    };

    private final ThinkListItemViewToggle.OnToggleButtonClickListener mOnToggleButtonClickListener
            = new ThinkListItemViewToggle.OnToggleButtonClickListener() {
        @Override
        public void afterToggleButtonSwitched(View view, int position, int itemId, boolean isOn) {
            ConfigHost.setIsCollectUserDataAllowed(PrivacyActivity.this, isOn);
            initView();

            if (!isOn) {
                EasyTracker.getInstance().sendEvent("disable_allow_collect_data", null);
            }
        }

        @Override
        public boolean beforeToggleButtonSwitched(View view, int position, int itemId, boolean isOn) {
            return true;
        }
    };
}
