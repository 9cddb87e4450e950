/*
 * Drives the shop, the lives popup and the invite popup from a MainScreen shown fresh before each
 * test. A bus listener records the identifier of every PurchaseWrapper posted, and the platform
 * log records analytics and crash reports. Tests assert on both, and on coins, lives and premium
 * status. StoreStandIn.answerPaid switches the store's answers. After puts it back to unpaid and
 * clears premium status, so one test's purchase doesn't carry into the next. Helpers open the
 * lives popup with one life stored, open the invite popup from it, and drag the invite popup's
 * bottom panel.
 */
package com.veldazo.mobile.game.mmquiz.screens.shop;

import static com.veldazo.mobile.game.mmquiz.GameScreens.find;
import static com.veldazo.mobile.game.mmquiz.GameScreens.named;
import static com.veldazo.mobile.game.mmquiz.GameScreens.popup;
import static com.veldazo.mobile.game.mmquiz.GameScreens.read;
import static com.veldazo.mobile.game.mmquiz.GameScreens.tap;
import static com.veldazo.mobile.game.mmquiz.GameScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp;
import com.veldazo.mobile.game.mmquiz.billing.PremiumStatus;
import com.veldazo.mobile.game.mmquiz.model.MessagingAppEvent;
import com.veldazo.mobile.game.mmquiz.model.PurchaseWrapper;
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen;
import com.veldazo.mobile.game.mmquiz.screens.elements.BuyNoAddsPopup;
import com.veldazo.mobile.game.mmquiz.screens.elements.PlayWithFriendsPopup;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import com.veldazo.mobile.game.mmquiz.screens.main.elements.LivesPopupNew;
import com.veldazo.mobile.game.mmquiz.screens.shop.elements.ShopItemRow;
import com.veldazo.mobile.game.mmquiz.services.LivesService;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.billing.StoreStandIn;

/**
 * Purchases from the shop (side menu) and the lives popup (the hearts on the home screen) go to the store, which
 * answers them unpaid: nothing is granted. Only this test's own call makes the store answer paid. The lives popup's
 * free recharge invites friends.
 */
public class ShopAndLivesTest {
    /**
     * Filled by the listener. It stays empty as long as the store answers unpaid.
     */
    private final List<String> purchased = new CopyOnWriteArrayList<>();
    /**
     * Fetched again before each test, so each test reads its own log.
     */
    private List<String> platformLog;
    private final Object listener = new Object() {
        @Subscribe
        public void onPurchase(PurchaseWrapper purchase) {
            purchased.add(purchase.purchase.getIdentifier());
        }
    };

    @BeforeClass
    public static void startGame() throws Exception {
        GameScreens.start();
    }

    @Before
    public void listen() {
        // Registered before MainScreen is shown, so no purchase posted while the test runs is
        // missed.
        EventBus.register(listener);
        platformLog = GameScreens.platformLog();
        // a Facebook user not signed up would get the sign-up popup first
        GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false);
        GameScreens.show(MainScreen::new);
    }

    @After
    public void stopListening() {
        EventBus.unregister(listener);
        // Both resets run even when the test fails, because the store and premium status are
        // shared by every test in the class.
        StoreStandIn.answerPaid(false);
        PremiumStatus.setPremiumUser(false);
    }

    @Test
    public void coinsBoughtInTheShopAreGrantedOnlyWhenTheStoreAnswersPaid() {
        GameScreens.sideMenu("shop");
        ShopPopup shop = popup(ShopPopup.class);
        int coins = CoinsStore.getCoins();
        // The title, "You have", the current coins, then each amount with its price: 200, 400 and
        // 1000.
        assertEquals(List.of("Shop", "You have", String.valueOf(coins), "200", "1.79zł", "400", "2.99zł", "1000", "5.99zł"), read(() -> texts(shop)));

        // Row 0 is the 200-coin item.
        tap(read(() -> find(shop, ShopItemRow.class).get(0)));
        GameScreens.until("shop still up", () -> true);
        assertEquals(coins, CoinsStore.getCoins());
        assertEquals(List.of(), purchased);

        StoreStandIn.answerPaid(true);
        tap(read(() -> find(shop, ShopItemRow.class).get(0)));
        // The paid answer adds row 0's 200 coins and posts its identifier once.
        assertEquals(coins + 200, CoinsStore.getCoins());
        assertEquals(List.of("coins.200"), purchased);
    }

    @Test
    public void endlessLivesFromTheLivesPopupAreGrantedOnlyWhenTheStoreAnswersPaid() {
        openTheLivesPopupWithOneLife();
        tap(read(() -> named("LivesPopupNew-recharge")));
        // The count stays at the one life stored, so the recharge button by itself grants nothing.
        assertEquals(1, LivesService.count());
        tap(read(() -> named("LivesPopupNew-endlessLives")));
        BuyNoAddsPopup popup = popup(BuyNoAddsPopup.class);
        assertEquals(List.of("Remove ads and get endless lives", "Buy", "6.99", "zł"), read(() -> texts(popup)));

        tap(read(() -> named("LivesPopupNew-setUpEndlessLives-table")));
        assertTrue(platformLog.contains("analytics: LivesPopup / buy_endless_lives / clicked"));
        // The whole log is the failure message. The unpaid answer must show up as a crash report
        // that mentions "not paid".
        assertTrue(platformLog.toString(), platformLog.stream().anyMatch(line -> line.startsWith("crash report:") && line.contains("not paid")));
        assertFalse(PremiumStatus.isPremiumUser());
        // Nothing changed on the unpaid answer: no premium, still one life, and no purchase on the
        // bus.
        assertEquals(1, LivesService.count());
        assertEquals(List.of(), purchased);

        StoreStandIn.answerPaid(true);
        tap(read(() -> named("LivesPopupNew-setUpEndlessLives-table")));
        // the store's answer and the popup each tell the bus
        assertEquals(Set.of("lives.endless"), new HashSet<>(purchased));
        // Compared as a set, so the identifier counts once however many times it is posted. After
        // that the player is premium and lives are full.
        assertTrue(PremiumStatus.isPremiumUser());
        assertTrue(LivesService.hasFullLives());
    }

    @Test
    public void aFreeRechargeFromTheLivesPopupInvitesFriendsThroughThePlatformsShare() {
        List<MessagingApp> shared = new CopyOnWriteArrayList<>();
        // Registered only around the share tap, so it records the single event that tap posts.
        Object shares = new Object() {
            @Subscribe
            public void onShare(MessagingAppEvent event) {
                shared.add(event.getMessagingApp());
            }
        };
        PlayWithFriendsPopup popup = openTheInvitePopup();
        // Only the first three texts are checked: the title, the free recharge heading and the
        // friends line.
        assertEquals(List.of("Play with friends", "Get a free recharge", "Play with 10 friends"), read(() -> texts(popup)).subList(0, 3));
        // a short pull of the bottom panel, let go, leaves the texts where they were
        Actor h2 = read(() -> find(popup, Label.class).stream().filter(label -> label.textEquals("Get a free recharge")).findFirst().get());
        // The heading's stage y before the pull. After a 40-pixel pull and release it must be back
        // within half a pixel.
        float y = read(() -> h2.localToStageCoordinates(new Vector2()).y);
        pullTheBottomPanel(40);
        assertEquals(y, read(() -> h2.localToStageCoordinates(new Vector2()).y), 0.5f);
        tap(read(() -> named("PlayWithFriendsPopup-moreIcon")));
        // Waits until bTable's parent has no actions left, meaning the share panel has finished
        // moving.
        GameScreens.until("share panel", () -> !named("bTable").getParent().hasActions());
        // the headless platform has no messaging apps: the system's text share is the one button
        assertTrue(read(() -> find(popup, Actor.class).stream().noneMatch(actor -> "PlayWithFriendsPopup-messegingApps".equals(actor.getName()))));
        // No messaging-apps group exists, so the default text share button is the only way to
        // share.
        EventBus.register(shares);
        try {
            tap(read(() -> named("PlayWithFriendsPopup-messegingApps-DEFAULT_TEXT")));
        } finally {
            EventBus.unregister(shares);
        }
        assertEquals(List.of(MessagingApp.DEFAULT_TEXT), shared);
        assertTrue(platformLog.contains("analytics: PlayWithFriendsPopup / share / DEFAULT_TEXT"));
    }

    @Test
    public void aPullPastTheFullDistanceAndBackPlaysTheIntroWithoutUndoingThePull() {
        openTheInvitePopup();
        Actor more = read(() -> named("PlayWithFriendsPopup-moreIcon"));
        // The helper drags up to 300 pixels in 30 steps, then back down to 40 in 26 steps, and
        // lets go 40 pixels above where it started.
        pullTheBottomPanel(300, 40);
        // the full pull faded the more icon out as the intro starts; letting go short of it then put it back
        assertEquals(0f, read(() -> more.getColor().a), 0f);
    }

    /** A lives popup laid out again as it slides in (its countdown ticks each second) comes to rest on the screen. */
    @Test
    public void aLivesPopupWhoseCountdownTicksAsItSlidesInRestsOnTheScreen() {
        // Built outside the game thread. showPopup's second argument asks for the animated
        // slide-in.
        LivesPopupNew popup = new LivesPopupNew(Game.INSTANCE);
        HeadlessGdx.run(() -> {
            AbstractScreen screen = Game.getCurrentScreen();
            screen.showPopup(popup, true);
            // First frame of the slide-in. Three frames of 0.3 seconds make 0.9 seconds in all.
            screen.render(0.3f);
            // the countdown's text changes in the frame the slide-in ends
            popup.invalidateHierarchy();
            // This second frame runs with the layout just invalidated, as the countdown's tick
            // would leave it.
            screen.render(0.3f);
            screen.render(0.3f);
        });
        float middle = read(() -> popup.localToStageCoordinates(new Vector2(popup.getWidth() / 2, 0)).x);
        // The popup's horizontal middle must end within one pixel of the screen's middle.
        assertEquals(HeadlessGdx.WIDTH / 2f, middle, 1f);
    }

    /** The lives popup, opened from the home screen with one life left. */
    private static void openTheLivesPopupWithOneLife() {
        // One life is written straight to the sync_prefs store before the hearts are tapped.
        new KeyValueStore("sync_prefs").putString("lives", "1");
        tap(read(() -> named("MainScreen-livesView")));
        popup(LivesPopupNew.class);
    }

    /** The invite popup, opened from the lives popup's free recharge. */
    private static PlayWithFriendsPopup openTheInvitePopup() {
        openTheLivesPopupWithOneLife();
        // The popup's free-recharge button opens the invite popup.
        tap(read(() -> named("LivesPopupNew-playWithFriends")));
        return popup(PlayWithFriendsPopup.class);
    }

    /** Drags the invite popup's bottom panel up from its more icon to each height in pixels in turn, 10 at a time, and lets go. */
    private static void pullTheBottomPanel(int... heights) {
        HeadlessGdx.run(() -> {
            Actor more = named("PlayWithFriendsPopup-moreIcon");
            // The centre of the more icon, taken from local to stage to screen coordinates, is
            // where the finger goes down.
            Vector2 at = more.getStage().stageToScreenCoordinates(more.localToStageCoordinates(new Vector2(more.getWidth() / 2, more.getHeight() / 2)));
            more.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
            // up counts pixels above the start. Each drag moves it 10 toward the next height, up
            // or down by Integer.signum, and screen y shrinks as it goes up. Heights must be
            // multiples of 10, or up never equals them and the loop never ends.
            int up = 0;
            for (int height : heights) {
                while (up != height) more.getStage().touchDragged((int) at.x, (int) at.y - (up += Integer.signum(height - up) * 10), 0);
            }
            // Lets go at the last height reached, still on the icon's x.
            more.getStage().touchUp((int) at.x, (int) at.y - up, 0, 0);
        });
    }
}
