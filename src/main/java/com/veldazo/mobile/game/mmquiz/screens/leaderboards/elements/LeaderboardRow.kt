/*
 * Builds one leaderboard row as a table with three columns: a badge that layers the rank over the
 * framed avatar, the player's name, and the score. The rank sits in a circle tinted from the row
 * color, which is widened for long numbers and laid over a shadow circle. An avatar with a usable
 * URL loads asynchronously and fades in; otherwise a tinted player icon on a circle is shown. All
 * layout happens in init, so the row is complete once constructed.
 */
package com.veldazo.mobile.game.mmquiz.screens.leaderboards.elements

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.ImageUrls
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.AvatarImage
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import com.garbevik.multiplayer.to.leaderboards.LeaderboardPlayerTO

/**
 * Private, so rows are built from a LeaderboardPlayerTO through the secondary constructors; a null
 * backgroundColor means the row gets no background image.
 */
class LeaderboardRow private constructor(name: String, private val avatar: String?, position: Int, score: Int,
                     private val rowColor: Color, frameColor: Color, backgroundColor: Color?) : BaseTable() {
    companion object {
        /**
         * Computed once and shared by all rows: the scaled avatar width passed through
         * ImageUrls.nearestAvatarSize, which is then handed to withAvatarSize for each avatar URL.
         */
        private val avatarWidth = ImageUrls.nearestAvatarSize(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_AVATAR_WIDTH.scaled.toInt())

        // Circle nine-patch from the atlas, tinted with the given color
        private fun createCircleTexture(color: Color): NinePatch {
            val region = Assets.instance().circlePatch
            // The split values come from the atlas region's split metadata (left, right, top,
            // bottom), so the corners keep their size while the middle stretches as the container
            // widens; zero padding stops the drawable from padding its content.
            val ninePatch = NinePatch(region, region.findValue("split")[0], region.findValue("split")[1], region.findValue("split")[2], region.findValue("split")[3])
            ninePatch.setColor(color)
            ninePatch.setPadding(0f, 0f, 0f, 0f)
            return ninePatch
        }
    }

    private val logger = Logger(LeaderboardRow::class.java, Logger.LogLevel.WARN)

    private val avatarImage: AvatarImage
    private val avatarCell: Container<Actor>

    /**
     * Position and score must be non-null or the !! throws; this overload passes no background
     * color.
     */
    constructor(leaderboardPlayerTO: LeaderboardPlayerTO, rowColor: Color, frameColor: Color) :
            this(leaderboardPlayerTO.name, leaderboardPlayerTO.avatar, leaderboardPlayerTO.position!!,
                    leaderboardPlayerTO.score!!.toInt(), rowColor, frameColor, null)

    constructor(leaderboardPlayerTO: LeaderboardPlayerTO, rowColor: Color, frameColor: Color, backgroundColor: Color) :
            this(leaderboardPlayerTO.name, leaderboardPlayerTO.avatar, leaderboardPlayerTO.position!!,
                    leaderboardPlayerTO.score!!.toInt(), rowColor, frameColor, backgroundColor)

    init {
        this.padLeft(Dimen.STANDARD_PADDING.scaled).padRight(Dimen.STANDARD_PADDING.scaled)
        if (backgroundColor != null) {
            val atlasRegion = Assets.instance().emptyRectangle
            this.setBackground(UiFactory.factory.createAtlasImage(atlasRegion, backgroundColor))
        }

        logger.info("creating row for $name $position $score")

        val playerImageTable = Stack()

        // Shrink the rank text for numbers with more digits
        val rankTextSize = Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_NO_TEXT_SIZE.scaled * when {
            // For example, position 1234 fails the first two checks, matches >= 1000 and gets 0.9
            // of the base size, while 99 keeps 1.0; the bounds are tested from largest to
            // smallest, so the first match wins.
            position >= 100000 -> 0.8f
            position >= 10000 -> 0.85f
            position >= 1000 -> 0.9f
            position >= 100 -> 0.95f
            else -> 1.0f
        }
        val rankLabel = UiFactory.factory.createLabel(position.toString(), rankTextSize)
        rankLabel.setAlignment(Align.center)
        val rankCircleContainer = Container<Actor>()
        // Darkens red, green and blue to 66% and keeps alpha, so (1, 0.5, 0, 1) becomes (0.66,
        // 0.33, 0, 1); cpy leaves rowColor unchanged for the shadow circle and the placeholder
        // tint.
        val rankCircleColor = rowColor.cpy().mul(0.66f, 0.66f, 0.66f, 1f)
        val rankBackground = createCircleTexture(rankCircleColor)

        rankCircleContainer.prefHeight(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_CIRCLE_WIDTH.scaled)
        rankCircleContainer.setBackground(NinePatchDrawable(rankBackground))

        val labelWidth = UiFactory.factory.measureLabelWidth(rankLabel)
        // When the label width plus padding reaches the container's preferred width, that sum
        // becomes the new preferred width, so the nine-patch stretches sideways for long rank
        // numbers instead of letting the text overflow.
        if (labelWidth + Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_CIRCLE_PAD.scaled >= rankCircleContainer.prefWidth) {
            rankCircleContainer.prefWidth(labelWidth + Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_CIRCLE_PAD.scaled)
        }

        //  Create shadow circle, that should be under the rank circle
        val rankShadowContainer = Container<Actor>()
        rankShadowContainer.setBackground(NinePatchDrawable(createCircleTexture(rowColor)), true)

        Container<Actor>(rankShadowContainer).padBottom(Dimen.RANK_SHADOW_PAD.scaled)

        val rankCircleTable = Stack()
        rankCircleTable.addActor(rankShadowContainer)
        rankCircleTable.addActor(rankLabel)

        rankCircleContainer.setActor(rankCircleTable)
        rankCircleContainer.fill()
        // The bottom padding lifts the row-colored circle inside, so a strip of the darker
        // background circle shows below it.
        rankCircleContainer.padBottom(Dimen.RANK_SHADOW_PAD.scaled)

        val rank = Container<Actor>(rankCircleContainer)
        rank.left().bottom().padBottom(Dimen.LEADERBOARD_ROW_RANK_CONTAINER_PAD_BOTTOM.scaled)
                .setSize(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_IMAGE_CONTAINER_WIDTH.scaled, Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_AVATAR_WIDTH.scaled)

        avatarImage = AvatarImage()

        //  Create container image for avatar frame
        val imageContainerImage = UiFactory.factory.createScaledImage(Assets.instance().circleFrame, Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_AVATAR_FRAME_WIDTH.scaled)
        val imageContainer = Container<Actor>(imageContainerImage)

        imageContainer.prefSize(imageContainerImage.width)
        imageContainerImage.color = frameColor

        avatarCell = Container<Actor>(avatarImage)
        avatarCell.pad(0f)
        avatarCell.prefSize(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_AVATAR_WIDTH.scaled)

        val imageStack = Stack()
        imageStack.addActor(avatarCell)
        imageStack.addActor(imageContainer)

        val playerAvatarContainer = Container<Actor>(imageStack)
        playerAvatarContainer.setSize(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_IMAGE_CONTAINER_WIDTH.scaled, Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_AVATAR_WIDTH.scaled)
        playerAvatarContainer.right()

        playerImageTable.addActor(playerAvatarContainer)
        playerImageTable.addActor(rank)

        val font = Assets.instance().fonts.normal
        val nameActor: Label
        // Names the normal font can render get the scaled size and an ellipsis when too long;
        // other names fall back to a label created without either.
        if (UiFactory.factory.canRenderText(font, name)) {
            val playerLabel = UiFactory.factory.createLabel(name, Dimen.LEADERBOARD_ROW_TEXT_SIZE.scaled)
            playerLabel.setEllipsis("...")
            nameActor = playerLabel
        } else {
            nameActor = UiFactory.factory.createLabel(name)
        }

        val scoreActor = UiFactory.factory.createLabel(score.toString(), Dimen.RESULT_SCREEN_PLAYERS_ROUNDUP_TEXT_SIZE.scaled)

        // The badge column has a fixed width, the name column expands to take the spare width, and
        // the score sits on the right with equal spacing on both sides.
        add(playerImageTable)
                .width(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_IMAGE_CONTAINER_WIDTH.scaled)
                .spaceRight(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_IMAGE_CONTAINER_SPACE_RIGHT.scaled)
        add(nameActor).expandX().left().height(Dimen.RESULT_SCREEN_PLAYERS_ROUNDUP_ROW_HEIGHT.scaled).fillX()
        add(scoreActor).right().height(Dimen.RESULT_SCREEN_PLAYERS_ROUNDUP_ROW_HEIGHT.scaled)
                .spaceRight(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_IMAGE_CONTAINER_SPACE_RIGHT.scaled)
                .spaceLeft(Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_IMAGE_CONTAINER_SPACE_RIGHT.scaled)

        // A null avatar is passed on as an empty string; whenever the resulting URL is blank, the
        // placeholder branch runs instead of a download.
        val playerAvatar = ImageUrls.withAvatarSize(avatar ?: "", avatarWidth)
        if (playerAvatar.isNotBlank()) {
            // The avatar is hidden at once with a zero-duration action and fades in over 0.2
            // seconds once loading reports back; the fade is added through runOnMainThread rather
            // than on whatever thread runs the callback.
            avatarImage.addAction(Actions.alpha(0.0f, 0.0f, null))
            avatarImage.loadImage(playerAvatar) {
                runOnMainThread {
                    avatarImage.addAction(Actions.sequence(Actions.alpha(1f, 0.2f, null)))
                }
            }
        } else {
            //  Create default player image for rank player whits circle shadow, they will be used for not loaded avatar images
            val image = UiFactory.factory.createSpriteImage(Assets.instance().playerIcon, Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_AVATAR_PLACEHOLDER_WIDTH.scaled)
            image.color = rowColor

            // The placeholder icon, tinted with the row color, sits on a circle background, and
            // the cell shrinks to the icon's size.
            this.avatarCell.setBackground(UiFactory.factory.createSpriteImage(Assets.instance().circle, Dimen.RESULT_SCREEN_PlAYER_ROUNDUP_RANK_AVATAR_PLACEHOLDER_WIDTH.scaled).drawable, true)
            this.avatarCell.setActor(image)
            this.avatarCell.size(image.width, image.height)
        }
    }

    override fun onDispose() {
        super.onDispose()
    }

}
