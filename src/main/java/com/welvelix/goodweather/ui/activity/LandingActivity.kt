/*
 * Gives BaseLandingActivity this app's landing layout and background drawable, and sets the status
 * bar color in initView. Module initialization is empty, and the privacy-agreement click only
 * defers to the base class.
 */
package com.welvelix.goodweather.ui.activity

import com.welvelix.common.util.AndroidUtils
import com.welvelix.goodweather.R

class LandingActivity : BaseLandingActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_landing
    }

    override fun getBackgroundDrawableResId(): Int {
        return R.drawable.img_landing_bg
    }

    override fun initView() {
        // 设置状态栏颜色
        AndroidUtils.setStatusBarColorCompat(window, -0x211301)
    }

    override fun onInitializeModules() {}
    override fun onAgreePrivacyDialogClick() {
        super.onAgreePrivacyDialogClick()
    }
}
