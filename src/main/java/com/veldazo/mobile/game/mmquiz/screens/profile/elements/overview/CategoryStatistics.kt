/*
 * Builds a profile panel that lists each question category with the viewed player's correct-answer
 * rate beside a comparison rate. The constructor lays out a six-column table: a header row, then
 * one row per category made of an icon, a name, two number labels with percent signs, and a
 * separator line. Each number label starts as "-" and is stored in a per-category map so that
 * later results can find it. When the compare-stats preference is on, two asynchronous fetches
 * fill those labels, and a zip of both results recolours the labels that should stand out.
 * Disposing the panel cancels every pending fetch.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.overview

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.addDisposable
import com.veldazo.mobile.game.mmquiz.analytics.PropertyCache
import com.veldazo.mobile.game.mmquiz.services.CachedPlayerStatisticService
import com.veldazo.mobile.game.mmquiz.analytics.StatsCache
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import com.garbevik.multiplayer.to.SuperCategoryStats
import com.garbevik.multiplayer.to.category.SuperCategory
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CategoryStatistics(playerId:String) : BaseTable() {

    companion object {
        private val accentColor = Color.valueOf("f52853")
        private val scienceColor = Color.valueOf(SuperCategory.SCIENCE.color)

    }

    /**
     * Keyed by category and filled once per category in the row loop. The stats callbacks look up
     * labels here, so a category without a row is skipped by the null-safe calls.
     */
    private val playerAnswerLabels = mutableMapOf<SuperCategory, Label>()
    private val globalAnswerLabels = mutableMapOf<SuperCategory, Label>()
    private val globalPercentLabels = mutableMapOf<SuperCategory, Label>()
    private val playerPercentLabels = mutableMapOf<SuperCategory, Label>()


    /**
     * Holds the name fetch and the zipped stats subscriptions so that onDispose can cancel them
     * together.
     */
    private val subscriptions = CompositeDisposable()

    private val currentPlayerId = FacebookSession.getPlayerId()

    /**
     * Decides both the header layout and where the comparison rates come from: the cached own
     * stats for one's own profile, or the signed-in player's fetched stats when viewing someone
     * else.
     */
    private val isOwnProfile = playerId == currentPlayerId

    init {
        background = UiFactory.Builder.createTintedAtlasImage(Assets.instance().roundedRectangle,Color.valueOf("22222f"))
        pad(Dimen.STANDARD_PADDING.scaled)

        //row separator
        fun rowSeparator() {
            val separator = Image(UiFactory.Builder.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d")))
            // The separator spans all six columns of the category rows.
            add(separator).fill().expand().height(Dimen.SEPARATOR_LINE_HEIGHT.scaled).colspan(6).padTop(Dimen.STANDARD_PADDING.scaled * 0.5f).padBottom(Dimen.STANDARD_PADDING.scaled * 0.5f).row()
            row()
        }

        val statLabel = UiFactory.Builder.createWrappedLabel(Translations.getInstance().getString("category_answer_rate"), ScreenMetrics.display.density * ScreenMetrics.scale * 20f)
        statLabel.setMaxLines(2)
        statLabel.setAlignment(Align.center)
        add(statLabel).colspan(6).fill().expand().padBottom(ScreenMetrics.display.density * ScreenMetrics.scale * 13f).padTop(ScreenMetrics.display.density * ScreenMetrics.scale * 50f).row()
        // An empty cell under the icon column, so the header labels line up over the number
        // columns. This gives 1+3+2 cells on another player's profile and 1+1+2+2 cells on one's
        // own, six in both cases.
        add()

        if (!isOwnProfile) {
            lateinit var userNameLabel: Label
            userNameLabel = UiFactory.Builder.createWrappedLabel(
                    Translations.getInstance().getString("  "),
                    ScreenMetrics.display.density * ScreenMetrics.scale * 17f,
                    Color.valueOf("69698d"))
            add(userNameLabel).colspan(3).center().padLeft(ScreenMetrics.display.density * ScreenMetrics.scale * 10f)
            // If the fetch fails, the error callback does nothing and the label keeps its initial
            // text.
            val disposable = PropertyCache
                    .fetch("NAME", playerId, 30000)
                    .subscribe({
                        // A null name becomes an empty string, and double-quote characters are
                        // removed before the name is shown.
                        val userName = it["NAME"] as String?
                        userNameLabel.setText(userName?.replace("\"","") ?: "")

                    }, {
                    })
            subscriptions.addDisposable(disposable)

            add(UiFactory.Builder.createWrappedLabel(
                    Translations.getInstance().getString("you"),
                    ScreenMetrics.display.density * ScreenMetrics.scale * 15f,
                    Color.valueOf("69698d")))
                    .padRight(-ScreenMetrics.display.density * ScreenMetrics.scale * 3.5f)
                    .colspan(2).row()
        } else {
            add()

            add(UiFactory.Builder.createWrappedLabel(
                    Translations.getInstance().getString("you"),
                    ScreenMetrics.display.density * ScreenMetrics.scale * 17f,
                    Color.valueOf("69698d")))
                    .padLeft(ScreenMetrics.display.density * ScreenMetrics.scale * 10f)
                    .colspan(2)
            add(UiFactory.Builder.createWrappedLabel(
                    Translations.getInstance().getString("all_stats"),
                    ScreenMetrics.display.density * ScreenMetrics.scale * 15f,
                    Color.valueOf("69698d")))
                    .padRight(-ScreenMetrics.display.density * ScreenMetrics.scale * 3.5f)
                    .colspan(2).row()

        }
        // Each category adds a row of six cells in the same column order as the header.
        SuperCategory.values().forEach { category ->

            // colored circle with the category icon centered on top of it
            val container = Stack()
            container.addActor(Container(
                    UiFactory.Builder.createScaledImage(Assets.instance().circle, ScreenMetrics.display.density * ScreenMetrics.scale * 40f).also { it.color = Color.valueOf(category.color) }
            ).apply {
                // The container takes the image's own size, so the Stack centres the image and
                // does not stretch it. This lets the smaller icon sit centred on the circle.
                size(actor.width, actor.height)
            })
            container.addActor(Container(
                    UiFactory.Builder.createSpriteImage(Assets.instance().findRegion("category_icon_${category.name.toLowerCase()}"), ScreenMetrics.display.density * ScreenMetrics.scale * 20f)
            ).apply {
                size(actor.width, actor.height)
            })
            container.setSize(ScreenMetrics.display.density * ScreenMetrics.scale * 40f, ScreenMetrics.display.density * ScreenMetrics.scale * 40f)
            add(container)

            add(UiFactory.Builder.createWrappedLabel(category.name.toLowerCase().capitalize(), ScreenMetrics.display.density * ScreenMetrics.scale * 16f)).fill().expand().pad(Dimen.STANDARD_PADDING.scaled)
            val percent = UiFactory.Builder.createWrappedLabel("-", ScreenMetrics.display.density * ScreenMetrics.scale * 20f).apply { setAlignment(Align.right) }

            add(percent).center()

            // This label shows the viewed player's rate. The percent sign is stored separately so
            // that both can be recoloured together.
            playerAnswerLabels[category] = percent


            val percentSign = UiFactory.Builder.createWrappedLabel("%", ScreenMetrics.display.density * ScreenMetrics.scale * 15f).apply { setAlignment(Align.left) }

            add(percentSign).left().padLeft(ScreenMetrics.display.density * ScreenMetrics.scale * 10f).padRight(-ScreenMetrics.display.density * ScreenMetrics.scale * 3f)
            playerPercentLabels[category] = percentSign

            // This label shows the comparison rate: the cached own stats, or the signed-in
            // player's rate when viewing another profile.
            val globalPercent = UiFactory.Builder.createWrappedLabel("-", ScreenMetrics.display.density * ScreenMetrics.scale * 16f).apply { setAlignment(Align.right) }
            add(globalPercent).center().padRight(-ScreenMetrics.display.density * ScreenMetrics.scale * 6f)
            globalAnswerLabels[category] = globalPercent
            val globalPercentSign = UiFactory.Builder.createWrappedLabel("%", ScreenMetrics.display.density * ScreenMetrics.scale * 12f).apply { setAlignment(Align.left) }
            add(globalPercentSign).left().padRight(-ScreenMetrics.display.density * ScreenMetrics.scale * 9f).row()
            globalPercentLabels[category] = globalPercentSign

            rowSeparator()
        }

        // With the preference off, nothing is fetched and every number label stays "-".
        if (GamePrefs.instance.getBoolean(AccountKeys.getCompareStatsKey())) {
            // doOnSuccess fills the labels only after something subscribes, and here that is the
            // zipWith subscription below.
            val playerStats = getPlayerStatsObservable(playerId).doOnSuccess {
                runOnMainThread {
                    it.forEach { (category, answerRate) -> playerAnswerLabels[category]?.setText(answerRate) }
                }
            }

            val compareStats = (if (isOwnProfile)
                StatsCache.getStats().map { statList ->
                    statList.mapValues { (_, statsMap) ->
                        val correct = (statsMap[SuperCategoryStats.TOTAL_CORRECT_ANSWERS] as Double?
                                ?: 0.0)
                        // Same formula as getPlayerStatsObservable, but this map holds Double
                        // values. A missing total counts as 1, so a category with no data shows
                        // "0" rather than dividing by zero.
                        val total = (statsMap[SuperCategoryStats.TOTAL_ANSWERS] as Double? ?: 1.0)
                        (correct / total * 100).toInt().toString()
                    }
                }
            else
                getPlayerStatsObservable(currentPlayerId)).doOnSuccess {
                runOnMainThread {
                    // Labels are only changed inside runOnMainThread, because the fetch work is
                    // scheduled on Schedulers.io().
                    it.forEach { (category, answerRate) -> globalAnswerLabels[category]?.setText(answerRate) }
                }
            }


            if (isOwnProfile) {
                // Own profile: the player's rate turns green, as on another profile, where it beats the global
                // rate. A missing global value counts as -1, so any rate wins. zipWith runs this
                // only when both fetches succeed.
                subscriptions.addDisposable(playerStats.zipWith(compareStats, BiFunction { playerStats: Map<SuperCategory, String>, globalStats: Map<SuperCategory, String> ->
                    runOnMainThread {
                        playerStats.forEach { (category, answerRate) ->
                            if (answerRate.toFloat() > (globalStats[category]?.toFloat() ?: -1f)) {
                                playerAnswerLabels[category]?.setColor(scienceColor)
                                playerPercentLabels[category]?.setColor(scienceColor)
                            }
                        }
                    }
                }).
                        subscribe({ }, {
                            // Errors from either fetch end the zip here and are only printed;
                            // labels already filled by doOnSuccess keep their values.
                            it.printStackTrace()
                        }))
            } else {
                subscriptions.addDisposable(playerStats.zipWith(compareStats, BiFunction { playerStats: Map<SuperCategory, String>, globalStats: Map<SuperCategory, String> ->
                    runOnMainThread {
                        playerStats.forEach { (category, answerRate) ->
                            if (answerRate.toFloat() < (globalStats[category]?.toFloat() ?: -1f)) {
                                globalAnswerLabels[category]?.setColor(scienceColor)
                                globalPercentLabels[category]?.setColor(scienceColor)
                            }
                        }
                    }
                }).

                        subscribe({ }, {
                            it.printStackTrace()
                        })
                )
            }


        }
    }

    override fun onDispose() {
        super.onDispose()
        // clear disposes every pending subscription, so no callback writes to the labels after the
        // panel is disposed, and the container can still be reused.
        subscriptions.clear()
    }

    /**
     * Fetches the player's total and correct answer counts with wildcard keys, runs that work on
     * the io scheduler, and turns the counts into a map from each category to a whole-number
     * percent string.
     */
    private fun getPlayerStatsObservable(playerId: String) = CachedPlayerStatisticService.fetch(playerId, listOf("TOTAL_ANSWERS*", "TOTAL_CORRECT_ANSWERS*")).subscribeOn(Schedulers.io())
            .map {
                // The two filters split the mixed result map by key prefix.
                // "TOTAL_CORRECT_ANSWERS_" does not contain "TOTAL_ANSWERS_", so no key ends up in
                // both maps.
                val correctAnswers = it.filterKeys { it.contains("TOTAL_CORRECT_ANSWERS_") }
                val allAnswers = it.filterKeys { it.contains("TOTAL_ANSWERS_") }
                SuperCategory.values().map { category ->
                    val correctCount = correctAnswers["TOTAL_CORRECT_ANSWERS_$category"] as Float? ?: 0f
                    val allCount = allAnswers["TOTAL_ANSWERS_$category"] as Float? ?: 1f
                    // toInt truncates rather than rounds. For example, 2 correct of 3 gives
                    // 66.66…, which becomes "66", and 30 of 40 gives "75".
                    category to (correctCount / allCount * 100).toInt().toString()
                }.toMap()
            }

}
