/*
 * Runs the closing part of the pull-up transition on actors owned by PlayWithFriendsPopup, which
 * passes them in once at construction. Each call to playIntroAnimation queues 0.4-second actions.
 * They shrink the header to 0.66 scale, raise the three figure containers, slide and fade out the
 * texts, the more icon and the lines, and reveal and grow the hidden table. Actions are added, not
 * replaced, so a second call stacks a second set of relative moves.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel

/**
 * Holds references only. It creates no actors and changes nothing until playIntroAnimation runs.
 */
class PlayWithFriendsPopupIntro(private val headerContainer: Container<Actor>, private val front: Container<Actor>, private val back: Container<Actor>, private val girl: Container<Actor>, private val h2: DistanceFieldLabel, private val h3: DistanceFieldLabel, private val h4: DistanceFieldLabel, private val moreButton: Image, private val scrollLabel: DistanceFieldLabel, private val lines: Container<Actor>, private val table: Container<Actor>) {


    /**
     * Every move uses pow3Out over 0.4 s. The fades finish in 0.2 s, so each text is invisible
     * before its move ends. The moves are relative, so the end positions depend on where the drag
     * left each actor.
     */
    fun playIntroAnimation() {
        val textsMove = Dimen.PLAY_WITH_FRIENDS_POPUP_TEXTS_MOVE_X.hp
        headerContainer.addAction(Actions.scaleTo(0.66f, 0.66f, 0.4f, Interpolation.pow3Out))
        front.addAction(Actions.moveBy(0f, Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_FRONT_ANIM_MOVE_X.hp, 0.4f, Interpolation.pow3Out))
        back.addAction(Actions.moveBy(0f, Dimen.PLAY_WITH_FRIENDS_POPUP_GUY_BACK_ANIM_MOVE_X.hp, 0.4f, Interpolation.pow3Out))
        girl.addAction(Actions.moveBy(0f, Dimen.PLAY_WITH_FRIENDS_POPUP_GIRL_ANIM_MOVE_X.hp, 0.4f, Interpolation.pow3Out))
        h2.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
        h3.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
        h4.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
        moreButton.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
        scrollLabel.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))
        lines.addAction(Actions.parallel(Actions.moveBy(0f, textsMove, 0.4f, Interpolation.pow3Out), Actions.alpha(0f, 0.2f, null)))

        // Visibility is set before the resize starts, so the height animation shows from its first
        // frame.
        table.isVisible = true
        table.addAction(Actions.sizeTo(table.width, Dimen.PLAY_WITH_FRIENDS_BOTTOM_CONTAINER_MOVE_X.hp, 0.4f))
    }
}
