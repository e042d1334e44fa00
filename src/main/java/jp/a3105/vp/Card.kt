/*
 * Models a playing card where the joker matches any suit or number, with a face-up flag and a hold
 * flag that equality and hashing ignore.
 */
package jp.a3105.vp

import java.text.DecimalFormat

/**
 * transfer object
 */
data class Card(val suit: Suit, val num: Int, var opened: Boolean = true) {

    companion object {
        const val NUMBER_OF_JOKER = 0
    }

    var hold: Boolean = false

    fun isJoker(): Boolean {
        return suit == Suit.JOKER
    }

    fun isSameSuit(otherCard: Card): Boolean {
        return this.suit == otherCard.suit || this.suit == Suit.JOKER || otherCard.suit == Suit.JOKER
    }

    fun isSameNumber(otherCard: Card): Boolean {
        return this.num == otherCard.num || this.suit == Suit.JOKER || otherCard.suit == Suit.JOKER
    }

    override fun toString(): String {
        // Prints the suit letter and a two-digit number, e.g. spade 1 gives s01 and the joker
        // gives j00.
        return "${suit}${DecimalFormat("00").format(num)}"
    }

    // cards are equal by suit and number only
    override fun equals(other: Any?): Boolean {
        return other is Card && this.suit == other.suit && this.num == other.num
    }

    /**
     * Uses only suit and num, matching equals, so opened and hold never change a card's hash.
     */
    override fun hashCode(): Int {
        var result = suit.hashCode()
        result = 31 * result + num
        return result
    }
}
