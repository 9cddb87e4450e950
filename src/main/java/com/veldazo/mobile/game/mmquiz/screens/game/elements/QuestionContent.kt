/*
 * Draws the question's picture area and a players-left badge, and updates both from bus events.
 * Each QuestionRecord clears the picture and shows the category icon. When the question has a
 * picture URL, it asks the downloader for a texture by question id and swaps it in on the main
 * thread. Each QuestionResultEvent rewrites the badge counts. The badge is not a child actor:
 * draw() places it at the top-right corner and draws it after the table in every frame.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Scaling
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ImageDownloader
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.ScreenElement

/**
 * The picture above the question: the question's own picture once downloaded, else the category's
 * icon; beside it the players-left badge, which starts at playersLeft and follows each result
 * (players still playing, and those just out).
 */
class QuestionContent(private val imageDownloader: ImageDownloader, categoryColor: Color, categoryName: String,
                      playersLeft: Int) : ScreenElement() {
    /**
     * The region name is built from categoryName, so the atlas must hold a category_icon_ region
     * for every category passed in.
     */
    private val categoryIcon = UiFactory.createSpriteImage(Assets.instance().getRegion("category_icon_$categoryName"),
            Dimen.GAME_SCREEN_QUESTION_IMAGE_CONTAINER_CATEGORY_ICON_SIZE.hp)
    private val picture = Image().apply { setScaling(Scaling.fit) }
    private val badge = PlayersLeftViewSprite(categoryColor, playersLeft, Color.valueOf("ff0e6c"))
    /**
     * Computed once and used in draw() to inset the badge by its own size from the top-right
     * corner.
     */
    private val badgeSize = Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.hp

    init {
        touchable = Touchable.disabled
        add(Container(categoryIcon))
        add(Container(picture).size(Dimen.GAME_SCREEN_QUESTION_IMAGE_WIDTH.hp, Dimen.GAME_SCREEN_QUESTION_IMAGE_HEIGHT.hp)
                .pad(Dimen.GAME_SCREEN_QUESTION_IMAGE_CONTAINER_PADDING.hp))
    }

    @Subscribe
    fun onQuestionStart(event: QuestionRecord) = runOnMainThread {
        val question = event.question
        // Clearing first keeps the previous question's picture from showing while the new one
        // loads, or at all when the new question has none.
        picture.drawable = null
        categoryIcon.isVisible = true
        if (!question.pictureUrl.isNullOrBlank()) {
            // A null texture leaves the category icon showing. A non-null one replaces it through
            // runOnMainThread, where the widgets are changed.
            imageDownloader.getTexture(question.id) { texture ->
                if (texture != null) runOnMainThread {
                    picture.drawable = TextureRegionDrawable(TextureRegion(texture))
                    categoryIcon.isVisible = false
                }
            }
        }
    }

    @Subscribe
    fun onQuestionEnd(event: QuestionResultEvent) {
        // The first text is the number still playing and the second is prefixed with a minus, so 7
        // still playing and 3 removed read 7 and -3.
        badge.setLeftText("${event.result.playersStillPlaying.size}")
        badge.setOutText("-${event.result.playersRemoved.size}")
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // The position is recomputed every frame, so the badge follows the table when it moves or
        // resizes. With x 0, width 300 and badgeSize 40, the badge sits at x 260.
        badge.containerPosition.set(x + width - badgeSize, y + height - badgeSize)
        // Multiplying by this table's alpha makes the badge fade along with the table.
        badge.draw(batch, parentAlpha * color.a)
    }

    override fun onShow() = EventBus.register(this)
    override fun onResume() = EventBus.register(this)
    override fun onPause() = EventBus.unregister(this)
    override fun onDispose() = EventBus.unregister(this)
}
