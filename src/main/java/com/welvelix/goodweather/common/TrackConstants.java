package com.welvelix.goodweather.common;

import com.welvelix.common.track.constants.ThTrackEventId;

/**
 * 定义常量
 */
public interface TrackConstants {

    //////////////////////////////////////////////////////////////////
    ////////// EventId
    //////////////////////////////////////////////////////////////////
    interface EventId extends ThTrackEventId {
        /**
         * 同意用户协议
         */
        String AGREEMENT_DIALOG_AGREE = "agreement_dialog_agree";

        /**
         * 不同意用户协议
         */
        String AGREEMENT_DIALOG_DISAGREE = "agreement_dialog_disagree";

        /**
         * 弹出用户协议
         */
        String AGREEMENT_DIALOG_SHOW = "agreement_dialog_show";

        /**
         * 着陆页弹出
         */
        String LANDING_PAGE_SHOW = "landing_page_show";


        /**
         * 关闭允许收集数据。
         */
        String DISABLE_ALLOW_COLLECT_DATA = "disable_allow_collect_data";
    }

}
