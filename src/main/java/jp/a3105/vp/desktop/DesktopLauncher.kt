/*
 * Opens an LWJGL3 window titled VideoPorker and runs the game in it with an ads controller that
 * only logs.
 */
package jp.a3105.vp.desktop

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import jp.a3105.admob.LoggingAdsController
import jp.a3105.vp.VideoPorker

/**
 * Desktop start: the 480x800 window keeps the camera's portrait shape.
 */
object DesktopLauncher {
    @JvmStatic
    fun main(arg: Array<String>) {
        val config = Lwjgl3ApplicationConfiguration()
        config.setTitle("VideoPorker")
        config.setWindowedMode(480, 800)
        // The constructor runs the game loop and blocks until the window closes.
        Lwjgl3Application(VideoPorker(LoggingAdsController()), config)
    }
}
