/*
 * Shows one multiplayer room slot as a layered scene2d Stack: a background, a fill bar, a row of
 * friends' avatars, a content row and a language flag on top. The content row holds the category
 * icon, the wrapped category name, a players icon and a player count. The constructor builds the
 * layout once, and init(RoomTO) can then bind the same instance to any room. init resets friends,
 * actions, listeners and label scale, sets the bar to the room's player count and adds a click
 * that either joins the room or shows the lives popup. Player counts from setPlayersCount and from
 * Otto TimeTracker events for the bound roomId both go through setFill. setFill adds the shared
 * baseFill, caps the result at 100 and animates the bar and label; at 100 it disables touch, marks
 * the bar complete and fades it out until the next init.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.services.LivesService as LivesCounter
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen.*
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.model.RoomSlot
import com.veldazo.mobile.game.mmquiz.model.TimeTracker
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.screens.elements.SimpleProgressBar
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureLoader
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader as TextureLoaderConfig
import com.veldazo.mobile.game.mmquiz.util.CircleCrop
import com.veldazo.mobile.game.mmquiz.util.GravatarChecker
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import com.veldazo.mobile.game.mmquiz.widgets.ScaledLabel
import com.garbevik.facebook.model.StringPair
import com.garbevik.multiplayer.to.RoomTO
import com.squareup.otto.Subscribe
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min

class CategoryProgressBar(mmQuizGame: Game) : Stack() {
    private val game = mmQuizGame

    /**
     * Height is 24 density-scaled units; init restores this value, and each avatar container uses
     * it as its pref size.
     */
    private val friendsTable = HorizontalGroup().apply { height = ScreenMetrics.display.density * ScreenMetrics.scale * 24f }
    private val contentTable = Table()
    private val flagImageCell: Container<Image>
    private val flagContainer: Container<Actor>
    private val progressBar: SimpleProgressBar
    private val iconCell: Cell<Image>
    private val categoryLabel: DistanceFieldLabel
    /**
     * This is the category label's font scale at construction. init resets the label to it before
     * any shrink.
     */
    private val labelFontScale: Float
    private val playersLabel: ScaledLabel

    private val playersIcon: Image
    private val playersCell: Cell<Image>

    /**
     * roomId and playersCount are set only by init. roomId decides which TimeTracker events move
     * the bar, and playersCount sets the bar's starting fill.
     */
    private var roomId: Long = 0L
    private var playersCount: Int = 0

    /**
     * This is the pixel width the category name may use: the screen width minus seven standard
     * paddings, the category icon, the players icon and the players label width.
     */
    private val textWidth: Int

    /**
     * It becomes true after a fill of 100 has finished its bar delay. While it is true setFill
     * does nothing, and only init clears it.
     */
    private var complete = false

    /**
     * The loader circle-crops avatars to a size of 30 density-scaled units and caches them in its
     * own directory.
     */
    private val avatarLoader: TextureLoader = TextureLoaderConfig(null).apply {
        transformation = CircleCrop(true, (ScreenMetrics.display.density * ScreenMetrics.scale * 30f).toInt())
    }.let { TextureLoader(it) }.apply { setCacheDirectory("_out_avatars") }

    /**
     * Maps a friend id to the container holding that friend's avatar, so setFacebookFriends can
     * add only new ids and remove dropped ones.
     */
    private var friendActors = mutableMapOf<String, Actor>()

    private var friendsShown: Int = 0

    private val lock = ReentrantLock()

    companion object {
        // The companion holds this value, so every bar shares it. setFill adds it to each step, so
        // a step of 0 already means a fill of 7.
        private var baseFill = 7

        // Fades the avatar in, each one a little later than the previous one.
        private fun buildPulseAction(bar: CategoryProgressBar, postponeBy: Int) =
                Actions.sequence(
                        Actions.alpha(0f, 0f, null),
                        Actions.visible(true),
                        Actions.delay(0.2f * postponeBy),
                        Actions.alpha(1f, 0.3f, null)
                        )

        private fun createCategoryIcon(categoryType: String): Image {
            // The region name comes from the lowercased type, so "GENERAL" looks up
            // category_icon_general.
            val icon = Image(Assets.instance().getRegion("category_icon_${categoryType.lowercase()}"))
            val ratio = icon.width / icon.height
            // The width is fixed and the height follows the region's aspect ratio. A 100×50 region
            // gives a ratio of 2, so the height is half the scaled icon width.
            icon.setSize(CATEGORY_ICON_WIDTH.scaled, CATEGORY_ICON_WIDTH.scaled / ratio)
            return icon
        }
    }

    init {
        progressBar = SimpleProgressBar(
                UiFactory.createAtlasImage(Assets.instance().roundedRectangle),
                UiFactory.createAtlasImage(Assets.instance().roundedRectangle),
                Color.valueOf("3d3d55")
        ).apply {
            // roomId and playersCount are still 0 here, so the bar starts empty until init binds a
            // room.
            timestamp = roomId
            setValue(min(1f, playersCount / 100f), 0f)
            setHeight(BAR_HEIGHT.scaled)
        }

        // The negative top pad lifts the row by the same amount that the background container
        // below is padded down.
        contentTable.padTop(-CATEGORY_BAR_INNER_CONTAINERS_PAD.scaled)
        contentTable.padLeft(CATEGORY_ROW_PADDING.scaled).padRight(CATEGORY_ROW_PADDING.scaled)
        // The cell takes this GENERAL icon's width and height. init later swaps the actor but not
        // these cell sizes.
        val icon = createCategoryIcon("GENERAL")
        iconCell = contentTable.add(icon)
                .width(icon.width)
                .height(icon.height)

        val table = Table().apply { setFillParent(false); }
        categoryLabel = UiFactory.createWrappedLabel("",
                CATEGORY_BAR_CATEGORY_NAME_FONT_SIZE.scaled)
        categoryLabel.setWrap(true)
        labelFontScale = categoryLabel.fontScale

        playersLabel = UiFactory.createLabel(Translations.instance.getString("players_in_room") + ": ", CATEGORY_BAR_PLAYERS_IN_ROOM_FONT_SIZE_2.scaled)

        playersIcon = UiFactory.createSpriteImage(Assets.instance().playersIcon, MORE_ICON_WIDTH2.scaled)
        with (playersIcon) {
            setColor(Color.valueOf("ffffffaa"))
        }
        playersLabel.setText("")
        // The label is measured while it holds the value 100, and that width is reserved for it in
        // the row and subtracted from textWidth.
        playersLabel.setValue(100)
        playersLabel.setAlignment(Align.right)
        val playersLabelWidth = UiFactory.measureLabelWidth(playersLabel)
        textWidth = (ScreenMetrics.width - (STANDARD_PADDING.scaled * 7f + CATEGORY_ICON_WIDTH.scaled
                + playersIcon.width + playersLabelWidth)).toInt()
        table.add(categoryLabel).left().width(textWidth.toFloat()).row()

        contentTable.add(table).left().expandX()
                .spaceLeft(CATEGORY_BAR_TEXTS_SPACE_LEFT.scaled)
                .padBottom(CATEGORY_BAR_TEXTS_CONTAINER_PADDING_BOTTOM.scaled)
                .padTop(CATEGORY_BAR_TEXTS_CONTAINER_PADDING_TOP.scaled)

        contentTable.setFillParent(true)
        playersCell = contentTable.add(playersIcon).size(playersIcon.width, playersIcon.height).spaceRight(0f)
        contentTable.add(playersLabel).width(playersLabelWidth).right()

        val barContainer = Container<Actor>(progressBar).apply {
            padBottom(CATEGORY_BAR_INNER_CONTAINERS_PAD.scaled)
            fill()
        }

        val backgroundContainer = Container<Actor>(Image(UiFactory
                .createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("2c2c3d")))
        ).apply { padTop(CATEGORY_BAR_INNER_CONTAINERS_PAD.scaled); fill() }

        flagImageCell = Container<Image>().apply {
            align(Align.topRight)
            size(COUNTRY_FLAG_HEIGHT.scaled, COUNTRY_FLAG_HEIGHT.scaled)
        }
        flagContainer = Container<Actor>(flagImageCell).apply { fill() }

        // Stack draws children in the order they are added. The flag is on top of the content, the
        // content is over the avatars, and the avatars are over the bar and the background.
        addActor(backgroundContainer)
        addActor(barContainer)

        addActor(Container<Actor>(friendsTable).apply {
            prefSize(friendsTable.width, friendsTable.height)
            align(Align.bottomRight)
            padRight(STANDARD_PADDING.scaled)
        })

        addActor(contentTable)
        addActor(flagContainer)

        // The height fits one bar plus one bar space above it and one below.
        setHeight(BAR_HEIGHT.scaled + 2 * BAR_SPACE.scaled)
    }

    /**
     * Binds the bar to a room. Each step undoes state that an earlier room or a finished fill may
     * have left, so it can run any number of times on one instance.
     */
    fun init(roomTO: RoomTO) {
        friendsShown = 0

        // Clearing actions drops a pending fade-out from a finished fill, and the fadeIn below
        // brings alpha back to 1 over 0.2 s.
        clearActions()
        friendsTable.clear()
        friendsTable.align(Align.bottomRight)
        friendsTable.padRight(STANDARD_PADDING.scaled)
        friendsTable.setHeight(ScreenMetrics.display.density * ScreenMetrics.scale * 24f)
        friendActors.clear()

        complete = false
        touchable = Touchable.enabled
        addAction(Actions.fadeIn(0.2f))
        roomId = roomTO.roomId
        playersCount = roomTO.playersCount

        with(categoryLabel) {
            setText(roomTO.categoryTO.name)
            // This restores the font scale saved at construction, so the
            // 0.91 shrink below does not compound when the bar is reused.
            setFontScale(labelFontScale)
            setWrap(true)
            // A flag shows only for ES or DE categories whose code matches the client language,
            // compared case-insensitively. In every other case the flag container is hidden at
            // once.
            if (listOf("ES", "DE").contains(roomTO.categoryTO.languageCode.uppercase()) && ClientInfo.languageCode().uppercase() == roomTO.categoryTO.languageCode.uppercase()) {
                // Only a lowercase "es" becomes "sp", so "es" looks up sp_flag and "de" looks up
                // de_flag.
                val flagName = roomTO.categoryTO.languageCode.replace("es", "sp")
                runOnMainThread {
                    val region  = Assets.instance().findRegionByName(flagName + "_flag")
                    flagImageCell.setActor(UiFactory.createScaledImage(region, COUNTRY_FLAG_HEIGHT.scaled))
                    flagContainer.setVisible(true)
                }
            } else {
                flagContainer.setVisible(false)
            }

            // A name that wraps at textWidth is shrunk once, so a scale of 1.0 becomes 0.91.
            // fitLabelToWidth is then given textWidth and a limit of 2.
            if (UiFactory.countLabelLines(categoryLabel, textWidth) > 1) {
                setFontScale(fontScale * 0.91f)
            }

            UiFactory.fitLabelToWidth(categoryLabel, textWidth, 2)

            invalidate()
            layout()
        }

        // Strips the '#' so Color.valueOf gets bare hex digits.
        val colorHex = roomTO.categoryTO.superCategory.color.replace("#", "")
        val color = Color.valueOf(colorHex)
        val hsv = GravatarChecker.rgbToHsv((color.r * 255f).toInt(), (color.g * 255f).toInt(), (color.b * 255f).toInt())
        hsv[1] = hsv[1] + 0.01f
        hsv[2] = hsv[2] * 0.65f
        with(progressBar) {
            reset(playersCount / 100f)
            setFillColor(Color.valueOf(colorHex.replace("#", "")))
            setValue(playersCount / 100f, 0f)
            // The fill width is set directly from the progress. For example, progress 0.5 with
            // width 200, minFillWidth 20 and scaleX 1 gives 20 + 0.5 × 180 = 110.
            currentFillWidth = minFillWidth + progress * (width - minFillWidth) * scaleX
        }

        // The label takes the room's count right away: the value is set, the text is cleared and
        // the counter animation is advanced by zero time.
        playersLabel.setValue(playersCount)
        playersLabel.setText("")
        with(playersLabel.counterAnimation) {
            update(0f)
        }
        invalidate()
        // Listeners are cleared first, so a reused bar keeps a single click listener, and that
        // listener is bound to the current roomTO.
        clearListeners()
        name = "CategoryProgressBar"
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                when {
                    LivesCounter.count() > 0 -> {
                        // The slot carries the number shown on the label at click time, which can
                        // differ from playersCount once setFill has moved it.
                        EventBus.post(RoomSlot(roomTO, playersLabel.currentValue().toInt()))
                    }
                    else -> {
                        EventBus.post(PopupEvent(LivesPopupNew(game)))
                        game.services().analytics().logEvent("Category", "NoLives", "")
                        game.services().analytics().logEvent("LivesPopup", "show", "forced")
                    }
                }
            }
        })

        // Only the actor changes here; the cell keeps the width and height of the GENERAL icon
        // from construction.
        iconCell.setActor(null)
        iconCell.setActor(createCategoryIcon(roomTO.categoryTO.superCategory.name))
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
    }

    /** MainScreen's names: a bar takes its room (init), the friends in it and its player count. */
    fun setRoom(roomTO: RoomTO) = init(roomTO)

    /**
     * Passes the list straight to setFacebookFriends.
     */
    fun setFriends(friends: List<StringPair>) = setFacebookFriends(friends)

    /** Moves the bar and its label to the room's player count: setFill shows baseFill plus its step. */
    fun setPlayersCount(count: Int) = setFill(count - baseFill)

    /**
     * Makes the avatar row match the list: new ids get a container and an async load, missing ids
     * are removed, and ids already shown are left untouched. friendsShown counts each avatar added
     * since init and is not lowered when one is removed.
     */
    fun setFacebookFriends(listOfFriends: List<StringPair>) {

        listOfFriends
                .filterNot { friendActors.keys.contains(it.id) }
                .forEachIndexed { i, facebookUser ->
                    friendsShown++
                    val imageContainer = Container<Actor>().apply {
                        // The container is registered before its image loads, so a second call
                        // with the same id skips that friend even if the image has not arrived.
                        friendActors[facebookUser.id] = this
                        prefSize(ScreenMetrics.display.density * ScreenMetrics.scale * 24f)
                        align(Align.bottomRight)
                        // Container pref width includes its pads, so this negative right pad
                        // narrows each slot below the 24-unit avatar and lets neighbours overlap.
                        padRight(-(ScreenMetrics.display.density * ScreenMetrics.scale * 10f))
                        padBottom(CATEGORY_BAR_INNER_CONTAINERS_PAD.scaled * 2f)
                    }
                    friendsTable.addActor(imageContainer)
                    val avatar = Image().apply {
                        // The avatar stays hidden unless a texture arrives; a failed load leaves
                        // it hidden and load errors are only printed.
                        setVisible(false)
                    }
                    avatarLoader.loadAsync(facebookUser.photoUrl).subscribe({ texture ->
                        if (texture != null) {
                            // i counts only the friends added in this call, so the third new one
                            // waits 0.4 s and then fades in over 0.3 s.
                            avatar.addAction(buildPulseAction(this, i))
                            avatar.setDrawable(TextureRegionDrawable(TextureRegion(texture)))
                        }
                    },
                            { it.printStackTrace() })

                    imageContainer.setActor(avatar)
                }
        // After the loop, containers for ids missing from the list are removed from the row, and
        // the map is rebuilt with only the ids that remain.
        val friendIds = listOfFriends.map { it.id }
        friendActors.filterKeys { !friendIds.contains(it) }.forEach { it.value.remove() }
        friendActors = HashMap(friendActors.filterKeys { friendIds.contains(it) })
    }

    @Subscribe
    @Synchronized
    fun roomFillStateChanged(event: TimeTracker) {
        // Only events of this bar's room move it; other rooms' events are ignored.
        if (event.roomId == roomId && playersCount < 101) {
            // The offset of 6 plus baseFill adds 13 in total, so an event count of 50 gives
            // setFill(56) and a fill of 63. The playersCount check uses the count from init, which
            // setFill does not change.
            setFill(event.count + 6)
        }
    }

    fun setFill(step: Int) {
        // A finished bar ignores every update until init binds it again.
        if (complete) return

        // setPlayersCount subtracts baseFill first, so a count of 42 gives a fill of 42. The only
        // clamp is at 100, and any sum of 100 or more takes the completion branch.
        val fill = min(100, baseFill + step)
        // Reaching 100 disables touch, so a full bar can no longer be clicked.
        if (fill == 100) {
            touchable = Touchable.disabled
            // barDelay is passed to both animations and is also the sequence's delay, so complete
            // is set and the 0.25 s fade starts only after 0.65 s. Until then, further setFill
            // calls still pass the check at the top.
            val barDelay = 0.65f
            progressBar.setValue(min(1f, fill / 100f), barDelay)
            playersLabel.animateValue(fill, barDelay)


            addAction(Actions.sequence(
                    Actions.delay(barDelay),
                    object : Action() {
                        override fun act(delta: Float): Boolean {
                            complete = true
                            return true
                        }
                    },
                    Actions.alpha(0f, 0.25f, null),
                    object : Action() {
                        override fun act(delta: Float): Boolean {
                            return true
                        }
                    }
            ))
        } else {
            // Below 100, the bar and label get 1 as their second argument, and the bar stays
            // clickable.
            progressBar.setValue(min(1f, fill / 100f), 1f)
            playersLabel.animateValue(fill, 1f)
        }
    }

}
