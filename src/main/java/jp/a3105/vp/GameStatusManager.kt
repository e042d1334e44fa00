/*
 * Holds the current round phase, which only this class's methods can set. next() moves from
 * GAME_OVER to HANDS_CHANGE_END one step at a time and sends every other phase back to GAME_OVER.
 * The named methods jump straight to one phase, and only endChangeHands checks the current phase
 * first.
 */
package jp.a3105.vp

import jp.a3105.vp.GameStatus.*

class GameStatusManager {

    var status: GameStatus = GAME_OVER
        private set

    fun next(): GameStatus {
        when (status) {
            GAME_OVER -> status = BETTING
            BETTING -> status = HANDS_INIT
            HANDS_INIT -> status = HANDS_OPEN_START
            HANDS_OPEN_START -> status = HANDS_OPEN_END
            HANDS_OPEN_END -> status = HANDS_CHANGE_START
            HANDS_CHANGE_START -> status = HANDS_CHANGE_END
            else -> status = GAME_OVER
        }
        return status
    }

    fun betting() {
        status = BETTING
    }

    fun startOpenHands() {
        status = HANDS_OPEN_START
    }

    fun endOpenHands() {
        status = HANDS_OPEN_END
    }

    fun startChangeHands() {
        status = HANDS_CHANGE_START
    }

    fun endChangeHands() {
        // Requires startChangeHands to be the last phase set; otherwise this throws and the status
        // stays unchanged.
        if (status != HANDS_CHANGE_START) {
            throw IllegalStateException("illegal game status $status")
        }
        status = HANDS_CHANGE_END
    }

    fun win() {
        status = WIN
    }

    fun gameOver() {
        status = GAME_OVER
    }
}
