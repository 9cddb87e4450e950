/*
 * Runs ImageDownloader for three questions while no media host is reachable, after seeding its
 * cache folder with PNGs for the 420-wide URLs of questions 1 and 2. Waiters registered through
 * getTexture before startDownloading must get a texture for question 2, served from the cache, and
 * null for question 3, which no width yields. keep names each seeded file the way the test expects
 * the loader's cache to name it: the hex SHA-1 of its URL.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.garbevik.multiplayer.to.QuestionTO;
import com.squareup.moshi.Moshi;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.util.ImageUrls;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** ImageDownloader against a media host this machine lacks, with some images already in its cache folder. */
public class ImageDownloaderTest {

    @Test
    public void eachImageGetsThreeTriesAndWaitersHearOfOneThatNeverLoads() throws Exception {
        // A relative local path, used both for the seeded files and for the loader's cache
        // directory, so the two must stay the same.
        String folder = "image-downloader-test";
        // 1 is had at its third width (760, 540, 420), 2 at its second (540, 420), 3 at none.
        HeadlessGdx.run(() -> {
            // Game takes the thread that first uses it for its main one: here the libGDX one, as at a start.
            Game.getMainThreadId();
            // Only width 420 is written, so question 1 is found only after two failing widths and
            // question 2 after one.
            keep(folder, ImageUrls.INSTANCE.questionUrl(1, 420));
            keep(folder, ImageUrls.INSTANCE.questionUrl(2, 420));
        });
        List<QuestionTO> questions = new ArrayList<>();
        // Each question is parsed from JSON holding only its id, so every other field keeps the
        // default Moshi leaves for absent fields.
        for (long id = 1; id <= 3; id++) questions.add(new Moshi.Builder().build().adapter(QuestionTO.class).fromJson("{\"id\":" + id + "}"));
        ImageDownloader downloader = new ImageDownloader(questions, 1200);
        // Set before startDownloading, so every cache lookup sees the files keep wrote.
        downloader.getTextureLoader().setCacheDirectory(folder);
        CompletableFuture<Texture> second = new CompletableFuture<>();
        CompletableFuture<Texture> third = new CompletableFuture<>();
        // Both waiters are registered before the download starts, so they are waiting when each
        // image loads or gives up; the futures carry the result over to the test thread.
        downloader.getTexture(2, texture -> {
            second.complete(texture);
            return Unit.INSTANCE;
        });
        downloader.getTexture(3, texture -> {
            third.complete(texture);
            return Unit.INSTANCE;
        });
        downloader.startDownloading();
        // Each get waits at most 20 seconds and throws a TimeoutException instead of hanging, so a
        // waiter that is never called fails the test.
        assertNotNull(second.get(20, TimeUnit.SECONDS));
        // complete(null) still completes the future, so a null here is how the waiter hears that
        // question 3 never loaded.
        assertNull(third.get(20, TimeUnit.SECONDS));
        // Disposed through HeadlessGdx.run, like the seeding, rather than on the test thread.
        HeadlessGdx.run(downloader::dispose);
    }

    /** A 4x4 image in the cache folder under the URL's name, as the loader keeps a download. */
    private static void keep(String folder, String url) {
        try {
            // BigInteger with signum 1 reads the 20 digest bytes as a positive number;
            // toString(16) drops leading zeros, so a digest whose first hex digit is 0 gives a
            // name shorter than 40 characters.
            String name = new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(url.getBytes())).toString(16);
            // Any valid PNG will do: the pixels themselves are never checked.
            Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
            PixmapIO.writePNG(Gdx.files.local(folder + "/" + name), pixmap);
            pixmap.dispose();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this wrap only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
