/*
 * Shows who the local player is matched with on the waiting screen: a caption, a horizontally
 * scrolling row of avatars, the selected player's name with optional super-player stars, and one
 * accomplishment line for that player. addNewPlayerInfo appends an avatar and a PlayerInfo to two
 * parallel lists under a lock and posts the actor changes to the main thread, and the first player
 * is shown as selected at once. After that, the selection moves either when an avatar is tapped or
 * through act(), which advances to the next index every rotateInterval seconds. animatePlayerImage
 * performs each switch: it shrinks and dims the old avatar, restores the new one, scrolls it into
 * view and cross-fades the name, stars and accomplishment row, which showAccomplishment rebuilds
 * from an AccomplishmentTO.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.lazyLogger
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.data.PlayerInfo
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import com.veldazo.mobile.game.mmquiz.widgets.FlowGroup
import com.garbevik.multiplayer.to.players.accomplishment.AccomplishmentTO
import com.garbevik.multiplayer.to.players.accomplishment.LeaderboardAccomplishmentType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * accentColor colours every highlighted, #-prefixed part of the accomplishment row and is handed
 * to each avatar it creates.
 */
class YouArePlayingWithView(private val accentColor: Color) : Table() {

    companion object {
        /**
         * Side of the star image and, together with avatarGap, the size of the negative left pad
         * that cancels the hidden stars' width in infoTable; both scale with screen density and
         * ScreenMetrics.scale.
         */
        private val avatarSize = ScreenMetrics.screen.density * ScreenMetrics.scale * 18f
        private val avatarGap = ScreenMetrics.screen.density * ScreenMetrics.scale * 5f
        /**
         * Normal number of seconds between automatic rotations; act() puts rotateInterval back to
         * this value after every rotation check.
         */
        private var cycleInterval = 1.8f
        // Rotation interval used after the player taps an avatar
        private var tapRotateInterval = 5f
    }

    private val logger by lazyLogger(Logger.LogLevel.WARN)

    /**
     * Index into avatars and playerInfos of the selected player; it starts at the first avatar
     * added.
     */
    private var currentIndex = 0
    /**
     * Seconds since the last rotation check or tap; act() adds each frame's delta to it.
     */
    private var elapsed = 0f
    private var rotateInterval: Float = cycleInterval
    /**
     * playerInfos and avatars are parallel lists: entry i of each describes the same player, and
     * avatar i carries i as its userObject.
     */
    private val playerInfos = ArrayList<PlayerInfo>()
    private val avatars = ArrayList<YouArePlayingWithAvatar>()
    /**
     * Read only when a player becomes selected; turning it off leaves the current accomplishment
     * row on screen until the next switch.
     */
    var showAccomplishments = true
    /**
     * True from the moment a later avatar is queued until its 0.3 s insert animation ends; act()
     * does not rotate while it is set.
     */
    private var animatingNewPlayer = false
    /**
     * Guards the two lists between addNewPlayerInfo and act(); act() only calls tryLock, so a
     * frame skips rotation rather than waiting for the lock.
     */
    private val lock: Lock = ReentrantLock()
    private val scrollContainer = FlowGroup()
    private val scrollPane: ScrollPane
    private val statusLabel: DistanceFieldLabel
    private val infoTable: HorizontalGroup
    private val starsContainer: Container<Actor>
    private val accomplishmentTable: HorizontalGroup
    val pendingAccomplishments = arrayListOf<PlayerInfo>()
    // The waiting screen's names: players waiting to be shown, showing them, and the accomplishment row.
    val pendingEntries get() = pendingAccomplishments
    /**
     * Same as addNewPlayerInfo, under another name.
     */
    fun showPlayers(list: List<PlayerInfo>) = addNewPlayerInfo(list)
    /**
     * Exposes the accomplishment row as a plain Actor.
     */
    val accomplishmentsContainer: Actor get() = accomplishmentTable
    /**
     * Delegates to showAccomplishments through a property reference, so both names read and write
     * the same field.
     */
    var accomplishmentsVisible by ::showAccomplishments

    init {
        val playingWithLabel = UiFactory.factory.createColoredLabel(
            Translations.getInstance().getString("you_are_playing_with"),
            Dimen.WAITING_SCREEN_PROGRESS_FONT_SMALL.scaled
        )

        // Scroll row
        val scrollStyle = ScrollPane.ScrollPaneStyle()
        val cardRow = scrollContainer
        scrollPane = ScrollPane(Container<Actor>(cardRow), scrollStyle)
        scrollPane.setFadeScrollBars(true)
        // Passing false, true keeps horizontal scrolling on and turns vertical scrolling off.
        scrollPane.setScrollingDisabled(false, true)

        // This avatar is only measured: its preferred height, applied through a 1-unit-wide
        // spacer, gives the row its height before any real avatar is added.
        val sample = YouArePlayingWithAvatar(accentColor)
        val spacer = Container<Actor>()
        spacer.width(1f)
        spacer.height(sample.prefHeight)
        cardRow.addActor(spacer)
        cardRow.setHeight(spacer.prefHeight)

        val userIcons = Stack()
        userIcons.addActor(scrollPane)

        // Hex colour for the name label; the label starts empty, and addNewPlayerInfo or
        // animatePlayerImage fill it in.
        val defaultColor = "69698d"
        statusLabel = UiFactory.factory.createColoredLabel(
            "",
            Dimen.WAITING_SCREEN_PROGRESS_FONT_SMALL.scaled,
            Color.valueOf(defaultColor)
        )

        // Stars shown next to the name of a super player
        val stars = Assets.instance().superPlayerStars
        val starImg = UiFactory.factory.createSpriteImage(stars, avatarSize)
        val starContainer = Container<Actor>(starImg)
        // Fixing the container to the image's own size stops the HorizontalGroup from giving it a
        // different width.
        starContainer.width(starContainer.actor.width)
        starContainer.height(starContainer.actor.height)
        // A negative bottom pad of 3 scaled units shifts where the stars sit relative to the name.
        starContainer.padBottom(-(ScreenMetrics.screen.density * ScreenMetrics.scale * 3f))
        starContainer.isVisible = false
        // Hidden stars take up no room, so the name stays centered
        starContainer.padLeft(-(avatarSize + avatarGap))
        starsContainer = starContainer

        // Rows from top to bottom: caption, avatar strip at a fixed height, name with stars, and
        // the accomplishment row.
        add(playingWithLabel).row()
        add(userIcons).height(Dimen.WAITING_SCREEN_PLAYER_ICON_SPACE.scaled).row()

        // Info group: stars + name
        infoTable = HorizontalGroup()
        infoTable.space(avatarGap)
        infoTable.addActor(starsContainer)
        infoTable.addActor(statusLabel)
        add(infoTable).row()

        accomplishmentTable = HorizontalGroup()
        // The fixed height keeps this row from collapsing when it has no children, so the rows
        // above it do not jump.
        add(accomplishmentTable).height(Dimen.WAITING_SCREEN_PROGRESS_FONT_SMALL.scaled).row()
        center()
    }

    /**
     * Rebuilds accomplishmentTable for one accomplishment. Each branch clears the row before
     * adding labels, so only one accomplishment shows at a time. White labels carry the fixed
     * wording, and accent-coloured labels prefixed with # carry the variable part.
     */
    private fun showAccomplishment(accomplishment: AccomplishmentTO) {
        when (accomplishment.accomplishmentType) {
            "WON_LAST_GAME" -> {
                val wonLabel = UiFactory.factory.createColoredLabel(
                    Translations.getInstance().getString("accomplishment_won"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
                val highlightLabel = UiFactory.factory.createColoredLabel(
                    "#" + Translations.getInstance().getString("accomplishment_last"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    accentColor
                )
                val suffixLabel = UiFactory.factory.createColoredLabel(
                    Translations.getInstance().getString("accomplishment_game"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )

                accomplishmentTable.clearChildren()
                accomplishmentTable.addActor(wonLabel)
                // Every label after the first sits in a Container sized to the label, so the
                // padLeft of 7 scaled units acts as the gap between words.
                val highlightContainer = Container<Actor>(highlightLabel)
                highlightContainer.width(highlightContainer.actor.width)
                highlightContainer.height(highlightContainer.actor.height)
                highlightContainer.padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 7f)
                accomplishmentTable.addActor(highlightContainer)
                val suffixContainer = Container<Actor>(suffixLabel)
                suffixContainer.width(suffixContainer.actor.width)
                suffixContainer.height(suffixContainer.actor.height)
                suffixContainer.padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 7f)
                accomplishmentTable.addActor(suffixContainer)
                return
            }

            "GAMES_WON_IN_A_ROW" -> {
                val wonLabel = UiFactory.factory.createColoredLabel(
                    Translations.getInstance().getString("accomplishment_won"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
                // The details value is the length of the streak; for example, "3" gives "#3" in
                // accent colour between the two white labels.
                val highlightLabel = UiFactory.factory.createColoredLabel(
                    "#" + accomplishment.details["gamesWonInARow"] as String?,
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    accentColor
                )
                val suffixLabel = UiFactory.factory.createColoredLabel(
                    Translations.getInstance().getString("accomplishment_games_in_row"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )

                accomplishmentTable.clearChildren()
                accomplishmentTable.addActor(wonLabel)
                val highlightContainer = Container<Actor>(highlightLabel)
                highlightContainer.width(highlightContainer.actor.width)
                highlightContainer.height(highlightContainer.actor.height)
                highlightContainer.padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 7f)
                accomplishmentTable.addActor(highlightContainer)
                val suffixContainer = Container<Actor>(suffixLabel)
                suffixContainer.width(suffixContainer.actor.width)
                suffixContainer.height(suffixContainer.actor.height)
                suffixContainer.padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 7f)
                accomplishmentTable.addActor(suffixContainer)
                return
            }
        }

        // Any other type names a LeaderboardAccomplishmentType; one this client does not know
        // shows nothing.
        val leaderboardType = LeaderboardAccomplishmentType.values().firstOrNull { it.name == accomplishment.accomplishmentType } ?: return
        // The when covers every enum entry and yields the white place label: places one to three
        // use translations, and the Top groups use fixed text.
        val placeLabel = when (leaderboardType) {
            LeaderboardAccomplishmentType.FIRST_PLACE -> {
                UiFactory.factory.createColoredLabel(
                    Translations.getInstance().getString("accomplishment_first"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
            }

            LeaderboardAccomplishmentType.SECOND_PLACE -> {
                UiFactory.factory.createColoredLabel(
                    Translations.getInstance().getString("accomplishment_second"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
            }

            LeaderboardAccomplishmentType.THIRD_PLACE -> {
                UiFactory.factory.createColoredLabel(
                    Translations.getInstance().getString("accomplishment_third"),
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
            }

            LeaderboardAccomplishmentType.TOP_10 -> {
                UiFactory.factory.createColoredLabel(
                    "Top 10",
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
            }

            LeaderboardAccomplishmentType.TOP_100 -> {
                UiFactory.factory.createColoredLabel(
                    "Top 100",
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
            }

            LeaderboardAccomplishmentType.TOP_10PERC -> {
                UiFactory.factory.createColoredLabel(
                    "Top 10%",
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
            }

            LeaderboardAccomplishmentType.TOP_25PERC -> {
                UiFactory.factory.createColoredLabel(
                    "Top 25%",
                    Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                    Color.valueOf("ffffff")
                )
            }
        }

        // The place label comes first, and the period and country labels follow it, each with a
        // 9-unit gap.
        accomplishmentTable.clearChildren()
        accomplishmentTable.addActor(placeLabel)

        (accomplishment.details["timePeriod"] as String?)?.let {
            // ALLTIME shows the translated all-time text; any other value must contain a colon
            // followed by a month number.
            val periodText = if (it == "ALLTIME") {
                "#" + Translations.getInstance().getString("all_time")
            } else {
                // Only the part after the first colon is used. Calendar.MONTH counts from 0, so
                // "3" gives the fourth month's stand-alone LLLL name in the default locale, which
                // is lowercased below, for example "#april".
                val month = it.split(":")[1]
                val cal = Calendar.getInstance()
                // Day 1 first, so a late day does not roll a shorter month into the next one.
                cal.set(Calendar.DAY_OF_MONTH, 1)
                cal.set(Calendar.MONTH, month.toInt())
                "#${SimpleDateFormat("LLLL").format(cal.time)}"
            }
            val periodLabel = UiFactory.factory.createColoredLabel(
                periodText.lowercase(Locale.getDefault()),
                Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
                accentColor
            )
            val periodContainer = Container<Actor>(periodLabel)
            periodContainer.width(periodContainer.actor.width)
            periodContainer.height(periodContainer.actor.height)
            periodContainer.padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 9f)
            accomplishmentTable.addActor(periodContainer)
        }

        // This cast has no null case, so a leaderboard accomplishment must carry a country string
        // in its details.
        val country = accomplishment.details["country"] as String
        val countryText = if (country == "ALL_COUNTRIES") {
            "#" + Translations.getInstance().getString("on_earth")
        } else {
            // A Locale built from a country code alone turns the code into a display name in the
            // default locale. In English, "DE" gives Germany (7 letters, shown as "#germany"),
            // while "US" gives United States (13 letters, shown as "#US").
            val locale = Locale("", country)
            // Long country names are shown as the country code
            if (locale.displayCountry.length > 10) {
                "#$country".uppercase(Locale.getDefault())
            } else {
                "#${locale.displayCountry}".lowercase(Locale.getDefault())
            }
        }
        val countryLabel = UiFactory.factory.createColoredLabel(
            countryText,
            Dimen.WAITING_SCREEN_ACCOMPLISHMENT.scaled,
            accentColor
        )
        val countryContainer = Container<Actor>(countryLabel)
        countryContainer.width(countryContainer.actor.width)
        countryContainer.height(countryContainer.actor.height)
        countryContainer.padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 9f)
        accomplishmentTable.addActor(countryContainer)
    }

    /**
     * Synchronized on the view, so two calls never interleave. The ReentrantLock is also taken for
     * each player so that act() can back off with tryLock. Each player gets a new avatar, whose
     * image or frame is set up before locking.
     */
    @Synchronized
    fun addNewPlayerInfo(list: List<PlayerInfo>) {
        for (playerInfo in list) {
            val avatar = YouArePlayingWithAvatar(accentColor)
            if (playerInfo.pictureUrl != null) {
                avatar.loadImage(playerInfo.pictureUrl!!, {})
            } else {
                avatar.applyAvatarFrame()
            }
            lock.lock()
            try {
                // size is the new avatar's future index; it is read under the lock so it matches
                // the position where the avatar and playerInfo are appended below.
                val size = avatars.size
                // Only the first player is shown as selected: its name goes into statusLabel at
                // once and its accomplishment fades in. The stars keep their initial hidden state,
                // which only animatePlayerImage changes.
                if (size == 0) {
                    runOnMainThread {
                        scrollContainer.addActor(avatar)
                        statusLabel.setText(playerInfo.name)
                        if (showAccomplishments) {
                            playerInfo.accomplishment?.let {
                                // Fades out over 0.2 s, rebuilds the row in a one-shot action (act
                                // returns true so the sequence moves on), waits 0.1 s, then fades
                                // back in over 0.2 s.
                                accomplishmentTable.addAction(
                                    Actions.sequence(
                                        Actions.alpha(0f, 0.2f),
                                        object : Action() {
                                            override fun act(delta: Float): Boolean {
                                                showAccomplishment(it)
                                                return true
                                            }
                                        },
                                        Actions.delay(0.1f),
                                        Actions.alpha(1f, 0.2f)
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // Later avatars are added with an animation and start unselected
                    animatingNewPlayer = true
                    runOnMainThread {
                        // The callback clears animatingNewPlayer when the 0.3 s insert ends, which
                        // lets act() rotate again. The 0.85 scale and hidden pointer match what
                        // animatePlayerImage gives an unselected avatar.
                        scrollContainer.addAnimatedActor(avatar, 0.3f) { animatingNewPlayer = false }
                        avatar.avatarFrame.setScale(0.85f)
                        avatar.frameIcon.setScale(0.85f)
                        avatar.pointerIcon.addAction(Actions.alpha(0f, 0f))
                    }
                }

                runOnMainThread {
                    if (size > 0) {
                        // A later avatar is dimmed to 0.5 alpha at once, matching the unselected
                        // look.
                        avatar.avatarFrame.addAction(Actions.alpha(0.5f, 0f))
                    } else { // first item
                        // Hiding the frame first keeps it from drawing at full alpha before the
                        // sequence sets it to 0.
                        avatar.avatarFrame.isVisible = false
                        // Fade in from transparent
                        avatar.avatarFrame.addAction(
                            Actions.sequence(
                                Actions.alpha(0f, 0f),
                                Actions.visible(true),
                                Actions.alpha(1f, 0.2f)
                            )
                        )
                    }
                }
                // The index the tap listener selects, equal to this avatar's position in avatars.
                avatar.userObject = size
                avatar.name = "YouArePlayingWithView"
                avatar.addListener(object : ClickListener() {
                    // touchDown returns true so this listener receives the rest of the touch.
                    // Tapping the avatar that is already selected only restarts the timer.
                    override fun touchDown(
                        event: InputEvent, x: Float, y: Float, pointer: Int, button: Int
                    ): Boolean {
                        // A tap delays the next automatic rotation to tapRotateInterval seconds (5 instead
                        // of 1.8). Resetting elapsed restarts that wait from the tap.
                        rotateInterval = tapRotateInterval
                        elapsed = 0f
                        val newIndex = avatar.userObject as Int
                        if (newIndex != currentIndex) {
                            animatePlayerImage(currentIndex, newIndex)
                            currentIndex = newIndex
                        }
                        return true
                    }
                })
                // Both lists grow together under the lock, keeping index i of each tied to one
                // player.
                avatars.add(avatar)
                playerInfos.add(playerInfo)
            } catch (e: Exception) {
                // A failure is logged and the loop moves on to the next player; the lock is still
                // released below.
                logger.error("callback error", e)
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Moves the selected look from oldIndex to newIndex; both must be valid indexes into avatars
     * and playerInfos. The avatar actions start now, and the name and accomplishment cross-fade is
     * posted to the next frame.
     */
    private fun animatePlayerImage(oldIndex: Int, newIndex: Int) {
        // With one avatar there is nothing to switch to.
        if (avatars.size < 2) return
        // The old avatar shrinks to 0.85 and dims to 0.5 over 0.3 s, the same look later avatars
        // get when they are added.
        avatars[oldIndex].apply {
            avatarFrame.addAction(
                Actions.parallel(
                    Actions.alpha(0.5f, 0.3f), Actions.scaleTo(0.85f, 0.85f, 0.3f)
                )
            )
            frameIcon.addAction(Actions.scaleTo(0.85f, 0.85f, 0.3f))
        }
        avatars[oldIndex].pointerIcon.addAction(Actions.alpha(0f, 0.1f))

        avatars[newIndex].apply {
            avatarFrame.addAction(
                Actions.sequence(
                    Actions.parallel(
                        Actions.alpha(1f, 0.3f), Actions.scaleTo(1f, 1f, 0.3f)
                    )
                )
            )
            frameIcon.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f)))
        }

        // The pointer snaps to 1.1 scale, then fades in over 0.1 s while shrinking to 1 over 0.2
        // s, giving a small pop.
        avatars[newIndex].pointerIcon.addAction(
            Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.0f),
                Actions.parallel(
                    Actions.alpha(1f, 0.1f),
                    Actions.scaleTo(1f, 1f, 0.2f)
                )
            )
        )

        // Scroll to new avatar
        avatars[newIndex].apply {

            // These give the avatar's left edge inside the visible frame: the pane's x plus the
            // avatar's x in the row, minus how far the pane has scrolled.
            val avatarScrollInContainerX = scrollPane.x + this.x
            val avatarScrollInFrameX = avatarScrollInContainerX - scrollPane.scrollX
            val avatarEndInFrameX = this.width + avatarScrollInFrameX

            when {
                // Example: width 60, row x 410, pane x 0 and scrollX 400 give a frame x of 10;
                // since 10 - 30 < 0, the pane scrolls to show from x 380, half an avatar before
                // it.
                avatarScrollInFrameX - this.width * 0.5f < 0f -> {
                    scrollPane.scrollTo(this.x - this.width * 0.5f, this.y, this.width, 1f)
                }

                // Near the right edge, the pane scrolls to a 1.5-width area starting at the
                // avatar. For example, width 60 and frame x 500 give an end of 560, and 840
                // exceeds a stage width of 800.
                1.5f * avatarEndInFrameX > scrollPane.stage.width -> {
                    scrollPane.scrollTo(this.x, this.y, this.width * 1.5f, 1f)
                }
            }
        }

        // Runs on the render thread at the next frame. The one-shot action swaps the name and
        // stars only after infoTable has faded out, so the change is never seen at full alpha.
        Gdx.app.postRunnable {
            infoTable.addAction(
                Actions.sequence(
                    Actions.alpha(0f, 0.2f),
                    object : Action() {
                        override fun act(delta: Float): Boolean {
                            statusLabel.setText(playerInfos[newIndex].name)
                            if (playerInfos[newIndex].superPlayer) {
                                // Visible stars get no left pad; hidden ones get the negative pad
                                // back so they take up no width.
                                starsContainer.padLeft(0f)
                                starsContainer.isVisible = true
                            } else {
                                starsContainer.padLeft(-(avatarSize + avatarGap))
                                starsContainer.isVisible = false
                            }
                            return true
                        }
                    },
                    Actions.delay(0.1f),
                    Actions.alpha(1f, 0.2f)
                )
            )

            // Clearing here empties the row at once, so the row stays empty when
            // showAccomplishments is false or the new player has no accomplishment.
            accomplishmentTable.clearChildren()
            if (showAccomplishments) {
                playerInfos[newIndex].accomplishment?.let {
                    accomplishmentTable.addAction(
                        Actions.sequence(
                            Actions.alpha(0f, 0.2f),
                            object : Action() {
                                override fun act(delta: Float): Boolean {
                                    showAccomplishment(it)
                                    return true
                                }
                            },
                            Actions.delay(0.2f),
                            Actions.alpha(1f, 0.2f)
                        )
                    )
                }
            }
        }

    }

    /**
     * Drives automatic rotation. Once rotateInterval seconds have passed, the selection moves one
     * step forward if there are at least two avatars, no insert animation is running and the lock
     * is free.
     */
    override fun act(delta: Float) {
        // super.act runs the actions of this view and its children.
        super.act(delta)
        // elapsed keeps growing while rotation is blocked, so the switch happens on the first
        // frame where every condition holds.
        elapsed += delta
        if (elapsed >= rotateInterval && avatars.size > 1 && !animatingNewPlayer && lock.tryLock()) {
            // No step is taken while scrollContainer.justified is 2 or less, but the timer and
            // interval are still reset below.
            if (scrollContainer.justified > 2) {
                // Wraps around: with 3 avatars, index 2 moves to (2 + 1) % 3 = 0.
                val newIndex = (currentIndex + 1) % avatars.size
                animatePlayerImage(currentIndex, newIndex)
                currentIndex = newIndex
            }
            // At 60 frames per second, the default 1.8 s is about 108 frames between switches.
            elapsed = 0f
            // This restores the normal interval after a tap stretched the wait to tapRotateInterval
            // seconds.
            rotateInterval = cycleInterval
            lock.unlock()
        }
    }

}
