/*
 * Phases of a round, from betting and dealing through card changes, a win, double-up and payout,
 * each tagged with a number.
 */
package jp.a3105.vp

enum class GameStatus(id: Int) {
    GAME_OVER(0),
    BETTING(1),
    HANDS_INIT(2),
    HANDS_OPEN_START(3),
    HANDS_OPEN_END(4),
    HANDS_CHANGE_START(5),
    HANDS_CHANGE_END(6),

    WIN(10),
    DOUBLE_UP_INIT(20),
    DOUBLE_UP_OPEN_START(21),
    DOUBLE_UP_OPEN_END(22),
    DOUBLE_UP_SUCCESS(23),
    DOUBLE_UP_FAILED(24),

    PAY_OUT_START(98),
    PAY_OUT_END(99),
}
