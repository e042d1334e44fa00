/*
 * Lets game code show or hide a banner ad through any implementation.
 */
package jp.a3105.admob

interface AdsController {
    fun showBannerAd()
    fun hideBannerAd()
}
