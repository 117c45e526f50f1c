/*
 * Holds the event-name prefixes that the upgrade screen's view, purchase-start and
 * purchase-success events are built from.
 */
package com.welvelix.license.business;

/**
 * 升级界面的统计事件名前缀，事件名为前缀加上 media
 */
public class IAPTrackConstants {
    public static final String IAP_VIEW = "iap_view_";
    public static final String IAP_BEGIN = "iap_begin_";
    public static final String IAP_SUCCESS = "iap_success_";
}
