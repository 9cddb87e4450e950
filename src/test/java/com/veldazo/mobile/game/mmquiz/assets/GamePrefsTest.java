package com.veldazo.mobile.game.mmquiz.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GamePrefsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valuesRoundTripThroughTheEncodedFile() {
        HeadlessFileHandle file = new HeadlessFileHandle(new File(folder.getRoot(), "game_prefs"), Files.FileType.Absolute);
        Preferences stored = new HeadlessPreferences(file);
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences") ? stored : null);
        Set<String> won = new HashSet<>(Arrays.asList("SCIENCE", "SPORT"));

        GamePrefs.instance.putString(AccountKeys.playerIdKey(), "player-42");
        GamePrefs.instance.putBoolean(AccountKeys.hasPassword(), true);
        GamePrefs.instance.putStringSet(GamePrefs.PrefKey.WON_SUPERCATEGORIES, won, ";");

        assertEquals("player-42", GamePrefs.instance.getString(AccountKeys.playerIdKey()));
        assertTrue(GamePrefs.instance.getBoolean(AccountKeys.hasPassword(), false));
        assertEquals(won, GamePrefs.instance.getStringSet(GamePrefs.PrefKey.WON_SUPERCATEGORIES, ";"));
        // Keys and values reach the file only in their encoded form.
        Preferences reread = new HeadlessPreferences(file);
        assertEquals(3, reread.get().size());
        assertFalse(reread.contains(AccountKeys.playerIdKey()));
        assertFalse(reread.get().containsValue("player-42"));
    }
}
