/*
 * Drives the app through AppDriver from its manifest and launcher intent, as a user would. The
 * tests cover the consent dialog, the main screen and its tabs, the dialog's links, refusing
 * consent, a second launch after consent, and leaving with Back. JUnit makes a new instance for
 * each test method, so each test starts with its own driver.
 * secondLaunchAfterAgreeingGoesStraightToMainScreen makes a second driver to launch the app anew.
 */
package com.welvelix.goodweather.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvelix.goodweather.AppDriver;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.ui.fragment.HomeMainFragment;
import com.welvelix.goodweather.ui.fragment.WeatherFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app started from its manifest and launcher intent: consent dialog, main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Each test's driver is new, because JUnit builds the class again for every test method.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void firstLaunchShowsConsentDialog() {
        driver.launch();

        assertSame(LandingActivity.class, driver.top().getClass());
        assertEquals(1, driver.dialogs().size());
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.btn_privacy_agree)));
    }

    @Test
    public void agreeingOpensMainScreenOnHomeTab() {
        driver.launch();
        // Taps the view whose id name is btn_authorize, the consent dialog's agree button.
        driver.tap("btn_authorize");

        MainActivity main = (MainActivity) driver.top();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeMainFragment);
        assertEquals(R.id.fragment_home, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        assertTrue(EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void weatherTabOpensFromBottomBar() {
        driver.launch();
        driver.tap("btn_authorize");
        driver.tap("fragment_weather");

        MainActivity main = (MainActivity) driver.top();
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(R.id.fragment_weather, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id. This finds
        // the fragment for page 1.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("f" + ((ViewPager2) main.findViewById(R.id.view_pager)).getAdapter().getItemId(1)) instanceof WeatherFragment);
    }

    @Test
    public void consentDialogLinksOpenAgreementAndPolicyPages() {
        driver.launch();
        // The "id:link text" form taps the link with that text inside the TextView
        // tv_view_privacy.
        driver.tap("tv_view_privacy:" + driver.top().getString(R.string.user_protocal));
        assertSame(UserProtocolActivity.class, driver.top().getClass());

        // Back returns to LandingActivity, so the second link can be tapped there.
        driver.back();
        driver.tap("tv_view_privacy:" + driver.top().getString(R.string.privacy_policy_items));
        assertSame(PrivacyPolicyActivity.class, driver.top().getClass());
    }

    @Test
    public void disagreeingClosesTheApp() {
        driver.launch();
        driver.tap("btn_disagree");

        assertNull(driver.top());
    }

    @Test
    public void secondLaunchAfterAgreeingGoesStraightToMainScreen() {
        driver.launch();
        driver.tap("btn_authorize");

        // A new driver launches the app again. The consent given above must carry over, so
        // MainActivity opens with no dialog.
        AppDriver again = new AppDriver();
        again.launch();
        assertSame(MainActivity.class, again.top().getClass());
        assertTrue(again.dialogs().isEmpty());
    }

    @Test
    public void backTwiceLeavesMainScreen() {
        driver.launch();
        driver.tap("btn_authorize");
        driver.back();
        // The first Back only shows the press-again toast; the main screen stays.
        assertEquals(driver.top().getString(R.string.th_toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());

        driver.back();
        assertNull(driver.top());
    }
}
