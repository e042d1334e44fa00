/*
 * Builds a 53-card deck of four suits numbered 1 to 13 plus one joker, deals from its front and
 * ranks a hand of cards. Cards are added in a fixed order, so shuffle must run before dealing to
 * mix them. removeCard finds cards through Card equality, which compares suit and number only.
 * judgeHands counts the cards for each number and each suit, treats the joker as a wildcard, and
 * returns a Hand, or null when nothing scores.
 */
package jp.a3105.vp

import java.util.Collections
import jp.a3105.vp.Hand.*

class Dealer {
    // The remaining deck; index 0 is the next card dealt.
    var cards: MutableList<Card> = mutableListOf()
    init {
        initializeCards()
    }

    // Appends to the current list rather than replacing it, so each call adds another 53 cards.
    fun initializeCards() {
        val suits: List<Suit> = listOf(Suit.SPADE, Suit.CLUB, Suit.DIAMOND, Suit.HEART)
        for (suit in suits) {
            for (i in 1..13) {
                cards.add(Card(suit, i))
            }
        }

        // add joker
        cards.add(Card(Suit.JOKER, Card.NUMBER_OF_JOKER))
    }

    fun shuffle() {
        Collections.shuffle(cards)
    }

    fun deal(): Card? {
        if (cards.isEmpty()) {
            return null
        }
        val card = cards[0]
        // Dealt cards start face down.
        card.opened = false
        cards.removeAt(0)
        return card
    }

    // Any Card with the same suit and number matches; returns false when no such card is left in
    // the deck.
    fun removeCard(card: Card): Boolean {
        val index = cards.indexOf(card)
        if (index == -1) {
            return false
        }
        cards.removeAt(index)
        return true
    }

    /**
     * judge the hand
     * a joker acts as a wildcard
     */
    fun judgeHands(hands: List<Card>) : Hand? {
        // Count of non-joker cards for each number, filled with zeros so that the lookups below
        // find every number from 1 to 13.
        val allCardsMap = mutableMapOf(
            1 to 0, 2 to 0, 3 to 0, 4 to 0,
            5 to 0, 6 to 0, 7 to 0, 8 to 0, 9 to 0,
            10 to 0, 11 to 0, 12 to 0, 13 to 0
        )

        val allSuitMap = mutableMapOf(
            Suit.HEART to 0,
            Suit.DIAMOND to 0,
            Suit.SPADE to 0,
            Suit.CLUB to 0
        )

        var hasJoker = false
        for (card in hands) {
            if (card.isJoker()) {
                hasJoker = true
                continue
            }
            allCardsMap[card.num] = allCardsMap[card.num]!! + 1
            allSuitMap[card.suit] = allSuitMap[card.suit]!! + 1
        }

        var hasTriple = false
        var numberOfPairs = 0
        var straightLength = 0
        var straightMax = 0
        // true while the joker is still free to fill a gap in a straight
        var jokerUnused = hasJoker

        // mutableMapOf keeps insertion order, so the numbers are walked from 1 to 13 and a run
        // here means consecutive numbers, with the ace only low.
        for (numberOfAKind in allCardsMap.values) {
            // wildJoker compatible
            // five of a kind :) or four of a kind :(
            if (numberOfAKind == 4) {
                // Four of one number plus the joker makes five of a kind.
                if (hasJoker) {
                    return FIVE_OF_A_KIND
                }
                return FOUR_OF_A_KIND
            }

            // check full house
            if (numberOfAKind == 3) {
                hasTriple = true
            }
            if (numberOfAKind == 2) {
                numberOfPairs++
            }

            // check straight
            if (numberOfAKind == 1 && straightMax < ++straightLength) {
                straightMax = straightLength
            }
            if (numberOfAKind == 0) {
                // the joker may fill one gap
                if (jokerUnused && straightLength > 0) {
                    straightLength++
                    jokerUnused = false
                } else {
                    straightLength = 0
                }

                if (straightMax < straightLength) straightMax = straightLength
            }
        }

        // A triple plus the joker becomes four of a kind; otherwise a pair beside the triple makes
        // a full house.
        if (hasTriple) {
            if (hasJoker) {
                return FOUR_OF_A_KIND
            } else if (numberOfPairs >= 1) {
                return FULL_HOUSE
            }
            return THREE_OF_A_KIND
        }
        if (numberOfPairs >= 2) {
            if (hasJoker) {
                return FULL_HOUSE
            }
            return TWO_PAIR
        } else if (numberOfPairs == 1) {
            if (hasJoker) {
                return THREE_OF_A_KIND
            }
            return ONE_PAIR
        }

        // An ace-high straight needs all of 10, J, Q, K and 1, or four of them plus the joker;
        // each count is 0 or 1 here, because hands with pairs have already returned.
        val has10JQKA = allCardsMap[10]!! + allCardsMap[11]!! + allCardsMap[12]!! + allCardsMap[13]!! + allCardsMap[1]!! == 5
                || (hasJoker && allCardsMap[10]!! + allCardsMap[11]!! + allCardsMap[12]!! + allCardsMap[13]!! + allCardsMap[1]!! == 4)

        // Accepts a run of five, or a run of four while the joker is still free to extend either
        // end. Example: 2, 3, 4, 5 and the joker give straightMax 4 with jokerUnused true.
        val hasStraight5 = jokerUnused && straightMax == 5
                || (!jokerUnused && straightMax == 5)
                || (hasJoker && jokerUnused && straightMax == 4)

        // The joker is not counted in any suit, so four cards of one suit plus the joker make a
        // flush.
        for (numberOfSuit in allSuitMap.values) {
            if (numberOfSuit == 5 || (numberOfSuit == 4 && hasJoker)) {
                if (has10JQKA) {
                    return ROYAL_FLUSH
                }
                if (hasStraight5) {
                    return STRAIGHT_FLUSH
                }
                return FLUSH
            }
        }

        // no flush
        if (has10JQKA || hasStraight5) {
            return STRAIGHT
        }

        // no straight
        // check ONE_PAIR
        if (hasJoker) {
            return ONE_PAIR
        }

        // no pairs
        return null
    }
}
