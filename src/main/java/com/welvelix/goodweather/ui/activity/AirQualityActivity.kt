/*
 * Shows the air quality detail screen for one day's data, passed in through intent extras. The
 * companion start method packs an area name and a DailyInfo. onCreate then makes the status bar
 * transparent, sets the binding's root view and fills the views. Lazy properties read the extra
 * and map its quality value to an AqiEnum. When either is missing, the screen falls back to the
 * excellent-level background, color and description, and a "--" label. Two grids are built from
 * lists the view model produces: a three-column detail grid and a two-column health advice grid.
 */
package com.welvelix.goodweather.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.welvelix.common.util.DensityUtils
import com.welvelix.goodweather.R
import com.welvelix.goodweather.databinding.ActivityAirQualityBinding
import com.welvelix.goodweather.model.bean.AqiEnum
import com.welvelix.goodweather.model.bean.DailyInfo
import com.welvelix.goodweather.ui.adapter.AirQualityDetailAdapter
import com.welvelix.goodweather.ui.adapter.AirQualityHealthAdviceAdapter
import com.welvelix.goodweather.ui.adapter.GridColorDividerItemDecoration
import com.welvelix.goodweather.ui.viewmodel.AirQualityViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AirQualityActivity : Hilt_AirQualityActivity() {
    private val mBinding: ActivityAirQualityBinding by lazy { ActivityAirQualityBinding.inflate(layoutInflater) }
    /**
     * Read on first access from the launching intent. It is null when the extra is absent, and
     * every reader then uses its fallback.
     */
    private val mDailyInfo: DailyInfo? by lazy {
        intent?.getParcelableExtra(EXTRA_DAILY_INFO)
    }
    private val mViewModel: AirQualityViewModel by lazy {
        ViewModelProvider(this)[AirQualityViewModel::class.java]
    }
    /**
     * Null when any link in the chain is null. Otherwise it holds whatever AqiEnum.fromValue
     * returns for that quality value.
     */
    private val mAqiEnum: AqiEnum? by lazy {
        val quality = mDailyInfo?.summary?.quality?.aqi_detail?.quality
        if (null != quality) AqiEnum.fromValue(quality) else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the window flags are in place when the content is first
        // laid out.
        setTransparentStatusAndControlNavigationLayout()
        setContentView(mBinding.root)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 设置状态栏
     */
    private fun setTransparentStatusAndControlNavigationLayout() {
        // statusBarColor only takes effect once translucent status is cleared and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS is added, so both steps go with the transparent color
        // below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // reported insets steady.
        val vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = vis
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun initView() {
        // Toolbar
        mBinding.tbAirQualityBar.setNavigationOnClickListener {
            finish()
        }
        // 地区名
        mBinding.tvAirQualityArea.text = intent?.getStringExtra(EXTRA_AREA_NAME)
        // 背景
        mBinding.vAirQualityTopBg.setBackgroundResource(
            mAqiEnum?.bgResId ?: R.drawable.shape_aqi_excellent_bg
        )
        // 空气质量进度
        mBinding.apAirQualityIndex.setFinishedStrokeColor(getLevelDarkColor())
        mBinding.apAirQualityIndex.setBottomText(mAqiEnum?.cnName ?: "--")
        // A missing value anywhere in the chain gives 0f. For example, an aqi of 75 becomes a
        // progress of 75f.
        val aqiValue = mDailyInfo?.summary?.quality?.aqi_detail?.aqi?.toFloat() ?: 0f
        mBinding.apAirQualityIndex.progress = aqiValue
        // 空气质量描述
        mBinding.tvAirQualityDescription.text =
            getString(mAqiEnum?.descriptionResId ?: R.string.aqi_excellent_description)
        // 详细列表
        initDetailList()
        // 健康建议
        initHealthAdviceList()
    }

    private fun initDetailList() {
        // RecyclerView
        mBinding.rvAirQualityDetail.run {
            layoutManager = GridLayoutManager(this@AirQualityActivity, 3)
            // 设置Divider线
            if (itemDecorationCount == 0) {
                val dividerWidth = DensityUtils.dpToPx(this@AirQualityActivity, 4f)
                // The 3 passed here matches the span count given to the GridLayoutManager above.
                addItemDecoration(
                    GridColorDividerItemDecoration(
                        dividerWidth,
                        3,
                        2
                    )
                )
            }
            val levelColor = getLevelDarkColor()
            // A null aqi_detail is handed to the view model unchanged.
            val detailItemList = mViewModel.getDetailItemList(this@AirQualityActivity, mDailyInfo?.summary?.quality?.aqi_detail)
            // This is an already resolved color int from getLevelDarkColor, not
            // a resource id.
            adapter = AirQualityDetailAdapter(levelColor, detailItemList)
        }
    }

    private fun initHealthAdviceList() {
        // RecyclerView
        mBinding.rvAirQualityAdvice.run {
            layoutManager = GridLayoutManager(this@AirQualityActivity, 2)
            // With no health advice, an empty list is passed, so the grid shows no items.
            val healthAdviceItemList = mViewModel.getHealthAdviceItemList(mDailyInfo?.summary?.health_advice ?: ArrayList())
            adapter = AirQualityHealthAdviceAdapter(healthAdviceItemList)
        }
    }

    /**
     * The color is resolved on each call. The progress stroke and the detail adapter both use it,
     * so they share one level color.
     */
    private fun getLevelDarkColor() = ContextCompat.getColor(
        this,
        mAqiEnum?.textColorResId ?: R.color.aqi_excellent_dark
    )

    companion object {
        private const val EXTRA_AREA_NAME = "area_name"
        private const val EXTRA_DAILY_INFO = "daily_info"
        // The keys here must match the ones read back in the lazy property and initView. DailyInfo
        // is read back with getParcelableExtra.
        fun start(context: Context, areaName: String, info: DailyInfo) {
            val intent = Intent(context, AirQualityActivity::class.java)
            intent.putExtra(EXTRA_AREA_NAME, areaName)
            intent.putExtra(EXTRA_DAILY_INFO, info)
            context.startActivity(intent)
        }
    }
}
