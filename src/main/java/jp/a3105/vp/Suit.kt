/*
 * The four suits plus the joker, each printing as its one-letter code, which Card.toString puts
 * before the number.
 */
package jp.a3105.vp

enum class Suit(var letter: String) {
    /**
     * Each constant's toString returns the same letter it stores in letter.
     */
    SPADE("s") {
        override fun toString(): String {
            return "s"
        }
    },
    HEART("h") {
        override fun toString(): String {
            return "h"
        }
    },
    DIAMOND("d") {
        override fun toString(): String {
            return "d"
        }
    },
    CLUB("c") {
        override fun toString(): String {
            return "c"
        }
    },
    JOKER("j") {
        override fun toString(): String {
            return "j"
        }
    }
}
