/*
 * Builds a three-question round from JSON, puts QuestionResultPopup alone on a fresh Stage, swipes
 * it once each way and checks the question indexes the swipes post as IndexWrapper events, in
 * order. The rule records only IndexWrapper.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.garbevik.multiplayer.to.QuestionTO;
import com.garbevik.multiplayer.to.result.QuestionResultNewTO;
import com.squareup.moshi.Moshi;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.ImageDownloader;
import com.veldazo.mobile.game.mmquiz.data.QuestionResultInfo;
import com.veldazo.mobile.game.mmquiz.model.IndexWrapper;
import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The round review popup, on a stage of its own. */
public class QuestionResultPopupTest {
    @Rule
    public final GameScreens.Posted bus = new GameScreens.Posted(IndexWrapper.class);

    /** A swipe to the right goes back a question, one to the left on to the next. */
    @Test
    public void swipesTurnToTheQuestionTheyPointTo() throws Exception {
        // The popup needs the started game, for example its assets.
        GameScreens.start();
        Moshi moshi = new Moshi.Builder().build();
        List<QuestionResultInfo> round = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            // Questions get ids 1 to 3 and content "Q1" to "Q3". Each result carries only its
            // question id, and the third argument is null.
            round.add(new QuestionResultInfo(moshi.adapter(QuestionTO.class).fromJson("{\"id\":" + id + ",\"questionContent\":\"Q"
                    + id + "\",\"correctAnswer\":\"a\",\"answerB\":\"b\",\"answerC\":\"c\",\"answerD\":\"d\"}"),
                    moshi.adapter(QuestionResultNewTO.class).fromJson("{\"questionId\":" + id + "}"), null));
        }
        HeadlessGdx.run(() -> {
            Stage stage = new Stage();
            // A right swipe from the popup's starting question yields index 0. The left swipe
            // after it yields 1.
            QuestionResultPopup popup = new QuestionResultPopup(round, new ImageDownloader(List.of(), 100), Color.RED, 1);
            popup.setBounds(0, 0, 480, 600);
            stage.addActor(popup);
            swipe(stage, 100, 400);
            swipe(stage, 400, 100);
            // Disposed on the game thread, after both swipes have posted.
            stage.dispose();
        });
        // Compares the posted indexes in the order posted, so a swapped direction fails.
        assertEquals(List.of(0, 1), bus.events.stream().map(event -> ((IndexWrapper) event).index).toList());
    }

    private static void swipe(Stage stage, int fromX, int toX) {
        // Stage points at y 300 are turned into screen coordinates, because Stage's input methods
        // take screen coordinates, with y flipped.
        Vector2 from = stage.stageToScreenCoordinates(new Vector2(fromX, 300));
        Vector2 to = stage.stageToScreenCoordinates(new Vector2(toX, 300));
        stage.touchDown((int) from.x, (int) from.y, 0, 0);
        // Five drags, each a fifth of the way. When stage and screen scale match, 100 to 400 drags
        // to 160, 220, 280, 340 and 400.
        for (int step = 1; step <= 5; step++) stage.touchDragged((int) (from.x + (to.x - from.x) * step / 5), (int) from.y, 0);
        stage.touchUp((int) to.x, (int) to.y, 0, 0);
    }
}
