/*
 * Builds a popup that invites the player to share the game through messaging apps, and animates it
 * from a teaser view into a share panel. The init block adds rows from top to bottom: the header,
 * two hint texts, a stack of figure images, a third hint, a draggable bottom strip with a label
 * and a more icon, and a share table that starts hidden and zero-high. Pulling the strip up moves
 * the texts and images in proportion to the pull. At the full distance it hands the same actors to
 * PlayWithFriendsPopupIntro to finish the transition, and tapping the more icon runs a matching
 * set of actions directly. Each app button posts a MessagingAppEvent on EventBus and sends a
 * tracker event with the app's name.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.DragListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.MessagingAppEvent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.QuizPanel
import com.veldazo.mobile.game.mmquiz.screens.PopupContent

/**
 * The app list is read once, in init, and each entry gets one button in list order.
 */
class PlayWithFriendsPopup(val mmQuizGame: Game, private val messegingApps: List<MessagingApp>) : PopupContent() {


    init {
        // Cells default to top alignment. Clipping cuts off the header, texts and images at the
        // popup bounds while they slide.
        defaults().align(Align.top)
        setClip(true)

        val header = UiFactory.createLabelWithDimens(Translations.getInstance().getString("play_with_friends"), Dimen.PLAY_WITH_FRIENDS_POPUP_HEADER_TEXT_SIZE.hp, Color.WHITE)
        header.setAlignment(Align.center)
        val headerContainer = Container<Actor>(header).apply { prefSize(actor.width, actor.height) }
        // Transform is on so that the scaleTo action and the setScale calls on this container take
        // effect when drawn. The origin is the header's top centre, so shrinking draws the header
        // towards its top edge.
        headerContainer.setTransform(true)
        headerContainer.setOrigin(header.width * 0.5f, header.height)
        add(headerContainer).spaceBottom(Dimen.PLAY_WITH_FRIENDS_POPUP_HEADER_SPACE_BOTTOM.hp).top().center().expandX().row()

        val h2 = UiFactory.createLabelWithDimens(Translations.getInstance().getString("get_free_recharge"), Dimen.PLAY_WITH_FRIENDS_POPUP_H2_TEXT_SIZE.hp, Color.valueOf("74778a"))
        add(h2).spaceBottom(Dimen.PLAY_WITH_FRIENDS_POPUP_H2_TEXT_SPACE_BOTTOM.hp).row()

        val h3 = UiFactory.createLabelWithDimens(Translations.getInstance().getString("play_with_10_friends"), Dimen.PLAY_WITH_FRIENDS_POPUP_H3_TEXT_SIZE.hp, Color.valueOf("74778a"))
        add(UiFactory.fitToWidth(h3, Dimen.PLAY_WITH_FRIENDS_POPUP_H3_MAX_WIDTH.hp, 1))
                .width(Dimen.PLAY_WITH_FRIENDS_POPUP_H3_MAX_WIDTH.hp).spaceBottom(Dimen.PLAY_WITH_FRIENDS_POPUP_H3_SPACE_BOTTOM.hp).row()

        // Each image is wrapped in a Container whose preferred size is fixed at the image's size.
        // The alignments and pads below place each one inside the shared stack.
        val lines = Container<Actor>(UiFactory.createImageWithWidth(Assets.instance().playWithFriendsLines, Dimen.PLAY_WITH_FRIENDS_POPUP_LINES_IMAGE_WIDTH.hp)).apply { prefSize(actor.width, actor.height) }
        lines.align(Align.top)
        val front = Container<Actor>(UiFactory.createImageWithWidth(Assets.instance().playWithFriendsGuyFront, Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_FRONT_WIDTH.hp)).apply { prefSize(actor.width, actor.height) }
        front.align(Align.bottomLeft)
        val back = Container<Actor>(UiFactory.createImageWithWidth(Assets.instance().playWithFriendsGuyBack, Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_BACK_WIDTH.hp)).apply { prefSize(actor.width, actor.height) }
        back.align(Align.top)
        back.padTop(Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_PAD_TOP.hp)
        back.padLeft(Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_PAD_LEFT.hp)
        val girl = Container<Actor>(UiFactory.createImageWithWidth(Assets.instance().playWithFriendsGirl, Dimen.PLAY_WITH_FRIENDS_POPUP_GIRL_WIDTH.hp)).apply { prefSize(actor.width, actor.height) }
        girl.align(Align.topRight)

        // A Stack draws its children in the order they are added, so back is lowest and lines is
        // on top.
        val imagesStack = Stack()
        imagesStack.addActor(back)
        imagesStack.addActor(front)
        imagesStack.addActor(girl)
        imagesStack.addActor(lines)
        imagesStack.setFillParent(true)
        val imagesContainer = Container<Actor>(imagesStack).apply { prefSize(actor.width, actor.height) }
        // The fixed stack dimensions given here replace the preferred size that apply set just
        // above.
        add(imagesContainer.prefSize(Dimen.PLAY_WITH_FRIENDS_IMAGES_STACK_WIDTH.hp, Dimen.PLAY_WITH_FRIENDS_IMAGES_STACK_HEIGHT.hp))
                .spaceBottom(Dimen.PLAY_WITH_FRIENDS_IMAGES_STACK_SPACE_BOTTOM.hp).row()

        val h4 = UiFactory.createLabelWithDimens(Translations.getInstance().getString("by_playing_together"), Dimen.PLAY_WITH_FRIENDS_POPUP_H4_TEXT_SIZE.hp, Color.valueOf("74778a"))
        h4.setWrap(true)
        h4.setAlignment(Align.center)
        UiFactory.fitToWidth(h4, Dimen.PLAY_WITH_FRIENDS_POPUP_H4_WIDTH.hp, 2)
        add(h4).spaceBottom(Dimen.PLAY_WITH_FRIENDS_POPUP_H4_SPACE_BOTTOM.hp)
                .width(Dimen.PLAY_WITH_FRIENDS_POPUP_H4_WIDTH.hp).row()

        val bTable = Table()
        bTable.defaults().align(Align.top)
        // The next five calls together make children expand and fill horizontally but not
        // vertically, with preferred and minimum height 0, so each row takes only the height its
        // own cell sets.
        val defaultsCell = bTable.defaults().prefHeight(0f)
        defaultsCell.expandX()
        defaultsCell.expand(defaultsCell.expandX, 0)
        defaultsCell.fillX()
        defaultsCell.fill(defaultsCell.fillX, 0f)
        defaultsCell.minHeight(0f)
        bTable.setTransform(true)
        bTable.setBackground(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144")))
        bTable.name = "bTable"

        val backgroundTable = Container<Actor>()
        // Negative left and right padding lets the invite label's background reach 7 units (unit
        // times scale) past the cell on each side. With a unit of 2 and a scale of 1.5, that is 21
        // on each side.
        backgroundTable.padLeft(-(ScreenMetrics.current.unit * ScreenMetrics.scale * 7f))
        backgroundTable.padRight(-(ScreenMetrics.current.unit * ScreenMetrics.scale * 7f))
        backgroundTable.setBackground(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d")), true)
        backgroundTable.setTransform(true)
        val invideByLabel = UiFactory.createLabelWithDimens(Translations.getInstance().getString("invite_by"), Dimen.PLAY_WITH_FRIENDS_POPUP_H5_TEXT_SIZE.hp)
        invideByLabel.color = Color.valueOf("74778a")

        backgroundTable.actor = invideByLabel

        // The invite row has a fixed height but a minimum of 0, so it can be squeezed while the
        // enclosing container is still collapsed.
        bTable.add(backgroundTable).height(Dimen.PLAY_WITH_FRIENDS_POPUP_H5_ROW_HEIGHT.hp).minHeight(0f).row()

        val shareAppContainer = HorizontalGroup()
        // Makes one button per app in list order, then always adds the default text button last.
        // An empty list leaves only that button.
        for (app in messegingApps) {
            val actor = createAppButton(app.iconColor, app.icon, null)
            actor.name = "PlayWithFriendsPopup-messegingApps"
            // Each listener captures its own iteration's app, so every button reports its own app
            // to EventBus and to the tracker.
            actor.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    EventBus.post(MessagingAppEvent(app))
                    Game.ga().tracker().send("PlayWithFriendsPopup", "share", app.name)
                }
            })
            shareAppContainer.addActor(actor)
        }
        val defaultApp = MessagingApp.DEFAULT_TEXT
        // Unlike the list apps, which pass null, the default button passes its iconTint, so its
        // icon is recoloured.
        val defaultActor = createAppButton(defaultApp.iconColor, defaultApp.icon, defaultApp.iconTint)
        defaultActor.name = "PlayWithFriendsPopup-messegingApps-DEFAULT_TEXT"
        defaultActor.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                EventBus.post(MessagingAppEvent(defaultApp))
                Game.ga().tracker().send("PlayWithFriendsPopup", "share", defaultApp.name)
            }
        })
        shareAppContainer.addActor(defaultActor)

        shareAppContainer.space(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_APP_CONTAINER_SPACE.hp)
        shareAppContainer.pad(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_APP_CONTAINER_PAD.hp)
        shareAppContainer.padTop(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_APP_CONTAINER_PAD_TOP.hp)
        shareAppContainer.fill()
        shareAppContainer.expand()

        val shareScrollStyle = ScrollPane.ScrollPaneStyle()
        shareScrollStyle.background = UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d"))
        val shareScroll = ScrollPane(shareAppContainer, shareScrollStyle)
        // Only horizontal scrolling is allowed and overscroll is off, so a long row of apps
        // scrolls sideways inside the fixed-height row without bouncing.
        shareScroll.setScrollingDisabled(false, true)
        shareScroll.setOverscroll(false, false)
        // The height, with a max height equal to it, pins the share row. A minHeight of 0 lets it
        // be squeezed while the parent is small.
        val shareCell = bTable.add(shareScroll)
                .height(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_CONTAINER_HEIGHT.hp).minHeight(0f)
                .maxHeight(Dimen.PLAY_WITH_FRIENDS_POPUP_SHARE_CONTAINER_HEIGHT.hp)
        shareCell.expandX()
        shareCell.fillX()
        shareCell.row()

        val tutorialContainer = QuizPanel()
        // Three steps are added in order, numbered 1 to 3, each pairing a translated text with its
        // step image.
        tutorialContainer.add(createTutorialElement(1, Translations.getInstance().getString("play_with_friends_tut_1"), Assets.instance().playWithFriendsTut1))
        tutorialContainer.add(createTutorialElement(2, Translations.getInstance().getString("play_with_friends_tut_2"), Assets.instance().playWithFriendsTut2))
        tutorialContainer.add(createTutorialElement(3, Translations.getInstance().getString("play_with_friends_tut_3"), Assets.instance().playWithFriendsTut3))
        tutorialContainer.height = Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_CONTAINER_HEIGHT.hp
        tutorialContainer.contentContainer.prefHeight(Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_PAGE_HEIGHT.hp)
        // expandY gives the tutorial whatever height is left in bTable after the two fixed rows.
        val tutorialCell = bTable.add(tutorialContainer)
                .prefHeight(Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_CONTAINER_HEIGHT.hp).minHeight(0f).expandY()
        tutorialCell.expandX()
        tutorialCell.fillX()
        tutorialCell.center().row()

        // Hidden until the bottom panel is pulled up or the more icon is clicked
        val table = Container<Actor>(bTable).apply { prefSize(actor.width, actor.height) }
        // A preferred height of 0 overrides the height apply just set, so this row takes no space
        // until sizeTo grows it. fill makes bTable follow the container's size.
        table.prefHeight(0f)
        table.fill()
        table.setTransform(true)
        table.isVisible = false

        // The drag listener and the more-icon click share this value. It is the pull distance that
        // counts as complete, and the base for the image shift.
        val SLIDE_UP_DISTANCE = Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_SLIDE_UP_DISTANCE.hp

        val scrollLabel = UiFactory.createLabelWithDimens(Translations.getInstance().getString("scroll_to_invide"), Dimen.PLAY_WITH_FRIENDS_POPUP_H6_TEXT_SIZE.hp, Color.WHITE)
        val moreButton = UiFactory.createImageWithWidth(Assets.instance().moreIcon, Dimen.PLAY_WITH_FRIENDS_POPUP_MORE_ICON_DIMEN.hp)
        moreButton.name = "PlayWithFriendsPopup-moreIcon"
        moreButton.color = Color.valueOf("23beab")
        moreButton.addListener(object : ClickListener() {
            // Plays the transition of a full pull in one step. The images get an extra quarter of
            // SLIDE_UP_DISTANCE, the share a full drag gives them, on top of their own animation
            // offsets. The texts, label, icon and lines move by textsMove and fade out in 0.2 s.
            // The drag listener's state is not changed here.
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                val textsMove = Dimen.PLAY_WITH_FRIENDS_POPUP_TEXTS_MOVE_X.hp
                headerContainer.addAction(Actions.scaleTo(0.66f, 0.66f, 0.4f, Interpolation.pow3Out))
                front.addAction(Actions.moveBy(0f, SLIDE_UP_DISTANCE * 0.25f + Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_FRONT_ANIM_MOVE_X.hp, 0.4f, Interpolation.pow3Out))
                back.addAction(Actions.moveBy(0f, SLIDE_UP_DISTANCE * 0.25f + Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_BACK_ANIM_MOVE_X.hp, 0.4f, Interpolation.pow3Out))
                girl.addAction(Actions.moveBy(0f, SLIDE_UP_DISTANCE * 0.25f + Dimen.PLAY_WITH_FRIENDS_POPUP_GIRL_ANIM_MOVE_X.hp, 0.4f, Interpolation.pow3Out))
                h2.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
                h3.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
                h4.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
                moreButton.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
                scrollLabel.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
                lines.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
                // The share table is made visible before its height animates to the
                // bottom-container size over 0.4 s.
                table.isVisible = true
                table.addAction(Actions.sizeTo(table.width, Dimen.PLAY_WITH_FRIENDS_BOTTOM_CONTAINER_MOVE_X.hp, 0.4f))
            }
        })

        // Built once with the same actors, so that a full pull can finish the transition through
        // it.
        val introAnimation = PlayWithFriendsPopupIntro(headerContainer, front, back, girl, h2, h3, h4, moreButton, scrollLabel, lines, table)
        val bottomTable = Table()
        // Clipping keeps scrollLabel and moreButton from drawing outside the strip while they
        // slide.
        bottomTable.setClip(true)
        // Touch is enabled so the strip itself can start a drag. The listener below is added for
        // the capture phase, so drags that begin on scrollLabel or moreButton reach it too.
        bottomTable.touchable = Touchable.enabled
        bottomTable.add(scrollLabel).spaceBottom(Dimen.PLAY_WITH_FRIENDS_BOTTOM_CONTAINER_HEADER_SPACE_BOTTOM.hp).row()
        bottomTable.add(moreButton).expandX().center().size(Dimen.PLAY_WITH_FRIENDS_BOTTOM_CONTAINER_ICON_DIMEN.hp)
                .spaceBottom(Dimen.PLAY_WITH_FRIENDS_BOTTOM_CONTAINER_ICON_SPACE_BOTTOM.hp).row()
        // Pulling the bottom panel up moves the texts and images along; a full pull plays the intro animation
        bottomTable.addCaptureListener(object : DragListener() {
            // dragStartY is in stage coordinates, so the offset stays correct while bottomTable
            // moves under the pointer.
            private var dragStartY: Float = 0f
            private var pointerStartY: Float = 0f
            private var moveDiff: Float = 0f
            private val STATE_PULL_DOWN = 0
            private val STATE_PULL_UP = 1
            private val STATE_DRAG = 2
            // Starts at STATE_PULL_DOWN, and drag switches it to STATE_PULL_UP on a full pull.
            // Nothing here switches it back, so the pull and its snap-back work only until the
            // intro has played once.
            private var state = STATE_PULL_DOWN
            // This is bottomTable's y when the drag starts. Every drag event places the table
            // relative to this value, not relative to the previous event.
            private var fromY: Float = 0f


            override fun dragStart(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                // A null event throws here through the !! operator.
                dragStartY = event?.stageY!!
                fromY = bottomTable.y
                pointerStartY = y
            }

            // Releasing short of a full pull snaps everything back. The texts and images move by
            // the negative of the total shift that drag gave them, and bottomTable returns to
            // where the pull began. For example, a release at offset 60 moves the texts down 30,
            // the images down 15 and the table down 60.
            override fun dragStop(event: InputEvent, x: Float, y: Float, pointer: Int) {

                var yOffset = event.stageY - dragStartY

                // The offset is clamped to 0..SLIDE_UP_DISTANCE, so moving below the start point
                // counts as 0. With a distance of 200, a raw offset of 250 becomes 200 and the
                // block below is skipped, as it is once a full pull has played the intro.
                if (yOffset < 0) {
                    yOffset = 0f
                } else if (yOffset > SLIDE_UP_DISTANCE) {
                    yOffset = SLIDE_UP_DISTANCE
                }
                if (state == STATE_PULL_DOWN && yOffset < SLIDE_UP_DISTANCE) {
                    h4.moveBy(0f, -yOffset * 0.5f)
                    h2.moveBy(0f, -yOffset * 0.5f)
                    h3.moveBy(0f, -yOffset * 0.5f)
                    lines.moveBy(0f, -yOffset * 0.5f)

                    front.moveBy(0f, -yOffset * 0.25f)
                    back.moveBy(0f, -yOffset * 0.25f)
                    girl.moveBy(0f, -yOffset * 0.25f)

                    // The rotation, the alphas and the header scale go back to the values they
                    // have at zero offset.
                    moreButton.rotation = 0f
                    moreButton.color.a = 1f
                    scrollLabel.color.a = 1f

                    headerContainer.setScale(1f)

                    bottomTable.setY(bottomTable.y - yOffset)
                }
            }


            // Does nothing once the state is STATE_PULL_UP.
            override fun drag(event: InputEvent, x: Float, y: Float, pointer: Int) {
                if (state == STATE_PULL_DOWN) {
                    var yOffset = event.stageY - dragStartY
                    if (yOffset < 0) {
                        yOffset = 0f
                    } else if (yOffset > SLIDE_UP_DISTANCE) {
                        yOffset = SLIDE_UP_DISTANCE
                    }

                    // moveDiff is how far bottomTable moves for this event: it follows the pull
                    // from fromY, where it stood when the pull began. Texts follow at half
                    // that distance and images at a quarter. A move of 40 shifts the texts by 20
                    // and the images by 10.
                    moveDiff = fromY + yOffset - bottomTable.y

                    h4.moveBy(0f, moveDiff * 0.5f)
                    h2.moveBy(0f, moveDiff * 0.5f)
                    h3.moveBy(0f, moveDiff * 0.5f)
                    lines.moveBy(0f, moveDiff * 0.5f)
                    front.moveBy(0f, moveDiff * 0.25f)
                    back.moveBy(0f, moveDiff * 0.25f)
                    girl.moveBy(0f, moveDiff * 0.25f)

                    // Progress runs from 0 to 1 over the pull. At 0.4 the icon turns 72 degrees,
                    // the icon and label alpha is 0.6, and the header scale is 0.6 * 0.05 + 0.95 =
                    // 0.98. At a full pull the scale is 0.95.
                    val alphaProgress = yOffset / SLIDE_UP_DISTANCE
                    moreButton.rotation = 180f * alphaProgress
                    val alpha = 1f - alphaProgress
                    moreButton.color.a = alpha
                    scrollLabel.color.a = alpha
                    // The origin is set again on every event so the scale stays centred on the
                    // header's top centre.
                    headerContainer.setOrigin(header.width * 0.5f, header.height)
                    headerContainer.setScale(alpha * 0.05f + 0.95f)
                    // Placement is absolute from fromY, so the table ends exactly at fromY plus
                    // the clamped offset, however many events arrive.
                    bottomTable.setY(fromY + yOffset)
                    // The clamp assigns SLIDE_UP_DISTANCE itself, so the division gives exactly 1f
                    // and this equality holds on a full pull.
                    if (alphaProgress == 1f) {
                        state = STATE_PULL_UP
                        introAnimation.playIntroAnimation()
                    }
                }
            }
        })
        // The strip sits above the hidden share table. That table is added last, expands
        // horizontally and has a minimum height of 0, so it can start collapsed.
        add(bottomTable).row()
        val tableCell = add(table)
        tableCell.expandX()
        tableCell.fillX()
        tableCell.minHeight(0f)
        // The same negative side padding as the invite row lets the popup's content run 7 units
        // past its edges on each side.
        padLeft(-(ScreenMetrics.current.unit * ScreenMetrics.scale * 7f))
        padRight(-(ScreenMetrics.current.unit * ScreenMetrics.scale * 7f))
    }


    /**
     * Adds nothing to the inherited drawing.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {

        super.draw(batch, parentAlpha)

    }

    /**
     * These helpers take everything they need as arguments and keep no state.
     */
    companion object {
        /**
         * Builds a tinted circle with the app icon centred over it through a Stack. The icon is
         * tinted only when iconTint is non-null. The Stack gets a square size equal to the
         * circle's height dimension.
         */
        private fun createAppButton(iconColor: String, icon: AtlasRegion, iconTint: String?): Actor {
            val button = Stack()
            val circle = UiFactory.createImageWithHeight(Assets.instance().circle, Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_CONTAINER_IMAGE_SIZE.hp)
            circle.color = Color.valueOf(iconColor)
            val circleContainer = Container<Actor>(circle).apply { prefSize(actor.width, actor.height) }
            button.addActor(circleContainer)

            val iconImage = UiFactory.createImageWithHeight(icon, Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_ICON_HEIGHT.hp)
            if (iconTint != null) {
                iconImage.color = Color.valueOf(iconTint)
            }
            val iconContainer = Container<Actor>(iconImage).apply { prefSize(actor.width, actor.height) }
            button.addActor(iconContainer)
            button.setSize(Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_CONTAINER_IMAGE_SIZE.hp, Dimen.PLAY_WITH_FRIENDS_POPUP_MESSEGE_APP_CONTAINER_IMAGE_SIZE.hp)
            return button
        }

        /**
         * The step number is drawn over the circle image through a Stack, with the text beside it
         * and the step image below. The value of number is shown as-is and not checked.
         */
        private fun createTutorialElement(number: Int, text: String, stepImage: TextureRegion): VerticalGroup {
            val headerRow = HorizontalGroup()
            val circleStack = Stack()
            val circle = UiFactory.createImageWithHeight(Assets.instance().playWithFriendsTutHeaderNoBckg, Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_ELEMENT_HEADER_CIRCLE_DIMEN.hp)
            val circleContainer = Container<Actor>(circle).apply { prefSize(actor.width, actor.height) }
            circleStack.addActor(circleContainer)
            val numberLabel = UiFactory.createLabelWithDimens(number.toString(), Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_ELEMENT_HEADER_NO_TEXT_SIZE.hp)
            headerRow.align(Align.center)
            numberLabel.setAlignment(Align.center)
            circleStack.addActor(numberLabel)
            headerRow.addActor(circleStack)

            val textLabel = UiFactory.createLabelWithDimens(text, Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_ELEMENT_HEADER_TEXT_SIZE.hp)
            val textContainer = Container<Actor>(textLabel).apply { prefSize(actor.width, actor.height) }
            textContainer.padLeft(Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_ELEMENT_HEADER_TEXT_PAD_LEFT.hp)
            headerRow.addActor(textContainer)

            val image = UiFactory.createImageWithHeight(stepImage, Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_IMAGE_HEIGHT.hp)
            val imageContainer = Container<Actor>(image).apply { prefSize(actor.width, actor.height) }
            imageContainer.padTop(Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_IMAGE_PAD_TOP.hp)

            val element = VerticalGroup()
            element.addActor(headerRow)
            element.addActor(imageContainer)
            element.pad(Dimen.PLAY_WITH_FRIENDS_POPUP_TUTORIAL_PAD.hp)
            return element
        }
    }
}
