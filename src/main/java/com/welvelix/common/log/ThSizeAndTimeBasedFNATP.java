package com.welvelix.common.log;

import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.helper.RollingCalendar;

/**
 * Exposes the rolling calendar of the size-and-time based policy.
 */
public class ThSizeAndTimeBasedFNATP<E> extends SizeAndTimeBasedFNATP<E> {
    /**
     * Exposes the protected rolling calendar of the parent policy.
     */
    public RollingCalendar getSizeRollingCalendar() {
        return rc;
    }
}
