/*
 * Builds a popup frame: a close button that overhangs the top-right corner of a background table,
 * whose single empty cell takes the popup's content. Touching the close button posts an IdleEvent
 * and calls onCloseListener. Touches on the background table are consumed there. While the table
 * is registered on the EventBus (onShow and onResume register it; onPause, onHide and onDispose
 * unregister it), RoundResult and CountWrapper events reposition it, as does every layout pass.
 * positionPopup always animates to the same target from the current state, so repeated triggers
 * are harmless.
 */
package com.veldazo.mobile.game.mmquiz.screens

import com.squareup.otto.Subscribe
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.model.CountWrapper
import com.veldazo.mobile.game.mmquiz.model.IdleEvent
import com.veldazo.mobile.game.mmquiz.model.RoundResult
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import kotlin.math.max

class PopupTable: Table(), Lifecycle {

    companion object {
        private val LOG = Logger(PopupTable::class.java, Logger.LogLevel.WARN)
    }

    val closeButton: Image

    private val innerCell: Cell<*>
    /** The cell that holds the popup's content. */
    val contentCell get() = innerCell

    var onCloseListener: (() -> Unit)? = null

    init {
        setHeight(Gdx.graphics.getHeight().toFloat())

        closeButton = UiFactory.createSpriteImage(Assets.instance().closeButton, Dimen.CLOSE_BUTTON_HEIGHT.hp)
        closeButton.name = "PopupTable-closeButton"
        closeButton.addListener(object: ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float,
                                   pointer: Int, button: Int): Boolean {
                EventBus.post(IdleEvent())
                onCloseListener?.invoke()
                // Stopping the event keeps the touch from bubbling up to listeners on this table
                // or its ancestors.
                event!!.stop()
                return true
            }
        })
        // The negative bottom padding pulls the inner table up by half the button's height, so the
        // button straddles its top edge. The negative right padding pushes the button past the
        // right edge by one standard padding.
        add<Image>(closeButton)
                .expandX().right()
                .size(closeButton.getWidth(), closeButton.getHeight())
                .padBottom(-Dimen.CLOSE_BUTTON_HEIGHT.hp / 2f)
                .padRight(-Dimen.STANDARD_PADDING.hp).row()

        val innerTable = Table()
        innerTable.background = UiFactory.createAtlasImage(Assets.instance().popupBckg)
        innerTable.pad(Dimen.STANDARD_PADDING.hp)
        // The top padding is doubled relative to the other sides; with a standard padding of 20 it
        // becomes 40.
        innerTable.padTop(innerTable.padTop * 2f)
        innerTable.setHeight(Gdx.graphics.getHeight().toFloat())
        // The cell is left empty here; callers fill it through contentCell.
        innerCell = innerTable.add()
        innerTable.row()
        add<Table>(innerTable).expandX().fillX()
        innerTable.touchable = Touchable.enabled
        innerTable.name = "PopupTable-innerTable"
        innerTable.addListener(object: ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float,
                                   pointer: Int, button: Int): Boolean {
                // Consuming touches on the panel means only the close button reacts to a touch,
                // not anything behind the popup.
                event!!.stop()
                return true
            }
        })

        // The inner table was added after the button, so without this it would draw over the
        // overlapping half of the button.
        closeButton.toFront()
    }

    @Subscribe
    fun onPopupContentChangedEvent(event: RoundResult) {
        positionPopup()
    }

    private var topOffset = 0
    private var bottomInset = 0

    @Subscribe
    fun onWindowSizeChangedEvent(event: CountWrapper) {
        // For example, getHeight() of 1920 and a count of 300 give topOffset 1620 and bottomInset 300.
        topOffset = Gdx.graphics.getHeight() - event.count
        bottomInset = event.count
        positionPopup()
    }

    /** Animates the popup to the horizontal centre, vertically centred but not below the bottom inset. */
    private fun positionPopup() {
        // Centred unless that sits below bottomInset: getHeight() 1000, prefHeight 800, bottomInset 300
        // gives max(100, 300) = 300.
        val y = max((Gdx.graphics.getHeight() - prefHeight) / 2f, bottomInset.toFloat())
        // This removes every pending action, so a move still in flight is replaced rather than
        // stacked with a new one.
        clearActions()
        // The x value centres the popup: a screenWidth of 1080 and a width of 900 give 90.
        addAction(Actions.moveTo(0.5f * (ScreenMetrics.screenWidth - width), y,
                0.2f, Interpolation.pow2))
    }

    override fun layout() {
        super.layout()
        // Repositioning after layout keeps y in step with the new prefHeight.
        positionPopup()
    }

    override fun positionChanged() {
        super.positionChanged()
    }

    override fun onPause() {
        EventBus.unregister(this)
    }

    override fun onResume() {
        EventBus.register(this)
    }

    override fun onShow() {
        EventBus.register(this)
    }

    override fun onHide() {
        EventBus.unregister(this)
    }

    override fun onDispose() {
        EventBus.unregister(this)
    }
}
