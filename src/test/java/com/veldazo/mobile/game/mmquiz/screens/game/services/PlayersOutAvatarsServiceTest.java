/*
 * Serves one red 40x20 PNG from a local HTTP server and checks that PlayersOutAvatarsService
 * downloads the avatars of removed players and hands back only the ones that decoded. It also
 * checks that repeated lookups are answered from its memory cache and its file cache. The request
 * counter is the shared state the test reads to tell a cache hit from a real fetch. Downloads
 * finish on other threads, so the test polls takeAvatarSprites until the two good sprites have
 * arrived.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garbevik.multiplayer.to.players.BasePlayerTO;
import com.garbevik.multiplayer.to.result.QuestionResultNewTO;
import com.sun.net.httpserver.HttpServer;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The avatars of players who are out, downloaded over HTTP through the texture loader stack that
 * PlayersOutAvatarsService builds: cropped to circles of its size, kept in memory and as files.
 */
public class PlayersOutAvatarsServiceTest {
    private HttpServer server;
    /**
     * Counts every request the handler sees, the 404 ones included, so a cache hit shows up as an
     * unchanged count.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String base;

    @Before
    public void serveAvatars() throws Exception {
        // Puts the headless backend's Gdx globals back in place: the loader posts to its thread.
        HeadlessGdx.run(() -> Gdx.files.local("_out_avatars").deleteDirectory());
        // A solid colour makes every crop look the same, so only the region sizes are asserted;
        // the temporary file only exists so PixmapIO can produce the PNG bytes served below.
        Pixmap pixmap = new Pixmap(40, 20, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.RED);
        pixmap.fill();
        FileHandle file = Gdx.files.absolute(File.createTempFile("avatar", ".png").getAbsolutePath());
        PixmapIO.writePNG(file, pixmap);
        byte[] png = file.readBytes();
        // Port 0 lets the system pick a free port; base is built afterwards from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/avatar/", exchange -> {
            requests.incrementAndGet();
            // Any path ending in missing.png gets a 404, and a length of -1 tells HttpServer that
            // no body follows; every other path gets the same PNG.
            boolean missing = exchange.getRequestURI().getPath().endsWith("missing.png");
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                if (!missing) body.write(png);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/avatar/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void avatarsOfPlayersOutAreCroppedAndCached() throws Exception {
        QuestionResultNewTO result = new QuestionResultNewTO();
        Map<String, BasePlayerTO> players = new HashMap<>();
        // Each player's avatar URL is base plus its id, so only the player "missing" points at a
        // 404.
        for (String id : Arrays.asList("a", "b", "missing")) players.put(id, new BasePlayerTO(id, id, base + id + ".png", 1, false));
        result.setPlayers(players);
        // All three players are removed and none are still playing, so all three avatars are
        // requested.
        result.setPlayersRemoved(Arrays.asList("a", "b", "missing"));
        result.setPlayersStillPlaying(Collections.emptyList());
        result.setPlayerResultTOs(Collections.emptyMap());

        PlayersOutAvatarsService service = new PlayersOutAvatarsService(16);
        service.startDownloadingAvatarsOfPlayersWithTwoWrongAnswers(result);
        List<TextureRegion> avatars = new ArrayList<>();
        // Polls at most 100 times at 100 ms, about 10 s, taking up to 5 sprites each time; the
        // missing avatar never yields a sprite, so the loop stops at two.
        for (int i = 0; i < 100 && avatars.size() < 2; i++) {
            avatars.addAll(service.takeAvatarSprites(5));
            Thread.sleep(100);
        }
        assertEquals(2, avatars.size());
        for (TextureRegion avatar : avatars) {
            // 40x20 cropped to its centred 20x20 square, scaled down to the service's 16.
            assertEquals(16, avatar.getRegionWidth());
            assertEquals(16, avatar.getRegionHeight());
        }
        // Three requests: one per avatar, the failed one included, with none repeated while
        // polling.
        assertEquals(3, requests.get());

        // Kept in memory: the same texture, with no new request.
        Texture a = service.getImageCache().load(base + "a.png");
        // Either sprite may hold it, because the downloads complete in no fixed order.
        assertTrue(a == avatars.get(0).getTexture() || a == avatars.get(1).getTexture());
        // Kept as a file: a new cache reads it without a request; what the server lacks stays null.
        PlayersOutAvatarsService next = new PlayersOutAvatarsService(16);
        assertNotNull(next.getImageCache().load(base + "b.png"));
        assertEquals(3, requests.get());
        // The failed download left no file, so this lookup goes back to the server and raises the
        // count from 3 to 4.
        assertNull(next.getImageCache().load(base + "missing.png"));
        assertEquals(4, requests.get());
    }
}
