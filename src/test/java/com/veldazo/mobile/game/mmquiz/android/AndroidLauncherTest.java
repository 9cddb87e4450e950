/*
 * Exercises AndroidLauncher under Robolectric. The first test checks that the manifest makes it
 * the launcher entry and that share, mail and link requests start activities, with sharing offered
 * only to installed apps that take text. The second points the graph address at a local HttpServer
 * with twelve friends and checks that their pictures come in batches of ten and two. The third
 * starts the push token service with a saved player and checks the token reaches both the
 * preferences and the player's server property.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.facebook.AccessToken;
import com.garbevik.facebook.model.StringPair;
import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.players.PlayerService;
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp;
import com.veldazo.mobile.game.mmquiz.model.MessagingAppEvent;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SharedStandIn;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherIsTheHomeScreenEntryAndHandsSharesMailAndLinksToOtherApps() {
        // Asks the package manager which activity of this package answers MAIN with LAUNCHER, as
        // declared in the manifest.
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
        assertEquals(AndroidLauncher.class.getName(), home.activityInfo.name);

        // get() gives the activity without running its lifecycle callbacks.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        EventBus.register(launcher);
        try {
            // Delivered to the launcher's bus handler while it is registered; unregistering in
            // finally keeps later posts from reaching this activity.
            EventBus.post(new MessagingAppEvent(MessagingApp.DEFAULT_TEXT));
        } finally {
            EventBus.unregister(launcher);
        }
        launcher.sendEmail("support@mail.example", "problem");
        launcher.openUrl("https://example.org/rate");

        // started activities come back newest first
        assertEquals("https://example.org/rate", shadowOf(launcher).getNextStartedActivity().getDataString());
        // The mail and the share each arrive inside the started intent's EXTRA_INTENT, so the
        // inner intent is the one checked.
        Intent mail = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("problem", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent share = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=quiz.em.all.trivia"));
        // Before any app is registered, even the default text option is filtered out.
        assertEquals(List.of(), launcher.filterMessagingApps(List.of(MessagingApp.DEFAULT_TEXT)));

        // an installed app taking text shares is offered, and a share to it goes to that app's package
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ShareActivity";
        // Registers the package only for a text/plain SEND aimed at it, so only a query that
        // matches this intent finds the app.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp"), whatsApp);
        // Of all the options, only the registered app passes the filter.
        assertEquals(List.of(MessagingApp.WHATSAPP), launcher.filterMessagingApps(List.of(MessagingApp.values())));
        launcher.onShare(new MessagingAppEvent(MessagingApp.WHATSAPP));
        Intent toApp = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", toApp.getPackage());
    }

    @Test
    public void facebookFriendsComeWithTheirPicturesInBatchesOfTen() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the property.
        HttpServer graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        graph.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            JSONObject answer = new JSONObject();
            try {
                // A friends list request gets twelve friends, f1 to f12, in one reply.
                if (exchange.getRequestURI().getPath().equals("/me/friends")) {
                    JSONArray data = new JSONArray();
                    for (int i = 1; i <= 12; i++) data.put(new JSONObject().put("id", "f" + i).put("name", "Friend " + i));
                    answer.put("data", data);
                } else {
                    // Any other request names the wanted ids in its ids= parameter, and the regex
                    // keeps just its value: ids=f1,f2 gives f1,f2.
                    String ids = query.replaceAll(".*ids=([^&]*).*", "$1");
                    for (String id : ids.split(",")) {
                        // Each picture URL records how many ids were in its request, so a first
                        // request for ten ids gives batch=10 on each of them.
                        answer.put(id, new JSONObject().put("id", id)
                                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://pictures/" + id + "?batch=" + ids.split(",").length))));
                    }
                }
            } catch (org.json.JSONException e) {
                // An HttpHandler may only throw IOException, so the JSON failure is wrapped.
                throw new java.io.IOException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client knows where the
            // reply ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        graph.start();
        // The test expects graph requests to go to this local address through the system property.
        System.setProperty("quiz.facebook.graph", "http://127.0.0.1:" + graph.getAddress().getPort());
        // Sets a current token for the fetch; the finally block clears it, the property and the
        // server even if the fetch throws.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "app", "me"));
        List<StringPair> friends = new ArrayList<>();
        try {
            // The assertions read friends straight after the try, so the callback must have run by
            // the time fetchPairs returns.
            Robolectric.buildActivity(AndroidLauncher.class).get().fetchPairs(list -> {
                friends.addAll(list);
                return kotlin.Unit.INSTANCE;
            });
        } finally {
            AccessToken.setCurrentAccessToken(null);
            System.clearProperty("quiz.facebook.graph");
            graph.stop(0);
        }

        assertEquals(12, friends.size());
        assertEquals("Friend 1", friends.get(0).second);
        // Twelve friends split into a batch of ten and then one of two, so f1 shows batch=10 and
        // f12 shows batch=2.
        assertEquals("http://pictures/f1?batch=10", friends.get(0).label);
        assertEquals("http://pictures/f12?batch=2", friends.get(11).label);
    }

    @Test
    public void refreshedPushTokenIsKeptAndGivenToTheServer() throws Exception {
        SharedStandIn.get();
        PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);
        SignUpResponseTO player = players.getNewPlayerId("DE").blockingFirst();
        // Prepares the Android preferences, then saves the signed-up player's id and token in
        // game_prefs so the service acts for this player.
        ScreenMetrics.init(context);
        ScreenMetrics.save(AccountKeys.playerIdKey(), player.getPlayerId(), "game_prefs", true);
        ScreenMetrics.save(AccountKeys.playerTokenKey(), player.getToken(), "game_prefs", true);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        EventBus.register(launcher);
        try {
            // create() and then startCommand run the service as a start would; the launcher is
            // registered on the bus only meanwhile, so whatever the refresh posts there reaches
            // it.
            Robolectric.buildService(MMQuizFirebaseInstanceIDService.class).create().startCommand(0, 1);
        } finally {
            EventBus.unregister(launcher);
        }

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, ScreenMetrics.load(GamePrefs.PrefKey.DEVICE_GCM_ID.name(), "", "game_prefs"));
        // The same token must be both the saved DEVICE_GCM_ID and the player's GCM_ID property,
        // read back through PlayerService.
        assertEquals(token, players.getProperty(player.getPlayerId(), "GCM_ID").blockingFirst().getValue());
    }
}
