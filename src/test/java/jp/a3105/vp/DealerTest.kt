/*
 * Checks Dealer's hand judging and its deck. Each hand is written as five space-separated card
 * names, which the harness's card helper turns into cards. judgeHands returns the matching Hand,
 * or null when no listed hand matches. The deck tests read the dealer's live card list to show
 * that dealing takes from the front and that removal works by equality.
 */
package jp.a3105.vp

import jp.a3105.vp.GameHarness.Companion.card
import jp.a3105.vp.Hand.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DealerTest {
    private fun judge(hand: String) = Dealer().judgeHands(hand.split(" ").map(::card))

    @Test
    fun `judges each hand without the joker`() {
        assertEquals(ROYAL_FLUSH, judge("s10 s11 s12 s13 s01"))
        assertEquals(STRAIGHT_FLUSH, judge("d05 d06 d07 d08 d09"))
        assertEquals(FOUR_OF_A_KIND, judge("s07 h07 d07 c07 s02"))
        assertEquals(FULL_HOUSE, judge("s03 h03 d03 c09 s09"))
        assertEquals(FLUSH, judge("c02 c05 c09 c11 c13"))
        assertEquals(STRAIGHT, judge("s09 h10 d11 c12 s13"))
        // Ten through ace in mixed suits counts as a straight, so rank 1 also ranks above 13.
        assertEquals(STRAIGHT, judge("s10 h11 d12 c13 h01"))
        assertEquals(THREE_OF_A_KIND, judge("s08 h08 d08 c02 s04"))
        assertEquals(TWO_PAIR, judge("s08 h08 d02 c02 s04"))
        assertEquals(ONE_PAIR, judge("s08 h08 d02 c05 s12"))
        assertNull(judge("s02 h03 d04 c05 s07"))
    }

    @Test
    fun `judges each hand with the joker wild`() {
        assertEquals(FIVE_OF_A_KIND, judge("s05 h05 d05 c05 j00"))
        assertEquals(ROYAL_FLUSH, judge("h10 h11 j00 h13 h01"))
        assertEquals(STRAIGHT_FLUSH, judge("d05 d06 j00 d08 d09"))
        assertEquals(FOUR_OF_A_KIND, judge("s07 h07 d07 j00 s02"))
        assertEquals(FULL_HOUSE, judge("s03 h03 j00 c09 s09"))
        assertEquals(FLUSH, judge("c02 c05 j00 c11 c13"))
        assertEquals(STRAIGHT, judge("s04 h05 d06 c07 j00"))
        // The joker fills the gap at 4 between 3 and 5.
        assertEquals(STRAIGHT, judge("s03 j00 d05 c06 h07"))
        assertEquals(THREE_OF_A_KIND, judge("s08 h08 j00 c02 s04"))
        // With 4, 5, 6 and 9 the joker can't complete a straight, so it only makes a pair.
        assertEquals(ONE_PAIR, judge("c04 h09 d06 j00 s05"))
    }

    @Test
    fun `a fresh deck holds 53 distinct cards and deals them face down from the front`() {
        val dealer = Dealer()
        assertEquals(53, dealer.cards.toSet().size)
        assertTrue(card("j00") in dealer.cards)
        val first = dealer.cards[0]
        val dealt = dealer.deal()!!
        assertSame(first, dealt)
        assertEquals(false, dealt.opened)
        assertFalse(dealt in dealer.cards)
        repeat(52) { dealer.deal() }
        // One deal plus 52 more empties the 53-card deck, after which deal returns null.
        assertNull(dealer.deal())
    }

    @Test
    fun `removeCard takes out an equal card once`() {
        val dealer = Dealer()
        assertTrue(dealer.removeCard(card("h12")))
        assertEquals(52, dealer.cards.size)
        // card builds a new instance, so the first removal matches by equality; the second fails
        // because the card is already gone.
        assertFalse(dealer.removeCard(card("h12")))
    }
}
