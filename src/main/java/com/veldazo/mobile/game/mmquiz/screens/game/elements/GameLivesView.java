/*
 * Drains a heart icon by a third each time a question ends without a correct answer. An
 * AnswerRecord sets the answered flag, and the next QuestionResultEvent reads and clears it, so
 * the answer event must arrive before the result event of the same question.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements;

import com.squareup.otto.Subscribe;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.model.AnswerRecord;
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent;
import com.veldazo.mobile.game.mmquiz.widgets.LivesElement;
import com.veldazo.mobile.game.mmquiz.screens.elements.HeartIcon;

public class GameLivesView extends LivesElement {


    private boolean answered;
    private int wrongAnswers;

    private final HeartIcon heartIcon = new HeartIcon(false);

    public GameLivesView() {
        super();

        // A centred origin makes the scale pulse shrink toward the middle instead of toward a
        // corner.
        heartIcon.setOrigin(Align.center);
        Container container = new Container<>(heartIcon);

        container.prefSize(Dimen.GAME_SCREEN_TOP_BAR_COINS_AND_HEARTS_ICON_HEIGHT.scaled, Dimen.GAME_SCREEN_TOP_BAR_COINS_AND_HEARTS_ICON_HEIGHT.scaled);

        addActor(container);

    }

    @Subscribe
    public void onQuestionEnd(QuestionResultEvent questionResultEvent) {
        if (!answered) {
            wrongAnswers++;

            // One miss gives a fill of 2/3, two give 1/3 and three give 0.
            heartIcon.setFillLevel(1 - (((float) wrongAnswers) / 3.0F));

            // A brief shrink to 90% and a return over 0.3 s mark the lost third.
            heartIcon.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f, null), Actions.scaleTo(1f, 1f, 0.3f, null)));
        }
        // The flag is reset so that a question with no AnswerRecord counts as a miss.
        answered = false;
    }

    @Subscribe
    public void onAsnwered(AnswerRecord answerRecord) {
        // A wrong answer leaves the flag false, so it drains the heart just as no answer does.
        answered = answerRecord.correct;
    }

    @Override
    public void onPause() {
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        EventBus.register(this);
    }

    @Override
    public void onShow() {
        EventBus.register(this);
    }

}
