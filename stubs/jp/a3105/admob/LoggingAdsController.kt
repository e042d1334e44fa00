package jp.a3105.admob

import com.badlogic.gdx.Gdx

/**
 * Stand-in for the phone's AdMob banner, an ad service that is not rebuilt here. It only logs what
 * it is asked; the banner's strip at the bottom of the screen stays empty.
 */
class LoggingAdsController : AdsController {
    override fun showBannerAd() {
        Gdx.app.log("AdsController", "showBannerAd")
    }

    override fun hideBannerAd() {
        Gdx.app.log("AdsController", "hideBannerAd")
    }
}
