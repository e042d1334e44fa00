/*
 * Plays the game end to end through GameHarness, with touches at button and card positions, frames
 * to run the animations, and reads of the private credit, bet, win and paid fields. Screen text is
 * checked through the harness's record of what each font drew. JUnit makes a new instance per
 * test, so each test starts from a freshly created game with 50 credits in GAME_OVER.
 */
package jp.a3105.vp

import com.badlogic.gdx.graphics.Texture
import jp.a3105.vp.GameHarness.Companion.BET
import jp.a3105.vp.GameHarness.Companion.DEAL
import jp.a3105.vp.GameHarness.Companion.MAX_BET
import jp.a3105.vp.GameHarness.Companion.card
import jp.a3105.vp.GameHarness.Companion.cardAt
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mockito.Mockito.verify

class VideoPorkerTest {
    private val h = GameHarness()

    private fun credit() = h.get<Int>("credit")
    private fun bet() = h.get<Int>("bet")

    // MAX BET with the given cards first in the deck, then all held and drawn, and judged
    private fun playHeld(vararg names: String) {
        h.deckStartsWith(*names)
        h.touch(MAX_BET)
        h.settle()
        // Holding all five keeps the named cards, so the judged hand is exactly those cards.
        for (i in 0..4) h.touch(cardAt(i))
        h.touch(DEAL)
        // Cleared just before the last frames, so only text drawn after the draw is checked.
        h.drawn.clear()
        h.settle()
    }

    @Test
    fun `start asks for the banner, logs the test hand and shows the table and values`() {
        verify(h.app).log("AdsController", "showBannerAd")
        verify(h.app).log("TestHand", "ONE_PAIR")
        h.frame()
        // Hand names, labels, the credit of 50 and zeros are all drawn before any bet.
        for (text in listOf("ONE PAIR", "FIVE OF A KIND", "CREDIT", "50", "BET", "WIN", "PAID", "0")) {
            assertTrue("fontHandsList" to text in h.drawn, text)
        }
        assertTrue("fontGameOver" to "GAME OVER" in h.drawn)
        assertEquals(GameStatus.GAME_OVER, h.status())
    }

    @Test
    fun `bet moves one credit a press and deals at ten`() {
        h.touch(BET)
        assertEquals(49 to 1, credit() to bet())
        assertEquals(GameStatus.BETTING, h.status())
        repeat(9) { h.touch(BET) }
        // The tenth press deals on its own, leaving a bet of 10 and 40 credits.
        assertEquals(40 to 10, credit() to bet())
        assertEquals(GameStatus.HANDS_OPEN_START, h.status())
        assertEquals(5, h.hands().size)
    }

    @Test
    fun `bet after a win starts a fresh bet`() {
        // Two aces pay, so the round ends in WIN.
        playHeld("s01", "h01", "c05", "d09", "s13")
        assertEquals(GameStatus.WIN, h.status())
        h.touch(BET)
        assertEquals(listOf(1, 0, 0), listOf(bet(), h.get<Int>("win"), h.get<Int>("paid")))
        assertTrue(h.hands().none { it.hold })
        assertEquals(GameStatus.BETTING, h.status())
    }

    @Test
    fun `bet and max bet with no credit do nothing`() {
        h.set("credit", 0)
        h.touch(BET)
        h.touch(MAX_BET)
        // With 0 credits, neither press stakes anything or leaves GAME_OVER.
        assertEquals(0, bet())
        assertEquals(GameStatus.GAME_OVER, h.status())
    }

    @Test
    fun `max bet stakes ten, or all the credit left, and deals`() {
        h.touch(MAX_BET)
        assertEquals(40 to 10, credit() to bet())
        assertEquals(GameStatus.HANDS_OPEN_START, h.status())
        assertEquals(5, h.hands().size)

        h.settle()
        h.touch(DEAL)
        h.settle()
        h.set("credit", 7)
        h.touch(MAX_BET)
        // 7 credits is under ten, so all 7 are staked and none are left.
        assertEquals(0 to 7, credit() to bet())
    }

    @Test
    fun `max bet gives back the bet already placed`() {
        h.touch(BET)
        h.touch(BET)
        h.touch(MAX_BET)
        // The 2 already bet come back first, taking 48 back to 50, and then staking 10 leaves 40.
        assertEquals(40 to 10, credit() to bet())
        assertEquals(GameStatus.HANDS_OPEN_START, h.status())
        assertEquals(5, h.hands().size)
    }

    @Test
    fun `deal turns the cards up one at a time`() {
        repeat(3) { h.touch(BET) }
        h.touch(DEAL)
        assertEquals(GameStatus.HANDS_OPEN_START, h.status())
        assertTrue(h.hands().none { it.opened == true })
        // Frame times add up: no card is up at 0.61 s, one is up at 0.81 s and still only one at
        // 0.91 s, and two are up at 1.01 s.
        h.frame(0.59f)
        h.frame(0.02f)
        assertEquals(0, h.hands().count { it.opened == true })
        h.frame(0.2f)
        assertEquals(1, h.hands().count { it.opened == true })
        h.frame(0.1f)
        assertEquals(1, h.hands().count { it.opened == true })
        h.frame(0.1f)
        assertEquals(2, h.hands().count { it.opened == true })
        h.settle()
        assertEquals(GameStatus.HANDS_OPEN_END, h.status())
    }

    @Test
    fun `deal after a round stakes the last bet again, when the credit covers it`() {
        repeat(3) { h.touch(BET) }
        h.touch(DEAL)
        h.settle()
        h.touch(DEAL)
        h.settle()
        h.set("credit", 2)
        h.touch(DEAL)
        assertEquals(2, credit())
        // A credit of 2 can't cover the last bet of 3, so nothing is staked and no deal starts.
        assertFalse(h.status() == GameStatus.HANDS_OPEN_START)
        h.set("credit", 10)
        h.touch(DEAL)
        // A credit of 10 covers the bet of 3, leaving 7.
        assertEquals(7, credit())
        assertEquals(GameStatus.HANDS_OPEN_START, h.status())
    }

    @Test
    fun `deal with no bet does nothing`() {
        h.touch(DEAL)
        assertEquals(GameStatus.GAME_OVER, h.status())
        // DEAL with nothing staked deals no cards.
        assertTrue(h.hands().isEmpty())
    }

    @Test
    fun `touching a card toggles held`() {
        h.touch(MAX_BET)
        h.settle()
        h.touch(cardAt(2))
        assertEquals(listOf(false, false, true, false, false), h.hands().map { it.hold })
        h.drawn.clear()
        h.frame()
        assertTrue("fontHold" to "HELD" in h.drawn)
        h.touch(cardAt(2))
        assertFalse(h.hands()[2].hold)
    }

    @Test
    fun `draw replaces the cards not held and turns them up`() {
        h.deckStartsWith("s02", "h07", "c09", "d04", "s11", "h03", "c12", "d13")
        h.touch(MAX_BET)
        h.settle()
        h.touch(cardAt(0))
        h.touch(cardAt(3))
        h.touch(DEAL)
        assertEquals(GameStatus.HANDS_CHANGE_START, h.status())
        // Cards 0 and 3 are held, and the next three deck cards fill slots 1, 2 and 4 in deck
        // order.
        assertEquals(listOf("s02", "h03", "c12", "d04", "d13"), h.hands().map { it.toString() })
        // Held cards stay face up, while replacements arrive face down until the frames turn them.
        assertEquals(listOf(true, false, false, true, false), h.hands().map { it.opened })
        h.settle()
        assertTrue(h.hands().all { it.opened == true })
    }

    @Test
    fun `a second round loads no card image again`() {
        playHeld("s02", "h05", "c09", "d12", "s13")
        val loaded = Texture.getNumManagedTextures()
        playHeld("s02", "h05", "c09", "d12", "s13")
        // An unchanged count of managed textures means the second round reuses the card images.
        assertEquals(loaded, Texture.getNumManagedTextures())
    }

    @Test
    fun `a winning hand is paid and lit, with the joker wild`() {
        // The joker joins the two aces for three of a kind; at a bet of 10 it wins 40, so the
        // credit goes from 40 to 80.
        playHeld("s01", "j00", "c05", "d09", "h01")
        assertEquals(GameStatus.WIN, h.status())
        assertEquals(40 to 80, h.get<Int>("win") to credit())
        h.frame()
        assertTrue("fontWinHands" to "THREE OF A KIND" in h.drawn)
        assertTrue("fontWinHands" to "40" in h.drawn)
        assertTrue("fontGameOver" to "WIN!!" in h.drawn)
    }

    @Test
    fun `a losing hand ends the game`() {
        playHeld("s02", "h05", "c09", "d12", "s13")
        assertEquals(GameStatus.GAME_OVER, h.status())
        // A loss pays nothing and keeps the credit at the 40 left after the stake of 10.
        assertEquals(0 to 40, h.get<Int>("win") to credit())
        assertTrue("fontGameOver" to "GAME OVER" in h.drawn)
    }

    @Test
    fun `pay table shows rate times bet`() {
        repeat(3) { h.touch(BET) }
        h.frame()
        assertTrue("fontHandsList" to "1500" in h.drawn)
        assertTrue("fontHandsList" to "3" in h.drawn)
        // At a bet of 3, a rate of 500 shows as 1500, and 500 itself no longer appears.
        assertFalse("fontHandsList" to "500" in h.drawn)
    }

    @Test
    fun `a deck that runs out is rebuilt without the cards in the hand`() {
        val cards = h.get<Dealer>("dealer").cards
        cards.clear()
        // With two cards left, MAX_BET deals both and the rebuilt deck supplies the rest.
        cards += listOf(card("s01"), card("s02"))
        h.touch(MAX_BET)
        val hands = h.hands()
        assertEquals(5, hands.toSet().size)
        assertTrue(card("s01") in hands && card("s02") in hands)
        // The 53 cards minus the 5 in hand leave 48.
        assertEquals(48, cards.size)
        assertTrue(cards.none { it in hands })
    }
}
