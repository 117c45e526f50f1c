/*
 * Lets a caller ask whatever implements it to hide its feeds.
 */
package com.welvelix.goodweather.business

interface FeedsOwner {

    fun hideFeeds()

}
