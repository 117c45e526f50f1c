package com.welvelix.goodweather.application.delegate

/**
 * The application's ads delegate; only its class is used, to register its log tag.
 */
class AdsAppDelegate
