/*
 * Scoring hands in descending order of rate, each with display text; Dealer.judgeHands returns one
 * of these.
 */
package jp.a3105.vp

enum class Hand(var text: String, var rate: Int) {
    FIVE_OF_A_KIND("FIVE OF A KIND", 500),
    ROYAL_FLUSH("ROYAL FLUSH", 200),
    STRAIGHT_FLUSH("STRAIGHT FLUSH", 80),
    FOUR_OF_A_KIND("FOUR OF A KIND", 40),
    FULL_HOUSE("FULL HOUSE", 16),
    FLUSH("FLUSH", 10),
    STRAIGHT("STRAIGHT", 8),
    THREE_OF_A_KIND("THREE OF A KIND", 4),
    TWO_PAIR("TWO PAIR", 2),
    ONE_PAIR("ONE PAIR", 1)
}
