/*
 * Sets libGDX's global Gdx fields to headless files and mocked graphics, input and GL before
 * creating the game, so create and every later render run against them. Four font fields are then
 * swapped for spies that record each text they draw. Tests drive the game with touch, which feeds
 * a touchDown to the input processor the game registered, and with frame, which renders once with
 * a chosen delta time. The game's private state is read and written by reflection.
 */
package jp.a3105.vp

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Graphics
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.backends.headless.HeadlessFiles
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.utils.GdxNativesLoader
import jp.a3105.admob.LoggingAdsController
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyFloat
import org.mockito.ArgumentMatchers.anyInt
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import org.mockito.Mockito.spy
import org.mockito.Mockito.`when`
import org.mockito.stubbing.Answer
import java.nio.IntBuffer

/**
 * VideoPorker joined as the launcher joins it, with the real assets and the ad stand-in, on
 * libGDX's headless pieces: files from the classpath, and mocks for the app, the screen, the input
 * and GL. Touches and positions are in the camera's 480x800 units.
 */
class GameHarness {
    val app: Application = mock(Application::class.java)
    val game = VideoPorker(LoggingAdsController())
    // what each font drew in the frames so far: font field name to text
    val drawn = mutableListOf<Pair<String, String>>()
    /**
     * Filled when the game calls setInputProcessor; touch throws if that never happened.
     */
    private var processor: InputProcessor? = null
    private var touchX = 0
    private var touchY = 0
    private var delta = 0f

    init {
        GdxNativesLoader.load()
        Gdx.app = app
        Gdx.files = HeadlessFiles()
        val graphics = mock(Graphics::class.java)
        `when`(graphics.width).thenReturn(480)
        `when`(graphics.height).thenReturn(800)
        // Read at each call, so every render sees the delta last set by frame.
        `when`(graphics.deltaTime).thenAnswer { delta }
        Gdx.graphics = graphics
        val input = mock(Input::class.java)
        `when`(input.x).thenAnswer { touchX }
        `when`(input.y).thenAnswer { touchY }
        doAnswer { processor = it.getArgument(0); null }.`when`(input).setInputProcessor(any())
        Gdx.input = input
        val gl = mock(GL20::class.java)
        `when`(gl.glCreateShader(anyInt())).thenReturn(1)
        `when`(gl.glCreateProgram()).thenReturn(1)
        // Writes 1 into the status buffer, so the shader compile and program link checks see
        // success.
        val passed = Answer<Any?> { it.getArgument<IntBuffer>(2).put(0, 1); null }
        doAnswer(passed).`when`(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any())
        doAnswer(passed).`when`(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any())
        Gdx.gl = gl
        Gdx.gl20 = gl
        // Runs once the Gdx fields above are set; the font spies below wrap whatever the fields
        // hold after it.
        game.create()
        for (name in listOf("fontHandsList", "fontWinHands", "fontHold", "fontGameOver")) {
            val font = spy(get<BitmapFont>(name))
            doAnswer {
                val layout = it.getArgument<GlyphLayout>(1)
                // Each glyph id is a character code, so joining the runs' glyphs gives back the
                // drawn text, such as "GAME OVER".
                drawn += name to layout.runs.joinToString("") { run ->
                    run.glyphs.joinToString("") { g -> g.id.toChar().toString() }
                }
                it.callRealMethod()
            }.`when`(font).draw(any(Batch::class.java), any(GlyphLayout::class.java), anyFloat(), anyFloat())
            set(name, font)
        }
    }

    fun touch(at: Pair<Float, Float>) {
        touchX = at.first.toInt()
        // Screen y counts down from the top and camera y up from the bottom, so BET at (180, 164)
        // touches at (180, 636).
        touchY = (800 - at.second).toInt()
        processor!!.touchDown(touchX, touchY, 0, 0)
    }

    fun frame(seconds: Float = 0.25f) {
        delta = seconds
        game.render()
    }

    // enough frames for every card to turn up and the status to move on
    fun settle() = repeat(20) { frame() }

    /**
     * Opens a declared VideoPorker field by its exact name, private ones included; an unknown name
     * throws NoSuchFieldException.
     */
    private fun field(name: String) = VideoPorker::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(name: String): T = field(name).get(game) as T

    fun set(name: String, value: Any) = field(name).set(game, value)

    fun status(): GameStatus = get<GameStatusManager>("gameStatusManager").status

    fun hands(): List<Card> = get("hands")

    // the next cards dealt, in order
    fun deckStartsWith(vararg names: String) {
        val cards = get<Dealer>("dealer").cards
        val front = names.map(::card)
        // The named cards are pulled from wherever they sit, by equality, and reinserted at index
        // 0 in argument order.
        cards.removeAll(front)
        cards.addAll(0, front)
    }

    companion object {
        val BET = 180f to 164f
        val MAX_BET = 297f to 164f
        val DEAL = 414f to 164f
        /**
         * The five card slots are 94 apart: cardAt(0) is (52, 326) and cardAt(4) is (428, 326).
         */
        fun cardAt(i: Int) = 52f + 94 * i to 326f

        /**
         * The first letter picks the Suit by its toString and the rest is the rank, so "s10" is
         * rank 10 and "j00" is rank 0; an unmatched letter throws.
         */
        fun card(name: String): Card =
            Card(Suit.values().first { it.toString() == name.substring(0, 1) }, name.substring(1).toInt())
    }
}
