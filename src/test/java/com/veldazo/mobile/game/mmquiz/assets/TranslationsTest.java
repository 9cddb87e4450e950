/*
 * Checks Translations against the real English texts under src/main/assets, read through a proxy
 * for Gdx.files, and checks that a key with no text comes back as the key itself.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class TranslationsTest {

    @Test
    public void aMissingTextFallsBackToItsKey() {
        // Only internal() is answered, with a file under the working directory; every other Files
        // method returns null, so Translations must need nothing but internal files here.
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
                (proxy, method, args) -> method.getName().equals("internal")
                        ? new HeadlessFileHandle(new File("src/main/assets", (String) args[0]), Files.FileType.Internal) : null);
        Translations translations = Translations.getInstance();

        translations.setLanguage("en");

        assertEquals("OK", translations.getString("ok"));
        assertEquals("no_such_text", translations.getString("no_such_text"));
    }
}
