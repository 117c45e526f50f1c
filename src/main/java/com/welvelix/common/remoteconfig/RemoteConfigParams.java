package com.welvelix.common.remoteconfig;

/**
 * Values of this install that remote config keys, conditions and value ranges are resolved with.
 */
public class RemoteConfigParams {
    /**
     * Region (country code) of the user.
     */
    public String region;
    /**
     * Fixed random number of the user, matched against ranges such as "a[0,49]|b[50,99]".
     */
    public int randomNumber;
    public String buildChannel;
    public String firstOpenChannel;
    /**
     * Time of the fresh install in ms, 0 or less when unknown.
     */
    public long freshInstallTime;

    /**
     * No argument is checked: region and the channels may be null, and the fields stay public and
     * writable afterwards.
     */
    public RemoteConfigParams(String region, int randomNumber, String buildChannel, String firstOpenChannel, long freshInstallTime) {
        this.region = region;
        this.randomNumber = randomNumber;
        this.buildChannel = buildChannel;
        this.firstOpenChannel = firstOpenChannel;
        this.freshInstallTime = freshInstallTime;
    }
}
