package com.welvelix.common.track.constants;

/**
 * Base of the apps' event id constant interfaces, such as TrackConstants.EventId.
 */
public interface ThTrackEventId {
}
