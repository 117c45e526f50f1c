package com.welvelix.goodweather;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "good.weather.voice.forecast";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huawei";
    public static final int VERSION_CODE = 172;
    public static final String VERSION_NAME = "4.2.12";
    public static final long BUILD_TIME = 1624441502499L;
}
