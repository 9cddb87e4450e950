/*
 * Plays whole matches through the game's screens while the test listens on the event bus for
 * question starts, question results and coin changes. play joins the newest pending room through
 * joinNewestRoom and adds a second player over REST. It then loops: wait until the buttons show
 * the started question's correct answer, tap a right or wrong one, have the other player answer,
 * and stop when the result screen appears. The tests then check the result with assertResult,
 * follow its popups and tiles, and compare what SharedStandIn recorded. JUnit makes a new instance
 * per test, so the event lists are per test, while the game and its system properties are shared
 * by the whole class.
 */
package com.veldazo.mobile.game.mmquiz.screens.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.room.RoomService;
import com.garbevik.multiplayer.to.AnswerVariant;
import com.garbevik.multiplayer.to.RoomTO;
import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.android.geo.CountryCodeCache;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.screens.add.question.AddQuestionScreen;
import com.veldazo.mobile.game.mmquiz.screens.elements.AddQuestionToThisCategoryPopup;
import com.veldazo.mobile.game.mmquiz.screens.elements.CategorySurveyPopup;
import com.veldazo.mobile.game.mmquiz.screens.leaderboards.LeaderboardScreen;
import com.veldazo.mobile.game.mmquiz.screens.livestats.LiveStatsScreen;
import com.veldazo.mobile.game.mmquiz.screens.livestats.LiveStatsScreenTest;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import com.veldazo.mobile.game.mmquiz.screens.main.elements.CategoryProgressBar;
import com.veldazo.mobile.game.mmquiz.screens.main.elements.CategoryProgressBarTest;
import com.veldazo.mobile.game.mmquiz.screens.shop.GenericPopup;
import com.veldazo.mobile.game.mmquiz.screens.profile.ProfileScreen;
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.achievements.AchievementRow;
import com.veldazo.mobile.game.mmquiz.analytics.AnalyticsListener;
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore;
import com.veldazo.mobile.game.mmquiz.assets.PowerUp;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.model.Notification2;
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord;
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent;
import com.veldazo.mobile.game.mmquiz.model.RoomSlot;
import com.veldazo.mobile.game.mmquiz.screens.game.elements.AnswerButtons;
import com.veldazo.mobile.game.mmquiz.screens.result.ResultScreen;
import com.veldazo.mobile.game.mmquiz.screens.result.elements.CircleStatisticView;
import com.veldazo.mobile.game.mmquiz.screens.result.elements.QuestionReportPopup;
import com.veldazo.mobile.game.mmquiz.screens.result.elements.QuestionResultPopup;
import com.veldazo.mobile.game.mmquiz.screens.result.elements.ThankYouPopup;
import com.veldazo.mobile.game.mmquiz.screens.waiting.WaitingScreen;
import com.veldazo.mobile.game.mmquiz.widgets.ToastQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.server.SharedStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import static com.veldazo.mobile.game.mmquiz.GameScreens.back;
import static com.veldazo.mobile.game.mmquiz.GameScreens.find;
import static com.veldazo.mobile.game.mmquiz.GameScreens.named;
import static com.veldazo.mobile.game.mmquiz.GameScreens.popup;
import static com.veldazo.mobile.game.mmquiz.GameScreens.read;
import static com.veldazo.mobile.game.mmquiz.GameScreens.tap;
import static com.veldazo.mobile.game.mmquiz.GameScreens.texts;
import static com.veldazo.mobile.game.mmquiz.GameScreens.until;
import static com.veldazo.mobile.game.mmquiz.GameScreens.untilNoPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Whole matches against the server stand-in through the game's own screens, on the headless backend: join from the
 * waiting screen, wait for the room to start, answer each question by tapping its answer button, and read the result
 * screen; the match schedule runs at a fifth of its speed on both sides (quiz.timeScale, quiz.standin.timeScale).
 */
public class MatchTest {
    /**
     * Every property startGame sets; they are cleared after the class so that other test classes
     * run at normal speed.
     */
    private static final String[] SETTINGS = {"quiz.timeScale", "quiz.standin.timeScale", "quiz.standin.roomWait"};
    /**
     * Question starts queue up here; play peeks at the head to match it against the shown buttons
     * and removes it once answered.
     */
    private final ConcurrentLinkedQueue<QuestionRecord> started = new ConcurrentLinkedQueue<>();
    /**
     * Synchronized lists, since the bus handlers may add to them from another thread while the
     * test reads.
     */
    private final List<QuestionResultEvent> results = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> coinChanges = Collections.synchronizedList(new ArrayList<>());
    /**
     * Baseline for onCoinsChanged, taken when the instance is made, that is, once per test.
     */
    private int coins = CoinsStore.INSTANCE.getCoins();
    private RoomTO room;
    /** A hint used in the first question, if any. */
    private PowerUp hint;

    @BeforeClass
    public static void startGame() throws Exception {
        // Set before the game starts, so the schedule uses them from the first room on.
        System.setProperty("quiz.timeScale", "0.2");
        System.setProperty("quiz.standin.timeScale", "0.2");
        System.setProperty("quiz.standin.roomWait", "3000");
        com.veldazo.mobile.game.mmquiz.GameScreens.start();
    }

    @AfterClass
    public static void restoreSettings() {
        for (String setting : SETTINGS) System.clearProperty(setting);
    }

    @Subscribe
    public void onQuestionStart(QuestionRecord event) {
        started.add(event);
    }

    @Subscribe
    public void onQuestionEnd(QuestionResultEvent event) {
        results.add(event);
    }

    /** Each change of the stored coins, as CoinsStore announces it. */
    @Subscribe
    public synchronized void onCoinsChanged(Notification2 event) {
        // Synchronized so that two notifications cannot share one baseline; for example, coins
        // going from 100 to 120 records +20 and makes 120 the new baseline.
        int now = CoinsStore.INSTANCE.getCoins();
        coinChanges.add(now - coins);
        coins = now;
    }

    /**
     * An eliminated player is asked about the category (once a day), reviews a round (rated and reported), and the
     * leaderboard and achievement tiles open their screens, whose back comes to the result again.
     */
    @Test
    public void threeMissesEliminateThePlayerWhoseResultLeadsToTheSurveyReviewLeaderboardAndAchievements() {
        // A last run of 0 makes the once-a-day category survey due at this match's end.
        timedEventLastRun("CategorySurveyPopup", 0);
        // Progress of the 20-right-answers achievement before the match, read to predict the
        // percentage shown afterwards.
        float rightAnswers = new KeyValueStore("StatsAchievements").getFloat("CorrectAnswerAchievement_20.0", 0f);
        // Right, wrong, right, wrong, wrong: the third miss ends the match after five questions.
        ResultScreen result = play(new boolean[]{true, false, true, false, false}, false);
        assertEquals(5, results.size());
        // the server's coins for two correct answers (achievement rewards may come beside them)
        assertTrue(coinChanges.toString(), coinChanges.contains(20));
        assertResult(result, "You are out", 20, 2);

        // The count before the tap, so the new opinion is found by index whatever earlier tests
        // left.
        int opinions = SharedStandIn.opinions().size();
        popup(CategorySurveyPopup.class);
        tap(read(() -> named("CategorySurveyPopup-answerLabelContainer")));
        until("the opinion", () -> SharedStandIn.opinions().size() == opinions + 1);
        // The opinion carries this room's category id.
        assertEquals(String.valueOf(room.getCategoryTO().getId()), SharedStandIn.opinions().get(opinions).get("categoryId"));
        untilNoPopup();

        // the first round's review: rated and reported
        long first = results.get(0).getResult().getQuestionId();
        // The first question's ratings before the review; the rate-up tap must raise the first
        // count by one.
        int[] before = SharedStandIn.ratings(first);
        tap(read(() -> named("RoundsStatsTable")));
        QuestionResultPopup review = popup(QuestionResultPopup.class);
        AnswerButtons reviewed = read(() -> find(review, AnswerButtons.class).get(0));
        // The first answer was right, so in the review the correct answer's button wears the
        // correct colour.
        assertEquals("the player's right answer", reviewed.getCorrectColor(), read(() -> reviewed.getButtons().get(AnswerVariant.CORRECT).getColor()));
        tap(read(() -> named("QuestionResultPopup-rateUpContainer")));
        until("the rating", () -> SharedStandIn.ratings(first)[0] == before[0] + 1);
        int reports = SharedStandIn.reports().size();
        tap(read(() -> named("QuestionResultPopup-reportQuestionContainer")));
        popup(QuestionReportPopup.class);
        tap(read(() -> named("QuestionReportPopup-container")));
        popup(ThankYouPopup.class);
        // The report is counted by the time ThankYouPopup shows, so it is checked without polling.
        assertEquals(reports + 1, SharedStandIn.reports().size());
        assertEquals(String.valueOf(first), SharedStandIn.reports().get(reports).get("questionId"));
        tap(read(() -> named("ThankYouPopup")));
        untilNoPopup();

        tap(read(() -> named("TilesGroup-leaderboardsTile")));
        until("the category's leaderboard", () -> Game.getCurrentScreen() instanceof LeaderboardScreen);
        back();
        // back from the leaderboard must return to this result screen, not to the home screen.
        until("the result again", () -> Game.getCurrentScreen() instanceof ResultScreen);
        tap(read(() -> named("TilesGroup-AchievementsTile")));
        until("the achievements", () -> Game.getCurrentScreen() instanceof ProfileScreen && !find(AchievementRow.class).isEmpty());
        // Student (20 right answers) counted this match's two from the game's start on
        String student = (int) (Math.min(rightAnswers + 2, 20) * 5) + "%";
        assertTrue(student, read(() -> texts(find(AchievementRow.class).get(0))).containsAll(List.of("Student", student)));
        back();
        until("the result again", () -> Game.getCurrentScreen() instanceof ResultScreen);
    }

    /**
     * A winner who had the day's survey is invited (once a week) to add a question to the category, and can; the live
     * stats count the match's room, answers and coins. A hint used on the way reaches the analytics.
     */
    @Test
    public void allRightAnswersWinTheMatchAndTheWinnerIsInvitedToAddAQuestionToTheCategory() {
        // a country no other test plays in: its tiles count this match's answers only
        CountryCodeCache.INSTANCE.setCachedCountryCode("NZ");
        // The survey is marked as just run, so it stays away and the add-question invitation, due
        // from a last run of 0, comes up instead.
        timedEventLastRun("CategorySurveyPopup", System.currentTimeMillis());
        timedEventLastRun("AddQuestionToThisCategoryPopup", 0);
        boolean[] answers = new boolean[10];
        Arrays.fill(answers, true);
        HeadlessGdx.run(() -> CoinsStore.INSTANCE.addCoins(20));
        hint = PowerUp.HINT_ELIMINATE_WRONG_ANSWER;
        // the listener tracks through the platform's tracker, as the Android launcher sets it up with its own
        AnalyticsListener.INSTANCE.tracker = Game.INSTANCE.analytics();
        List<String> tracked = com.veldazo.mobile.game.mmquiz.GameScreens.platformLog();
        // Registered only around the match and unregistered in finally, so no later test's events
        // reach the analytics.
        EventBus.register(AnalyticsListener.INSTANCE);
        ResultScreen result;
        try {
            result = play(answers, true);
        } finally {
            EventBus.unregister(AnalyticsListener.INSTANCE);
        }
        assertTrue(tracked.toString(), tracked.contains("analytics: Hint / Use / HINT_ELIMINATE_WRONG_ANSWER"));
        assertEquals(10, results.size());
        // the server's coins for ten correct answers and the win: 10 each and 50 for first place
        assertTrue(coinChanges.toString(), coinChanges.contains(150));
        // The header, the +150 and the ten correct answers on the screen.
        assertResult(result, "You won!", 150, 10);

        AddQuestionToThisCategoryPopup invitation = popup(AddQuestionToThisCategoryPopup.class);
        // The invitation's accept control is the actor inside it named GenericPopup.
        tap(read(() -> find(invitation, Actor.class).stream().filter(actor -> "GenericPopup".equals(actor.getName())).findFirst().get()));
        until("the question form for the category", () -> Game.getCurrentScreen() instanceof AddQuestionScreen);
        // The category's name on the form shows that it was opened for this room's category.
        assertTrue(read(() -> texts(((AddQuestionScreen) Game.getCurrentScreen()).stage().getRoot())).contains(room.getCategoryTO().getName()));

        com.veldazo.mobile.game.mmquiz.GameScreens.show(LiveStatsScreen::new);
        // Maps each tile's title to its shown value.
        Map<String, String> tiles = LiveStatsScreenTest.tiles();
        assertEquals("10", tiles.get("Answers in the last hour"));
        assertEquals("100%", tiles.get("Answers in the last 24 hours"));
        // Games and coins only get lower bounds, since other rooms and tests can add to them.
        assertTrue(tiles.toString(), Integer.parseInt(tiles.get("Games today")) > 0 && Integer.parseInt(tiles.get("Coins earned in the last hour")) >= 150);
    }

    /** A player who leaves the app during a match has left the game: told so on coming back, then sent home. */
    @Test
    public void aMatchLeftByPausingTheAppEndsWithTheLeftGamePopupThenHome() {
        joinNewestRoom();
        until("the match", () -> Game.getCurrentScreen() instanceof GameScreen);
        // Pausing and resuming while the match screen is up acts like leaving the app and coming
        // back.
        HeadlessGdx.run(() -> {
            Game.INSTANCE.pause();
            Game.INSTANCE.resume();
        });
        GenericPopup popup = popup(GenericPopup.class);
        assertEquals("You have left the game", read(() -> texts(popup)).get(0));
        // Tapping the popup's GenericPopup actor closes it and leads home.
        tap(read(() -> popup.findActor("GenericPopup")));
        until("the home screen", () -> Game.getCurrentScreen() instanceof MainScreen);
    }

    /** On a phone in German the home screen shows the German rooms, flagged; a tap on a room that just opened plays it. */
    @Test
    public void aPlayerInGermanPlaysAFlaggedGermanRoomFromTheHomeScreen() {
        Locale locale = Locale.getDefault();
        // The default locale is saved first and restored in finally, so later tests keep the one
        // they started with.
        Locale.setDefault(Locale.GERMANY);
        try {
            CategoryProgressBarTest.setLives(5);
            com.veldazo.mobile.game.mmquiz.GameScreens.show(MainScreen::new);
            // The home screen is ready once it shows three room bars, the German rooms.
            until("German rooms", () -> find(CategoryProgressBar.class).size() == 3);
            long open = read(() -> roomId(newestBar()));
            // As in joinNewestRoom, the test waits for a room newer than the one open now, so the
            // tap comes well before that room starts.
            until("a new room", () -> roomId(newestBar()) > open);
            CategoryProgressBar bar = read(MatchTest::newestBar);
            // The flag is the image whose grandparent is visible and whose atlas region is named
            // de_flag.
            assertTrue("the German flag", read(() -> find(bar, Image.class).stream().anyMatch(image -> image.getParent().getParent().isVisible()
                    && image.getDrawable() instanceof TextureRegionDrawable && ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name.equals("de_flag"))));
            tap(bar);
            until("the match", () -> Game.getCurrentScreen() instanceof GameScreen);
            // no answer three times: out
            until("the result", () -> Game.getCurrentScreen() instanceof ResultScreen
                    && texts(Game.getCurrentScreen().stage().getRoot()).contains("You are out"));
            // the match's toasts are gone before another test shows its screen
            until("no toast", () -> find(ToastQueue.class).stream().allMatch(queue -> queue.getMQueue().isEmpty()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static CategoryProgressBar newestBar() {
        // The bar with the highest room id; get() throws if no bar is on screen.
        return find(CategoryProgressBar.class).stream().max(Comparator.comparingLong(MatchTest::roomId)).get();
    }

    private static long roomId(CategoryProgressBar bar) {
        try {
            // roomId is a private field of CategoryProgressBar, so it is read by reflection and
            // unboxed as a long.
            Field roomId = CategoryProgressBar.class.getDeclaredField("roomId");
            roomId.setAccessible(true);
            return (long) roomId.get(bar);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets when the game last showed a once-a-while popup, as shouldRun keeps it. */
    private static void timedEventLastRun(String name, long millis) {
        // The key is TIME_INTERVAL_EVENT's name followed by the popup's name, and the time is
        // stored as a string of milliseconds: 0 makes the popup due, the current time makes it not
        // due.
        HeadlessGdx.run(() -> GamePrefs.INSTANCE.put(GamePrefs.PrefKey.TIME_INTERVAL_EVENT.name() + name, String.valueOf(millis)));
    }

    /**
     * Plays one match in the newest pending room, tapping the right answer where answers says so and a wrong one
     * elsewhere. A second player joins over REST and answers right but slowly (the first question wrong if it
     * missesOnce): the match goes on while the player is in it, however the bots fare.
     */
    private ResultScreen play(boolean[] answers, boolean missesOnce) {
        RoomService rooms = GenericServiceFactory.getInstance(RoomService.class);
        // A new id per match through nanoTime, so the server sees a second player it has not met.
        String other = "PLAYER:match-test-" + System.nanoTime();
        // Subscribed for the whole match so that every start and result reaches this instance;
        // unsubscribed in finally even when a wait fails.
        EventBus.register(this);
        try {
            joinNewestRoom();
            rooms.join(room.getRoomId(), other, "en", "DE", null, null).blockingFirst();
            // No upper bound: only the result screen ends the loop, and entries of answers beyond
            // the match's last question are never used.
            for (int question = 0; ; question++) {
                // a frame after the start, the question's answers are laid out on the game screen
                boolean more = question < answers.length;
                // Once the answers run out, only the result screen ends the wait; otherwise the
                // buttons must show the head event's correct answer, so the tap lands on the
                // question just started and not on the one before.
                until("a question or the result", () -> Game.getCurrentScreen() instanceof ResultScreen
                        || more && Game.getCurrentScreen() instanceof GameScreen && started.peek() != null
                        && find(AnswerButtons.class).get(0).correctAnswerLabel.getText().toString().equals(started.peek().question.getCorrectAnswer()));
                if (Game.getCurrentScreen() instanceof ResultScreen) return (ResultScreen) Game.getCurrentScreen();
                // Removed from the queue only now, after it has matched the screen.
                QuestionRecord next = started.poll();
                if (question == 0 && hint != null) tap(read(() -> named("HintsBar-" + hint)));
                AnswerButtons buttons = read(() -> find(AnswerButtons.class).get(0));
                // B is tapped as the wrong answer and CORRECT as the right one.
                tap(buttons.getButtons().get(answers[question] ? AnswerVariant.CORRECT : AnswerVariant.B));
                // onErrorReturnItem turns a refused answer into "late", so the other player's
                // failure never stops the loop.
                rooms.answer(room.getRoomId(), other, next.question.getId(), 8000,
                        question == 0 && missesOnce ? AnswerVariant.C : AnswerVariant.CORRECT).onErrorReturnItem("late").blockingFirst();
            }
        } finally {
            EventBus.unregister(this);
        }
    }

    /** Joins the newest pending room from the waiting screen, as a tap on its bar does. */
    private void joinNewestRoom() {
        // the home screen waits for the broker too: a room's topics are subscribed once, when it is joined
        until("MQTT connection", () -> Game.mqtt() != null && Game.mqtt().getClient().isConnected());
        // the newest room may be about to start (when roomWait is shortened, the pending rooms start together): the test
        // waits for a room to open, so that the game's join and the second player's come a whole roomWait before the start
        long open = newestPendingRoom().getRoomId();
        // room is assigned inside the poll, so it holds the new room when the wait ends.
        until("a new room", () -> (room = newestPendingRoom()).getRoomId() != open);
        com.veldazo.mobile.game.mmquiz.GameScreens.show(() -> new WaitingScreen(Game.INSTANCE,
                new RoomSlot(room, room.getPlayersCount()), Collections.emptyList()));
    }

    private static RoomTO newestPendingRoom() {
        // The last pending room is taken as the newest; an empty list throws.
        List<RoomTO> pending = GenericServiceFactory.getInstance(RoomService.class).currentRooms().blockingFirst().getPendingRooms();
        return pending.get(pending.size() - 1);
    }

    /** The screen's header, the coins the server gave and the correct answers it counted, once they have counted up. */
    private static void assertResult(ResultScreen result, String header, int coins, int correct) {
        Actor statistic = read(() -> find(CircleStatisticView.class).get(0));
        // Waits for the circle counter to reach the expected count of correct answers before the
        // other texts are read.
        until("the count", () -> texts(statistic).get(0).equals(String.valueOf(correct)));
        List<String> texts = read(() -> texts(result.stage().getRoot()));
        // The coins show with a leading plus, for example "+150".
        assertTrue(texts.toString(), texts.contains(header) && texts.contains("+" + coins));
        // no wider than its pane, the screen less the frame: only the players roundup scrolls sideways, in its own pane
        ScrollPane pane = read(() -> find(ScrollPane.class).get(0));
        // The message gives both widths when the content is wider than its pane.
        assertTrue("content " + pane.getActor().getWidth() + " px wide in " + pane.getWidth(), pane.getActor().getWidth() <= pane.getWidth());
    }
}
