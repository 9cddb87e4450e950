/*
 * Drives the add-question screen from start to end: it opens the screen from the home screen's
 * side menu, checks its texts and its hints popup, taps Send with nothing typed to see the prompt,
 * then fills four fields and sends again. It then asks the question service for the player's
 * questions and checks the last one. It also checks that GamePrefs recorded that question's id as
 * the pending one.
 */
package com.veldazo.mobile.game.mmquiz.screens.add.question;

import static com.veldazo.mobile.game.mmquiz.GameScreens.find;
import static com.veldazo.mobile.game.mmquiz.GameScreens.named;
import static com.veldazo.mobile.game.mmquiz.GameScreens.popup;
import static com.veldazo.mobile.game.mmquiz.GameScreens.read;
import static com.veldazo.mobile.game.mmquiz.GameScreens.tap;
import static com.veldazo.mobile.game.mmquiz.GameScreens.texts;
import static com.veldazo.mobile.game.mmquiz.GameScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.question.QuestionService;
import com.garbevik.multiplayer.to.factory.FactoryQuestionTO;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.screens.elements.AddQuestionHintsPopup;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import java.util.List;
import org.junit.Test;

/** A question written on the add-question screen, opened from the side menu, goes to the question factory of the server stand-in. */
public class AddQuestionScreenTest {

    @Test
    public void aQuestionWrittenFromTheSideMenuIsSubmittedAndListedAmongThePlayersQuestions() throws Exception {
        GameScreens.start();
        String player = GameScreens.player();
        // Set false because the home screen forces a sign-up popup on a player connected with
        // Facebook, and that popup would cover the side menu.
        GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false);
        GameScreens.show(MainScreen::new);
        GameScreens.sideMenu("add_question");
        // The side menu changes screens later, so the test waits for the new screen before the
        // cast below.
        GameScreens.until("add question screen", () -> Game.INSTANCE.getScreen() instanceof AddQuestionScreen);
        AddQuestionScreen screen = (AddQuestionScreen) Game.INSTANCE.getScreen();
        // The empty third text is the message line, which later carries the validation prompt.
        assertEquals(List.of("General", "How to write a good question", "", "Send"), read(() -> texts(screen.getStage().getRoot())));

        tap(read(() -> named("AddQuestionScreen-hints")));
        AddQuestionHintsPopup hintsPopup = popup(AddQuestionHintsPopup.class);
        List<String> hints = read(() -> texts(hintsPopup));
        // Only the first three hint lines are checked, so further lines may follow them.
        assertEquals(List.of("A good question", "- uses normal letter case", "- does not ask the player to do anything"), hints.subList(0, 3));
        tap(read(() -> named("PopupTable-closeButton")));
        // The popup must be gone before the screen's fields are read and tapped.
        GameScreens.untilNoPopup();

        // Collected once, in stage order: the question, the right answer, then the wrong answers,
        // one of which is left blank.
        List<TextField> fields = read(() -> find(screen.getStage().getRoot(), TextField.class));
        tap(read(() -> named("AddQuestionScreen-submit")));
        // Sending with every field empty keeps the screen open and puts the prompt into the
        // message line.
        assertEquals("Type your question", read(() -> texts(screen.getStage().getRoot())).get(2));
        type(fields.get(0), "Which planet is the largest?");
        type(fields.get(1), "Jupiter");
        type(fields.get(2), "Mars");
        type(fields.get(3), "Venus");
        tap(read(() -> named("AddQuestionScreen-submit")));
        // The second send succeeds and returns to the home screen, which must happen before the
        // server is asked for the questions.
        GameScreens.until("home screen", () -> Game.INSTANCE.getScreen() instanceof MainScreen);

        // listed among the player's questions, left to complete (one wrong answer is blank), and pending for the question check
        List<FactoryQuestionTO> questions = GenericServiceFactory.getInstance(QuestionService.class).getQuestions(player).blockingFirst();
        // The last entry is taken as the new one, so this relies on the service listing questions
        // in the order they were created.
        FactoryQuestionTO submitted = questions.get(questions.size() - 1);
        assertEquals("TO_COMPLETE", submitted.getQuestionStatus());
        // The pending id is kept as a string, so the numeric id is compared through
        // String.valueOf.
        assertEquals(String.valueOf(submitted.getQuestionId()), GamePrefs.INSTANCE.getString(AccountKeys.pendingQuestionIdKey()));
    }
}
