/*
 * Shows a finished match to the player, built from the last recorded round's result. Players are
 * ranked once, and that ranking drives the place text and the player roundup. setupLayout builds
 * the whole screen into a scroll pane and adds an overlay on top. It runs afterMatch only when
 * config.playSound is set. Otto subscribers react to events from its elements by opening popups or
 * switching screens. When the screen leaves for the leaderboard or the achievements, it passes a
 * copy of its config with sound and animations off. The rebuilt screen returning here therefore
 * does not repeat the once-per-match effects.
 */
package com.veldazo.mobile.game.mmquiz.screens.result

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.achievement.AchievementHolder
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ImageDownloader
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo
import com.veldazo.mobile.game.mmquiz.model.ConnectionEvent
import com.veldazo.mobile.game.mmquiz.model.IdWrapper
import com.veldazo.mobile.game.mmquiz.model.IndexWrapper
import com.veldazo.mobile.game.mmquiz.model.PlaceholderEvent
import com.veldazo.mobile.game.mmquiz.model.Tutorial
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.AddQuestionToThisCategoryPopup
import com.veldazo.mobile.game.mmquiz.screens.elements.CategorySurveyPopup
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.LeaderboardScreen
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen
import com.veldazo.mobile.game.mmquiz.screens.profile.ProfileScreen
import com.veldazo.mobile.game.mmquiz.screens.result.elements.AchievmentsUnlockedOverlay
import com.veldazo.mobile.game.mmquiz.screens.result.elements.CircleStatisticView
import com.veldazo.mobile.game.mmquiz.screens.result.elements.CoinsGainedView
import com.veldazo.mobile.game.mmquiz.screens.result.elements.LastRoundPlayersRoundup
import com.veldazo.mobile.game.mmquiz.screens.result.elements.PlayersRoundupHorizontalView
import com.veldazo.mobile.game.mmquiz.screens.result.elements.QuestionReportPopup
import com.veldazo.mobile.game.mmquiz.screens.result.elements.QuestionResultPopup
import com.veldazo.mobile.game.mmquiz.screens.result.elements.RoundsStatsTable
import com.veldazo.mobile.game.mmquiz.screens.result.elements.ThankYouPopup
import com.veldazo.mobile.game.mmquiz.screens.result.elements.TilesGroup
import com.veldazo.mobile.game.mmquiz.shouldRun
import com.veldazo.mobile.game.mmquiz.stats.StatChangedEvent
import com.veldazo.mobile.game.mmquiz.stats.StatName
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.garbevik.multiplayer.to.RoomTO
import com.garbevik.multiplayer.to.players.PlayerResultTO

/** The result screen after a match that went to its last round (the winner's layout): one class, ResultScreen. */
typealias ResultScreenLastRoundWinner = ResultScreen
/** The result screen, also under the name the leaderboard and the game's result navigation use. */
typealias ResultScreenNew = ResultScreen

/**
 * What a match gave the player, from the last result the server sent: place, coins, correct answers,
 * the tiles (leaderboard change, stars, achievement), every round (a tap opens the question's review,
 * where it can be rated and reported) and the other players. The achievements unlocked in the match
 * and the notifications collected during it are posted again here. The leaderboard and achievement tiles open the
 * category's leaderboard and the player's achievements, which come back here. Back or "play again" returns home.
 */
class ResultScreen(private val config: ResultScreenConfigData, private val notifications: Collection<Any> = emptyList()) : AbstractScreen() {

    /**
     * Builds a config with sound and animations both on, and keeps the notifications.
     */
    constructor(roomTo: RoomTO, roundRecords: List<QuestionResultInfo>, achievementEvents: List<AchievementHolder>,
                notifications: MutableSet<Any>, currentPlayerId: String?, isWinner: Boolean, hasWinner: Boolean) :
            this(ResultScreenConfigData(roomTo, roundRecords, achievementEvents, true, true), notifications)

    /**
     * runAnims sets both the animation flag and the sound flag of the config.
     */
    constructor(game: Game, room: RoomTO, roundRecords: List<QuestionResultInfo>, achievementEvents: List<AchievementHolder>, runAnims: Boolean) :
            this(ResultScreenConfigData(room, roundRecords, achievementEvents, runAnims, runAnims))

    constructor(game: Game, config: ResultScreenConfigData) : this(config)

    /**
     * Sound and animations are on, and there are no notifications.
     */
    constructor(game: Game, room: RoomTO, roundRecords: List<QuestionResultInfo>, achievementEvents: List<AchievementHolder>) :
            this(ResultScreenConfigData(room, roundRecords, achievementEvents, true, true))

    private val room = config.roomTO
    private val records = config.questionResultInfos
    private val playerId = FacebookSession.playerId()
    /**
     * Only the last round's result is used. With no records, this is null, and everything based on
     * it falls back to empty or default values.
     */
    private val lastResult = records.lastOrNull()?.result
    private val myResult: PlayerResultTO? = lastResult?.playerResultTOs?.get(playerId)
    /**
     * Every "#" is removed from the super category's colour before it is parsed as hex.
     */
    private val accentColor = Color.valueOf(room.categoryTO.superCategory.color.replace("#", ""))
    /**
     * Only questions with a non-blank picture URL are downloaded, at the question image width. The
     * popups share this downloader, and dispose releases it.
     */
    private val imageDownloader = ImageDownloader(records.map { it.question }.filter { !it.pictureUrl.isNullOrBlank() },
            Dimen.GAME_SCREEN_QUESTION_IMAGE_WIDTH.hp.toInt())

    /** Every player of the match, best first: the winner, then by correct answers, then by the faster average. */
    val ranking = lastResult?.playerResultTOs.orEmpty().entries
            .sortedWith(compareBy({ !it.value.isWinner }, { -it.value.correctAnswers }, { it.value.averageCorrectAnswerTime }))
            .map { it.key }

    override fun setupLayout() {
        // Image loading starts before the layout is built, so pictures can be ready when a review
        // popup opens.
        imageDownloader.load()
        val content = Table().top()
        content.add(TopBar(room.categoryTO.name, room.categoryTO.superCategory.color)).expandX().fillX().height(Dimen.TOP_BAR_HEIGHT.hp).row()
        // If the player has no entry in the last result, a default PlayerResultTO is used, so the
        // screen still builds.
        val result = myResult ?: PlayerResultTO()
        // A winner gets "result_winner". Otherwise, a player still listed among
        // playersStillPlaying gets "result_finished", and anyone else gets "result_eliminated".
        val header = when {
            result.isWinner -> "result_winner"
            lastResult?.playersStillPlaying?.contains(playerId) == true -> "result_finished"
            else -> "result_eliminated"
        }
        // Gives a 1-based place. If the player is not in the ranking, indexOf returns -1, so the
        // place is 0.
        val place = ranking.indexOf(playerId) + 1
        content.add(UiFactory.createLabel(Translations.instance().getString(header), Dimen.RESULT_SCREEN_LARGE_TEXT_SIZE.hp)).spaceTop(Dimen.RESULT_SCREEN_HEADER_SPACE_VERTICAL.hp).row()
        content.add(UiFactory.createColoredLabel(Translations.instance().format("result_place", place, ranking.size), Dimen.RESULT_SCREEN_MEDIUM_TEXT_SIZE.hp, Color.valueOf("69698d")))
                .spaceBottom(Dimen.RESULT_SCREEN_HEADER_SPACE_VERTICAL.hp).row()

        val stats = Table()
        stats.add(CoinsGainedView(result.coins)).expandX()
        // counts up to the correct answers
        stats.add(CircleStatisticView("${result.correctAnswers}", Translations.instance().getString("category_answer_rate")).also {
            // The total is the number of recorded rounds. For example, 6 correct answers over 8
            // records gives 6 of 8.
            it.updateStatistic(result.correctAnswers, records.size.toFloat())
        }).expandX()
        content.add(stats).expandX().fillX().row()
        // The tile flags come from the result. The difficult-question and fastest-answer tiles
        // need a count above zero. The perfect tile needs at least one record and every record
        // answered correctly, so an empty match never counts as perfect.
        content.add(TilesGroup(game, room.categoryTO.superCategory, result.leaderboardDelta, result.leaderboardStar,
                result.difficultQuestionCorrectAnswers > 0, config.achievementUnlockedEvents, result.fastestAnswers > 0,
                records.isNotEmpty() && result.correctAnswers == records.size, room.categoryTO.superCategory.color))
                .expandX().fillX().spaceTop(Dimen.RESULT_SCREEN_HEADER_SPACE_VERTICAL.hp).row()
        content.add(RoundsStatsTable(records, accentColor)).expandX().fillX().pad(Dimen.STANDARD_PADDING.hp).row()

        val players = lastResult?.players.orEmpty()
        // The list layout with times is used only when some player won. Otherwise, the horizontal
        // view shows every ranked player who has player data.
        if (lastResult?.playerResultTOs?.values?.any { it.isWinner } == true) {
            // from the second place on; the players who lasted to the end come first
            val others = ranking.drop(1).mapNotNull { id -> players[id]?.let {
                // The !! holds because every id in ranking comes from playerResultTOs' keys. Ids
                // without an entry in players are skipped by mapNotNull.
                BasePlayerWithTime(it, lastResult.playerResultTOs[id]!!.averageCorrectAnswerTime.toLong(), lastResult.playersStillPlaying.contains(id))
            } }
            val roundup = LastRoundPlayersRoundup(game, others, accentColor)
            // Row i starts fading in after 0.1·i seconds and takes 0.3 seconds, so the fourth row
            // starts at 0.3 seconds.
            roundup.playersTable.children.forEachIndexed { i, row -> row.addAction(Actions.sequence(Actions.delay(0.1f * i), Actions.fadeIn(0.3f))) }
            content.add(roundup).expandX().fillX().row()
        } else {
            content.add(PlayersRoundupHorizontalView(ranking.mapNotNull { players[it] })).expandX().fillX().row()
        }

        val playAgain = Container(UiFactory.createLabel(Translations.instance().getString("play_again"), Dimen.RESULT_SCREEN_PLAY_AGAIN_TEXT_SIZE.hp)).apply {
            setBackground(UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, accentColor), true)
            padTop(Dimen.RESULT_SCREEN_PLAY_AGAIN_BUTTON_PAD_TOP.hp).padBottom(Dimen.RESULT_SCREEN_PLAY_AGAIN_BUTTON_PAD_BOTTOM.hp)
            touchable = Touchable.enabled
            name = "ResultScreen-playAgain"
            addListener(object : ClickListener() {
                // Play again leaves for MainScreen, the same as the back key.
                override fun clicked(event: InputEvent?, x: Float, y: Float) = changeScreen(MainScreen())
            })
        }
        content.add(playAgain).expandX().fillX().height(Dimen.RESULT_SCREEN_PLAY_AGAIN_BUTTON_HEIGHT.hp).pad(Dimen.STANDARD_PADDING.hp).row()

        val root = Table()
        // The root fills the stage and carries the dark background. The scroll pane inside it only
        // scrolls vertically.
        root.setFillParent(true)
        root.background = UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144"))
        root.add(ScrollPane(content).apply { setScrollingDisabled(true, false) }).expand().fill()
        stage.addActor(root)
        // the achievements unlocked in the match come by again (afterMatch) and show over the screen one by one
        stage.addActor(AchievmentsUnlockedOverlay().apply { setFillParent(true) })

        // Copies made when going to the leaderboard or the achievements carry playSound = false,
        // so returning here skips afterMatch.
        if (config.playSound) afterMatch(result)
    }

    /** Once per match: the sound, the beaten-players stat, the achievements and notifications again, then a survey or an invitation. */
    private fun afterMatch(result: PlayerResultTO) {
        // The win sound plays for a winner, and the game-over sound for everyone else.
        SoundPlayer.instance.play(if (result.isWinner) Assets.instance().sounds.win else Assets.instance().sounds.gameOver)
        // The beaten-players stat is only posted when the count is above zero.
        if (result.beatenPlayers > 0) EventBus.post(StatChangedEvent(StatName.BEATEN_PLAYERS, result.beatenPlayers.toFloat()))
        // Achievement events and notifications are posted again with a delay of 2000 each, so they
        // arrive after the screen is up.
        config.achievementUnlockedEvents.forEach { EventBus.postWithThreadDelay(it, 2000) }
        notifications.forEach { EventBus.postWithThreadDelay(it, 2000) }
        val category = room.categoryTO
        // The survey takes priority. The add-question popup is considered only when the survey
        // doesn't run and the player won. The intervals passed to shouldRun are 86,400,000 and
        // 604,800,000 milliseconds, which is one day and one week.
        when {
            shouldRun("CategorySurveyPopup", 24 * 3600 * 1000L) -> showPopup(CategorySurveyPopup(category.id, records))
            result.isWinner && shouldRun("AddQuestionToThisCategoryPopup", 7 * 24 * 3600 * 1000L) ->
                showPopup(AddQuestionToThisCategoryPopup(category.id, category.name, category.superCategory))
        }
    }

    /** A round's bar, or the review's arrows: the question's review at that index. */
    @Subscribe
    fun onQuestionSelected(event: IndexWrapper) = showPopup(QuestionResultPopup(records, imageDownloader, accentColor, event.index))

    /** "Report a problem" in the review. */
    @Subscribe
    fun onReportRequested(event: IdWrapper) = showPopup(QuestionReportPopup(event.id))

    /** A report went through. */
    @Subscribe
    fun onReportSent(event: Tutorial) = showPopup(ThankYouPopup())

    /** The leaderboard tile: the category's leaderboard, whose back comes here again. */
    @Subscribe
    fun onLeaderboardTile(event: ConnectionEvent) = changeScreen(LeaderboardScreen(room.categoryTO.superCategory.name,
            room.categoryTO.superCategory.color, config.copy(playSound = false, runAnims = false)))

    /** The achievement tile: the player's achievements, whose back comes here again. */
    @Subscribe
    fun onAchievementTile(event: PlaceholderEvent) = changeScreen(ProfileScreen(2).apply {
        // This back action rebuilds a ResultScreen from a quiet copy of the config, which restores
        // this layout without sound or once-per-match effects.
        setBackAction { changeScreen(ResultScreen(config.copy(playSound = false, runAnims = false))) }
    })

    override fun backKeyPressed() = changeScreen(MainScreen())

    override fun dispose() {
        // The downloader is released before the screen's own disposal.
        imageDownloader.dispose()
        super.dispose()
    }
}
