/*
 * Drives MMQuizFirebaseMessagingService with a "player_joined" push and checks two outcomes. With
 * the game not loaded, it posts a notification once per friend per day; its large icon is the
 * avatar fetched from a local HTTP server and cropped, and it sets a flag to renew lives. With
 * GameAssets.loaded set, it posts nothing and hands the data to the game as a DataEvent on the
 * EventBus. Preferences in "game_prefs", "sync_prefs" and "ab_tests" are written before the
 * message arrives, since the expected result depends on them.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.GameAssets;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.model.DataEvent;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendJoinedPushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds the push payload as a Bundle, the form the RemoteMessage constructor takes; the
     * notification is looked up later by "Ann".hashCode(), so the name decides the id.
     */
    private static RemoteMessage friendJoined(String avatar) {
        Bundle data = new Bundle();
        data.putString("topic", "player_joined");
        data.putString("joiningPlayer", "PLAYER_7");
        data.putString("name", "Ann");
        data.putString("avatar", avatar);
        return new RemoteMessage(data);
    }

    /**
     * Clears earlier notifications first, so the polling loop waits for this message's
     * notification rather than stopping at an old one.
     */
    private Notification receive(RemoteMessage message) throws InterruptedException {
        notifications.cancelAll();
        Robolectric.buildService(MMQuizFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // the avatar is fetched and cropped before the notification, which then arrives from an RxJava thread
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) Thread.sleep(20);
        // getNotification returns null when nothing with that id was posted, after the loop has
        // waited its full 100 × 20 ms, about 2 s; the duplicate and in-game cases assert on that
        // null.
        return shadowOf(notifications).getNotification("Ann".hashCode());
    }

    @Test
    public void friendJoinNotifiesOnceADayWithTheCroppedAvatarAndRenewsLives() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20×10 bitmap: the icon is expected to come back 10 wide, the shorter side, which shows
        // the crop.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 takes a free port, and the avatar URL is built from the port actually bound.
        HttpServer avatars = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        avatars.createContext("/ann.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        avatars.start();
        ScreenMetrics.init(context);
        // Sets up the state the expected notification depends on: the friend-join setting on, the
        // connection flag, 2 lives in "sync_prefs" and the "LIVES" A/B group; the expected text
        // mentions regenerated lives.
        ScreenMetrics.save(AccountKeys.friendJoinKey(), "true", "game_prefs", true);
        ScreenMetrics.save(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK.name(), "true", "game_prefs", true);
        ScreenMetrics.save("lives", "2", "sync_prefs", true);
        // commit rather than apply writes synchronously, so the value is stored before the message
        // is handled.
        context.getSharedPreferences("ab_tests", Context.MODE_PRIVATE).edit().putString("LIVES", "LLives_LTime").commit();
        RemoteMessage message = friendJoined("http://127.0.0.1:" + avatars.getAddress().getPort() + "/ann.png");
        try {
            Notification shown = receive(message);

            assertNotNull(shown);
            String text = shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
            assertTrue(text, text.startsWith("Ann has joined the game!\nYour lives have been regenerated."));
            // The 20-wide avatar arrives 10 wide, so it was cropped rather than shown whole.
            assertEquals(10, shown.getLargeIcon().loadDrawable(context).getIntrinsicWidth());
            assertEquals("Play", shown.actions[0].title);
            // The Play action must start AndroidLauncher, and the content intent must resolve to
            // an activity the package manager knows.
            assertEquals(AndroidLauncher.class.getName(), shadowOf(shown.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
            assertNotNull(context.getPackageManager().resolveActivity(shadowOf(shown.contentIntent).getSavedIntent(), 0));
            // The second action carries the same broadcast that TurnOffNotificationReceiverTest
            // sends directly.
            assertEquals("quiz.em.all.TURN_OFF_NOTIFICATION", shadowOf(shown.actions[1].actionIntent).getSavedIntent().getAction());
            assertEquals("true", ScreenMetrics.load(GamePrefs.PrefKey.FORCE_LIVE_RENEW_FROM_FRIEND.name(), "", "game_prefs"));

            // the same friend again today: no notification and no second renewal, but the id is queued again
            ScreenMetrics.save(GamePrefs.PrefKey.FORCE_LIVE_RENEW_FROM_FRIEND.name(), "false", "game_prefs", true);
            // The flag was reset to "false" just above, so reading "false" again afterwards shows
            // that no second renewal happened.
            assertEquals(null, receive(message));
            assertEquals("false", ScreenMetrics.load(GamePrefs.PrefKey.FORCE_LIVE_RENEW_FROM_FRIEND.name(), "", "game_prefs"));
            // Each receipt appends ";" plus the player id, so two receipts of the same message
            // give ";PLAYER_7;PLAYER_7".
            assertEquals(";PLAYER_7;PLAYER_7", ScreenMetrics.load(GamePrefs.PrefKey.JOINED_PLAYERS_IDS_TO_PROCESS.name(), "", "game_prefs"));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            avatars.stop(0);
        }
    }

    /**
     * An Otto subscriber: the bus calls on for every posted DataEvent. The queue holds one event,
     * and add throws IllegalStateException if a second arrives before the first is taken.
     */
    public static class DataEvents {
        final BlockingQueue<DataEvent> received = new ArrayBlockingQueue<>(1);

        @Subscribe
        public void on(DataEvent event) {
            received.add(event);
        }
    }

    @Test
    public void whileTheGameRunsTheJoinGoesToItAsAnEvent() throws Exception {
        DataEvents game = new DataEvents();
        EventBus.register(game);
        // Marks the game as loaded, so the push is expected to go to the bus instead of becoming a
        // notification.
        GameAssets.loaded = true;
        try {
            // No avatar URL is passed, because no notification is expected to be built.
            assertEquals(null, receive(friendJoined(null)));
            // poll waits up to 5 s because the event may be posted from another thread; a null
            // result would fail here with a NullPointerException.
            assertEquals("PLAYER_7", game.received.poll(5, TimeUnit.SECONDS).getData().get("joiningPlayer"));
        } finally {
            // GameAssets.loaded is a static that AssetsTest also reads, so it is reset along with
            // unregistering the subscriber.
            GameAssets.loaded = false;
            EventBus.unregister(game);
        }
    }
}
