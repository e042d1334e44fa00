/*
 * Tests GameStatusManager's transitions: from a fresh manager, seven next calls walk a round
 * through to GAME_OVER, and endChangeHands is allowed only from HANDS_CHANGE_START.
 */
package jp.a3105.vp

import jp.a3105.vp.GameStatus.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class GameStatusManagerTest {
    @Test
    fun `next runs through the hand and back to game over`() {
        val manager = GameStatusManager()
        assertEquals(
            listOf(BETTING, HANDS_INIT, HANDS_OPEN_START, HANDS_OPEN_END, HANDS_CHANGE_START, HANDS_CHANGE_END, GAME_OVER),
            List(7) { manager.next() }
        )
        manager.win()
        // After win, next still leads to GAME_OVER.
        assertEquals(GAME_OVER, manager.next())
    }

    @Test
    fun `endChangeHands is refused outside HANDS_CHANGE_START`() {
        val manager = GameStatusManager()
        // A fresh manager is not in HANDS_CHANGE_START, so the call throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { manager.endChangeHands() }
        manager.startChangeHands()
        manager.endChangeHands()
        assertEquals(HANDS_CHANGE_END, manager.status)
    }
}
