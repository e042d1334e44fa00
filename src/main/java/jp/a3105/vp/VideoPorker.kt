/*
 * Runs a five-card video poker game on libGDX. create() splits a fixed 480 by 800 camera view into
 * ad, button, card and payout-table bands, loads fonts and button sprites, and installs a touch
 * handler. render() draws the table, counters, cards and status text each frame. Touches place
 * bets and deal or replace cards, moving gameStatusManager through its statuses; render() then
 * turns the dealt cards face up one at a time and, at HANDS_CHANGE_END, judges and pays the hand.
 * The lists hands and spList run in parallel, index i holding card i and its sprite, and must stay
 * the same length.
 */
package jp.a3105.vp

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector3
import jp.a3105.admob.AdsController
import kotlin.math.roundToInt

class VideoPorker(val adsController: AdsController) : ApplicationAdapter() {

    // 画面全体エリア設定
    private lateinit var background: Texture
    var adsAreaHeight = 0 // 広告バナー表示エリア
    var buttonAreaHeight = 0 // ボタン配置エリア
    /**
     * Bottom edge of the button band; the ad band runs from y 0 up to here, since
     * setToOrtho(false, ...) makes y grow upward.
     */
    var buttonAreaStartY = 0
    var cardsAreaHeight = 0 // カード配置エリア
    var cardsAreaWidth = 0
    var handsListAreaHeight = 0 // 役配当表表示エリア
    /**
     * Left edge of the card row and of the payout table; with the 480-wide view and cardsAreaWidth
     * 470 it is 5.
     */
    var cardAreaStartX = 0
    /**
     * Bottom of the card band, 64 + 200 = 264 in the 800-high view.
     */
    var cardAreaStartY = 0
    /**
     * Bottom of the payout band, 264 + 240 = 504.
     */
    var handsListAreaStartY = 0
    /**
     * HELD uses the default font, WIN!! and GAME OVER use a doubled default font, and the table
     * and counters use two 40% copies of poker_arial, one black and one blue.
     */
    private var fontHandsList: BitmapFont? = null
    private var fontWinHands: BitmapFont? = null
    private var fontHold: BitmapFont? = null
    private var fontGameOver: BitmapFont? = null

    // OpenGL camera
    private var camera: OrthographicCamera? = null
    private lateinit var batch: SpriteBatch

    // ボタン
    private var dealButton: Sprite? = null

    private var betButton: Sprite? = null
    private var maxBetButton: Sprite? = null

    // 移動カード用
    private var spZ: Sprite? = null

    // トランプ配置
    var cardSlotWidth = 0f
    /**
     * Gap on each side of a card inside its slot, so each card sits centered in cardSlotWidth.
     */
    var cardPaddingLeft = 0f
    var cardWidth = 0f

    // カード用
    private var spList = mutableListOf<Sprite>()
    // Each card image, the back included, is loaded once and shared by every round; dispose()
    // frees them.
    private val cardTextures = mutableMapOf<String, Texture>()

    // ゲーム設定
    private var bet = 0
    /**
     * Last payout, set in render() when the hand is judged and reset to 0 when a new round is bet.
     */
    private var win = 0
    private var paid = 0
    private var credit = 0
    private var dealer = Dealer()
    /**
     * The current five cards. Index i matches spList[i], and both the touch handler and render()
     * index one list by the other.
     */
    private var hands: MutableList<Card> = mutableListOf<Card>()
    /**
     * Result of the last judgeHands call, or null; render() prints its row in the payout table in
     * blue while the status is WIN.
     */
    private var winHand: Hand? = null

    // トランプオープン制御
    private var deltaTime = 0f
    /**
     * Seconds between turning successive cards face up.
     */
    private val cardOpenInterval = 0.2f
    /**
     * Seconds the face-down cards stay shown before the first one is turned.
     */
    private val allCardReversedTime = 0.6f
    /**
     * While true, render() only waits out allCardReversedTime; each deal or draw sets it and
     * render() clears it.
     */
    private var allCardReversed = false
    private var dealButtonEnabled = true

    // handsList
    private val handsList = mutableListOf<Hand>()

    // ゲームステータス
    private val gameStatusManager = GameStatusManager()

    /**
     * 表示系初期化
     */
    override fun create() {
        adsController.showBannerAd()

        val windowWidth = Gdx.graphics.width
        val windowHeight = Gdx.graphics.height
        background = Texture(Gdx.files.internal("back.png"))

        fontHold = BitmapFont()
        fontHold!!.setColor(Color.BLUE)

        fontGameOver = BitmapFont()
        fontGameOver!!.setColor(Color.BLUE)
        // Linear filtering keeps the glyphs smooth after the 2x scale below.
        fontGameOver!!.region.texture.setFilter(
            Texture.TextureFilter.Linear, Texture.TextureFilter.Linear
        )
        fontGameOver!!.data.scale(2f)

        fontHandsList =
            BitmapFont(Gdx.files.internal("fonts/poker_arial.fnt"), false)
        fontHandsList!!.region.texture.setFilter(
            Texture.TextureFilter.Linear, Texture.TextureFilter.Linear
        )
        fontHandsList!!.setColor(Color.BLACK)
        // poker_arial.fnt is drawn at 40% of its size for the table and counters.
        fontHandsList!!.data.scaleX = 0.4f
        fontHandsList!!.data.scaleY = 0.4f

        fontWinHands =
            BitmapFont(Gdx.files.internal("fonts/poker_arial.fnt"), false)
        fontWinHands!!.region.texture.setFilter(
            Texture.TextureFilter.Linear, Texture.TextureFilter.Linear
        )
        fontWinHands!!.setColor(Color.BLUE)
        fontWinHands!!.data.scaleX = 0.4f
        fontWinHands!!.data.scaleY = 0.4f

        // 表板内容
        handsList.add(Hand.ONE_PAIR)
        // Rows are listed from weakest to strongest; render() stacks them bottom up, so ONE_PAIR
        // is the lowest row.
        handsList.add(Hand.TWO_PAIR)
        handsList.add(Hand.THREE_OF_A_KIND)
        handsList.add(Hand.STRAIGHT)
        handsList.add(Hand.FLUSH)
        handsList.add(Hand.FULL_HOUSE)
        handsList.add(Hand.FOUR_OF_A_KIND)
        handsList.add(Hand.STRAIGHT_FLUSH)
        handsList.add(Hand.ROYAL_FLUSH)
        handsList.add(Hand.FIVE_OF_A_KIND)

        // set up screen
        camera = OrthographicCamera()
        // 480:800は、この縦/横比を維持してレンダリングしている
        camera!!.setToOrtho(false, 480f, 800f)
        camera!!.update()
        batch = SpriteBatch()

        // 各エリア設定
        val screenWidth = camera?.viewportWidth ?: 0f
        val screenHeight = camera?.viewportHeight ?: 0f

        adsAreaHeight = (screenHeight * 0.08f).roundToInt() // 画面の8%を広告バナー表示エリアに当てる
        buttonAreaHeight = (screenHeight * 0.25f).roundToInt()
        cardsAreaHeight = (screenHeight * 0.30f).roundToInt()
        // The payout band gets what is left: 800 - 64 - 200 - 240 = 296.
        handsListAreaHeight = screenHeight.roundToInt() - adsAreaHeight - buttonAreaHeight -
                cardsAreaHeight

        buttonAreaStartY = adsAreaHeight

        // 470.4 rounds to 470, which leaves a 5-unit margin on each side.
        cardsAreaWidth = (screenWidth * 0.98f).roundToInt()
        cardAreaStartX = ((screenWidth - cardsAreaWidth) / 2).toInt()
        cardAreaStartY = buttonAreaStartY + buttonAreaHeight

        // Integer division comes first: 470 / 5 = 94 per slot, the card is 94 * 0.9 = 84.6 rounded
        // to 85, and the padding is 4.5.
        cardSlotWidth = (cardsAreaWidth / 5).toFloat()
        cardWidth = (cardSlotWidth * 0.9f).roundToInt().toFloat()
        cardPaddingLeft = (cardSlotWidth - cardWidth) / 2

        handsListAreaStartY = cardAreaStartY + cardsAreaHeight

        // ボタン表示
        val buttonWidth: Float = (cardsAreaWidth / 4 * 0.8).toFloat()
        val buttonPadding: Float = (cardsAreaWidth / 4 * 0.1).toFloat()

        val dealButtonTexture = Texture(Gdx.files.internal("startDouble.png"))
        // Height follows the deal image's aspect ratio and is used for all three buttons.
        val buttonHeight = buttonWidth * dealButtonTexture.height / dealButtonTexture.width
        dealButton = Sprite(dealButtonTexture)
        betButton = Sprite(Texture(Gdx.files.internal("oneBet.png")))
        maxBetButton = Sprite(Texture(Gdx.files.internal("maxBet.png")))
        dealButton!!.setSize(
            buttonWidth,
            buttonHeight
        )
        betButton!!.setSize(
            buttonWidth,
            buttonHeight
        )
        maxBetButton!!.setSize(
            buttonWidth,
            buttonHeight
        )

        // Buttons fill slots 1 to 3 and leave slot 0 empty: bet at 5 + 117 + 11.7 = 133.7, max bet
        // at 250.7 and deal at 367.7, each centered vertically in the button band.
        betButton!!.setPosition(
            cardAreaStartX + (buttonWidth + buttonPadding * 2) + buttonPadding,
            (buttonAreaHeight - buttonHeight) / 2 + buttonAreaStartY
        )
        maxBetButton!!.setPosition(
            cardAreaStartX + 2 * (buttonWidth + buttonPadding * 2) + buttonPadding,
            (buttonAreaHeight - buttonHeight) / 2 + buttonAreaStartY
        )
        dealButton!!.setPosition(
            cardAreaStartX + 3 * (buttonWidth + buttonPadding * 2) + buttonPadding,
            (buttonAreaHeight - buttonHeight) / 2 + buttonAreaStartY
        )

        // ゲーム開始
        dealer.shuffle()
        credit = INITIAL_CREDIT
        // Each deal path sets this flag again before dealing, so this start value only matters if
        // render() reads it first.
        allCardReversed = true

        // InputProcessor セットアップ
        Gdx.input.inputProcessor = object : InputProcessor {
            override fun keyDown(keycode: Int): Boolean {
                return false
            }

            override fun keyUp(keycode: Int): Boolean {
                return false
            }

            override fun keyTyped(character: Char): Boolean {
                return false
            }

            override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
                val touchPoint = Vector3()
                // Reads the pointer through Gdx.input rather than the parameters and unprojects it
                // into the 480 by 800 camera space, where the sprite bounds are kept.
                camera?.unproject(touchPoint.set(Gdx.input.x.toFloat(), Gdx.input.y.toFloat(), 0f))

                // タッチ位置がカード上か？
                spList.forEachIndexed { i, s ->
                    if (s.boundingRectangle.contains(touchPoint.x, touchPoint.y)) {
                        // spList is empty before the first deal, so touches on the card row do
                        // nothing then. Afterwards a touch toggles hold in any status, and index i
                        // is valid because hands and spList are filled together.
                        hands[i].hold = !(hands[i].hold)
                    }
                }

                // タッチ位置がボタン上か？
                if (dealButton!!.boundingRectangle.contains(touchPoint.x, touchPoint.y)) {
                    // The deal button acts only in these four statuses; while cards are turning
                    // the touch passes through with no effect.
                    if (
                        gameStatusManager.status == GameStatus.BETTING ||
                        gameStatusManager.status == GameStatus.HANDS_OPEN_END ||
                        gameStatusManager.status == GameStatus.WIN ||
                        gameStatusManager.status == GameStatus.GAME_OVER
                    ) {
                        // ベットしてるか確認
                        if (gameStatusManager.status == GameStatus.WIN || gameStatusManager.status == GameStatus.GAME_OVER) {
                            // After WIN or GAME_OVER the previous round's bet is replayed. With
                            // bet 5 and credit 20, credit drops to 15 and a new round starts at
                            // bet 5; with credit 3 the touch is refused.
                            if (bet == 0) {
                                return false
                            }
                            if (credit < bet) {
                                // クレジットがベットできるか確認
                                return false
                            }
                            credit -= bet
                            win = 0
                            paid = 0
                            gameStatusManager.betting()
                        } else if (bet == 0) {
                            return false
                        }
                        // Every deal or draw starts with the face-down wait in render().
                        allCardReversed = true
                        // The status read after any betting() call picks the path: BETTING deals
                        // five new cards, and any other status replaces only the cards not held.
                        if (gameStatusManager.status == GameStatus.BETTING) {
                            initHands()
                            // 遅延を掛ける
                            gameStatusManager.startOpenHands()
                        } else {
                            changeHands()
                            gameStatusManager.startChangeHands()
                        }
                    }
                } else if (betButton!!.boundingRectangle.contains(touchPoint.x, touchPoint.y)) {
                    // With no credit, no bet can be added, so the touch is refused.
                    if (credit == 0) return false
                    if (
                        gameStatusManager.status == GameStatus.GAME_OVER ||
                        gameStatusManager.status == GameStatus.WIN ||
                        gameStatusManager.status == GameStatus.BETTING
                    ) {
                        if (
                            gameStatusManager.status == GameStatus.GAME_OVER ||
                            gameStatusManager.status == GameStatus.WIN
                        ) {
                            // A finished round's bet was already taken from credit, so the count
                            // restarts from zero and holds from the old hand are cleared.
                            bet = 0
                            win = 0
                            paid = 0
                            for (hand in hands) {
                                hand.hold = false
                            }
                            gameStatusManager.betting()
                        }
                        // bet() moves one unit from credit to bet; pressed after WIN, the first
                        // press gives bet 1, and a press at bet 9 reaches 10 and deals.
                        bet()
                        // Reaching MAX_BET deals the cards at once without pressing the deal button.
                        if (bet >= MAX_BET) {
                            allCardReversed = true
                            initHands()
                            gameStatusManager.startOpenHands()
                        }
                    }
                } else if (maxBetButton!!.boundingRectangle.contains(touchPoint.x, touchPoint.y)) {
                    if (credit == 0) return false
                    if (
                        gameStatusManager.status == GameStatus.GAME_OVER ||
                        gameStatusManager.status == GameStatus.WIN ||
                        gameStatusManager.status == GameStatus.BETTING
                    ) {
                        // In BETTING the bet already placed goes back to credit first; after a
                        // finished round it was spent. The bet is set again from zero. betMax then
                        // takes up to 10 from credit, or all of the credit when less is left, and
                        // dealing starts straight away.
                        if (gameStatusManager.status == GameStatus.BETTING) credit += bet
                        bet = 0
                        win = 0
                        paid = 0
                        allCardReversed = true
                        // Examples: in BETTING with bet 3 and credit 4, the refund makes credit 7,
                        // giving bet 7 and credit 0; credit 40 gives bet 10 and credit 30.
                        betMax()
                        initHands()
                        gameStatusManager.startOpenHands()
                    }
                }
                // The touch counts as handled whenever no guard above returned false, even if it
                // missed every sprite.
                return true
            }

            override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
                return false
            }

            override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
                return false
            }

            override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
                return false
            }

            override fun scrolled(amountX: Float, amountY: Float): Boolean {
                return false
            }
        }

        // 役判定テスト
        val testCards = mutableListOf(
            Card(Suit.CLUB, 4),
            Card(Suit.HEART, 9),
            Card(Suit.DIAMOND, 6),
            Card(Suit.JOKER, Card.NUMBER_OF_JOKER),
            Card(Suit.SPADE, 5)  // ワンペア
        )
        // Judges a fixed hand that holds one joker at startup; the result is only written to the
        // log.
        Gdx.app.log("TestHand", dealer.judgeHands(testCards).toString())

    }

    /**
     * 画面描画
     */
    override fun render() {
        camera!!.update()
        // The clear colour comes from three byte values divided by 255 into the 0-1 range.
        Gdx.gl.glClearColor(
            0xfc.toFloat() / 255, 0x6c.toFloat() / 255,
            0x85.toFloat() / 255, 1f
        )
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        // バックグラウンドイメージ表示
        batch.projectionMatrix = camera?.combined
        // All drawing below happens between begin() and end(); fontY is reused as the row offset
        // for both text columns.
        batch.begin()
        var fontY = 0f
        batch.draw(background, 0f, 0f)



        // 役一覧と、配当を表示する
        var handMaxWidth = 0f
        // The widest hand name sets where the payout column starts.
        for (hand in handsList) {
            val handTextLayout = GlyphLayout(fontHandsList, hand.text)
            if (handMaxWidth < handTextLayout.width) {
                handMaxWidth = handTextLayout.width
            }
        }
        // Payouts scale with bet, or show the base rate when no bet is placed. The FIVE_OF_A_KIND
        // payout text sets the width used to right-align the column.
        val payoutMax = Hand.FIVE_OF_A_KIND.rate * if (bet == 0) 1 else bet
        val layoutPayoutMax = GlyphLayout(fontHandsList, payoutMax.toString())
        for (hand in handsList) {
            // Only the winning row uses the blue font, and only while the status is WIN.
            val fontTarget: BitmapFont? = if (gameStatusManager.status == GameStatus.WIN && hand === winHand) {
                    fontWinHands
                } else {
                    fontHandsList
                }
            val eachHandLayout = GlyphLayout(fontTarget, hand.text)

            fontTarget!!.draw(
                batch, eachHandLayout,
                cardAreaStartX.toFloat(), handsListAreaStartY + fontY
            )
            val eachPayoutLayout = GlyphLayout(fontTarget, (hand.rate * if (bet == 0) 1 else bet).toString())
            // Right-aligning: a payout text narrower than layoutPayoutMax is pushed right by the
            // difference, so all payouts end at one edge 10 units past the widest name.
            fontTarget.draw(
                batch, eachPayoutLayout,
                cardAreaStartX + handMaxWidth + 10 + (layoutPayoutMax.width - eachPayoutLayout.width), handsListAreaStartY + fontY
            )
            // Rows step upward by half a line height each, since the camera's y grows upward.
            fontY += eachHandLayout.height * 0.5f
        }

        // 懸賞エリア表示
        val eachRightTextWidth = GlyphLayout(fontHandsList, "9999999").width
        val rightTextLabelWidth = GlyphLayout(fontHandsList, "CREDIT").width

        // Restarts at the band's bottom, where PAID, WIN, BET and CREDIT are stacked upward in
        // that order.
        fontY = 0f
        // ペイド額表示
        val paidLayout = GlyphLayout(fontHandsList, paid.toString())
        fontHandsList!!.draw(
            batch, paidLayout, cardsAreaWidth - paidLayout.width,
            handsListAreaStartY + fontY
        )
        val paidLabelLayout = GlyphLayout(fontHandsList, "PAID")
        fontHandsList!!.draw(
            batch,
            paidLabelLayout,
            cardsAreaWidth - eachRightTextWidth - rightTextLabelWidth,
            handsListAreaStartY + fontY
        )
        fontY += paidLabelLayout.height * 0.5f

        // WIN額表示
        val winLayout = GlyphLayout(fontHandsList, win.toString())
        fontHandsList!!.draw(
            batch,
            winLayout,
            cardsAreaWidth - winLayout.width,
            handsListAreaStartY + fontY
        )
        val winLabelLayout = GlyphLayout(fontHandsList, "WIN")
        fontHandsList!!.draw(
            batch, winLabelLayout,
            cardsAreaWidth - eachRightTextWidth - rightTextLabelWidth,
            handsListAreaStartY + fontY
        )
        fontY += winLabelLayout.height * 0.5f


        // ベット額表示
        val betLayout = GlyphLayout(fontHandsList, bet.toString())
        fontHandsList!!.draw(
            batch, betLayout, cardsAreaWidth - betLayout.width,
            handsListAreaStartY + fontY
        )
        val betLabelLayout = GlyphLayout(fontHandsList, "BET")
        fontHandsList!!.draw(
            batch, betLabelLayout,
            cardsAreaWidth - eachRightTextWidth - rightTextLabelWidth,
            handsListAreaStartY + fontY
        )
        fontY += betLabelLayout.height * 0.5f

        // クレジット残高表示
        val creditLayout = GlyphLayout(fontHandsList, credit.toString())
        fontHandsList!!.draw(
            batch, creditLayout, cardsAreaWidth - creditLayout.width,
            handsListAreaStartY + fontY
        )
        val creditLabelLayout = GlyphLayout(fontHandsList, "CREDIT")
        fontHandsList!!.draw(
            batch,
            creditLabelLayout,
            cardsAreaWidth - eachRightTextWidth - rightTextLabelWidth,
            handsListAreaStartY + fontY
        )
        // 通常時カードを表示
        spList.forEachIndexed { i, sp ->
            sp.draw(batch)
            // hands[i] is in range because spList and hands are built and replaced together; HELD
            // is centered horizontally on the card at its bottom edge.
            if (hands[i].hold) {
                // ホールド指定カードには、保留中と表示する
                val holdTextLayout = GlyphLayout(fontHold, "HELD")
                val pos = getCardPosition(i)
                fontHold!!.draw(
                    batch, holdTextLayout,
                    pos.first + (cardWidth - holdTextLayout.width) / 2,
                    pos.second
                )
            }
        }

        // Cards are turned only during the two *_START statuses, paced by frame time.
        if (
            gameStatusManager.status == GameStatus.HANDS_OPEN_START ||
            gameStatusManager.status == GameStatus.HANDS_CHANGE_START
        ) {
            // Subtracting each threshold instead of zeroing keeps leftover time. The first card
            // turns about 0.8 s after the deal (the 0.6 s wait plus one interval), and each next
            // card about 0.2 s later. After the fifth card, one more interval finds no closed
            // card, and openCard() calls next(). Time left below a threshold carries into the next
            // round.
            deltaTime += Gdx.graphics.deltaTime
            // 5枚揃うまで待つ
            if (allCardReversed) {
                if (deltaTime > allCardReversedTime) {
                    allCardReversed = false
                    deltaTime -= allCardReversedTime
                }
                // 一定時間感覚で1枚づつオープン
            } else if (deltaTime > cardOpenInterval) {
                openCard()
                deltaTime -= cardOpenInterval
            }
        } else {
            if (gameStatusManager.status == GameStatus.HANDS_CHANGE_END) {
                // Pays rate times bet into credit; for example a rate of 3 at bet 5 makes win 15.
                // A null result pays nothing and leads to gameOver().
                winHand = dealer.judgeHands(hands)
                if (winHand == null) {
                    gameStatusManager.gameOver()
                } else {
                    win = winHand!!.rate * bet
                    credit += win
                    gameStatusManager.win()
                }
            } else if (gameStatusManager.status == GameStatus.WIN) {
                // The result text is centered across the card band, drawn just below the card
                // row's bottom edge.
                val winMessageLayout = GlyphLayout(fontGameOver, "WIN!!")
                fontGameOver!!.draw(
                    batch, winMessageLayout, (cardsAreaWidth - winMessageLayout.width) / 2,
                    cardAreaStartY - winMessageLayout.height
                )
            } else if (gameStatusManager.status == GameStatus.GAME_OVER) {
                val gameOverLayout = GlyphLayout(fontGameOver, "GAME OVER")
                fontGameOver!!.draw(
                    batch, gameOverLayout, (cardsAreaWidth - gameOverLayout.width) / 2,
                    cardAreaStartY - gameOverLayout.height
                )
            }
        }
        // Buttons are drawn last, so they stay above everything else in the batch.
        betButton!!.draw(batch)
        maxBetButton!!.draw(batch)
        dealButton!!.draw(batch)
        batch.end()
    }

    /**
     * リソース解放
     */
    override fun dispose() {
        // Frees the batch, the fonts, the background, the three button textures and every card
        // image cached in cardTextures.
        batch.dispose()
        fontHold?.dispose()
        fontGameOver?.dispose()
        fontHandsList?.dispose()
        fontWinHands?.dispose()
        background.dispose()
        dealButton?.texture?.dispose()
        betButton?.texture?.dispose()
        maxBetButton?.texture?.dispose()
        cardTextures.values.forEach { it.dispose() }
    }


    /**
     * Starts a round by building new hands and spList from five dealt cards, each shown face down
     * at its slot until openCard() turns it. New lists replace the old ones, so the last round's
     * holds and sprites are dropped.
     */
    private fun initHands() {
        dealButtonEnabled = false
        hands = mutableListOf()
        spList = mutableListOf()
        for (i in 0..4) {
            hands.add(dealCard())
            spList.add(getReversedCardSprite(i))
        }
    }

    private fun dealCard(): Card {
        // When deal() returns null, a fresh deck is built and shuffled, and every card now in
        // hands is taken out of it so that none can be dealt twice. A failing removeCard throws.
        // During changeHands this also removes the cards being replaced, since they are still in
        // hands at that point.
        return dealer.deal() ?: run {
            dealer.initializeCards()
            dealer.shuffle()
            hands.forEach {
                if (!dealer.removeCard(it)) throw IllegalStateException("removeCard failed")
            }
            // Deals again from the rebuilt deck.
            dealCard()
        }
    }

    /**
     * カードを開く（表向きになるように画像変更
     */
    private fun openCard() {
        // i counts the opened cards skipped before the first closed one, so it ends as that card's
        // index in hands and spList.
        var i = 0
        // 未オープンのカード対象にする
        val card = hands.firstOrNull {
            if (it.opened == false) {
                true
            } else {
                i++
                false
            }
        }
        if (card != null) {
            // The image path comes from Card.toString(); each texture is loaded once and kept in
            // cardTextures.
            val trump = "trump/" + card.toString() + ".png"
            val sp = Sprite(cardTextures.getOrPut(trump) { Texture(Gdx.files.internal(trump)) })

            // カード配置位置取得
            val pos = getCardPosition(i)
            sp.setPosition(pos.first, pos.second)
            // サイズは画像サイズごとに違っているため、比率で調整する
            sp.setSize(cardWidth, sp.height * cardWidth / sp.width)

            // Replacing the sprite at i is what shows the card face up; setting opened stops it
            // from being picked again.
            spList.set(i, sp)
            card.opened = true
        } else {
            // With no closed card left, the turning phase ends and the status advances.
            gameStatusManager.next()
            dealButtonEnabled = true
        }
    }

    /**
     * ホールド指定以外のカードを新カードに置き換える
     */
    fun changeHands() {
        // Cards not held get a new card and a face-down sprite. Held cards keep their face-up
        // sprite, and openCard() picks only cards whose opened flag is false.
        for ((i, card) in hands.withIndex()) {
            if (!card.hold) {
                hands[i] = dealCard() // 抜いたカードは捨てる
                spList[i] = getReversedCardSprite(i)
            }
        }
    }

    /**
     * 引数 index のカードの表示位置を返す
     * @param index カード表示順番
     * @return position
     */
    fun getCardPosition(index: Int): Pair<Float, Float> {
        // Example with the 480-wide view: index 2 gives 5 + 4.5 + 2 * 94 = 197.5. y is the card
        // row's bottom for all five cards.
        val x = cardAreaStartX + cardPaddingLeft + index * cardSlotWidth
        val y = cardAreaStartY.toFloat()
        return Pair(x, y)
    }

    /**
     * 引数 index の未表示カード用スプライトを返す
     */
    private fun getReversedCardSprite(index: Int): Sprite {
        // 未配布カード
        val hiddenCardSp = Sprite(cardTextures.getOrPut("trump/z02.png") {
            Texture(Gdx.files.internal("trump/z02.png"))
        })
        // The shared back image is sized to cardWidth, with its height scaled by its own aspect
        // ratio, the same as face-up cards.
        val pos = getCardPosition(index)
        hiddenCardSp.setPosition(pos.first, pos.second)
        hiddenCardSp.setSize(
            cardWidth,
            hiddenCardSp.height * cardWidth / hiddenCardSp.width
        )
        return hiddenCardSp
    }

    /**
     * 賭け金を増加させる
     */
    private fun bet() {
        // Adds one unit only while credit remains, so bet never takes credit below zero.
        if (credit > 0) {
            bet++
            credit--
        }
    }

    /**
     * 最大ベットにする
     */
    private fun betMax() {
        // Examples: credit 25 gives bet 10 and credit 15; credit 4 gives bet 4 and credit 0.
        if (credit >= MAX_BET) {
            bet = MAX_BET
            credit -= MAX_BET
        } else {
            bet = credit
            credit = 0
        }
    }

    companion object {
        /**
         * Credit given once, in create().
         */
        const val INITIAL_CREDIT = 50
        /**
         * Cap on the bet: the bet button deals at once on reaching it, and betMax() takes at most
         * this much.
         */
        const val MAX_BET = 10
    }
}
