/*
 * Checks that GamePrefs keeps a string, a boolean and a string set through libGDX preferences
 * backed by Robolectric's Android SharedPreferences. Each value must read back unchanged, while
 * the file underneath holds only encoded keys and values.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.badlogic.gdx.Gdx;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On Android's preferences, whose backend hands out a new object on each call. */
@RunWith(RobolectricTestRunner.class)
public class GamePrefsTest {

    @Test
    public void valuesRoundTripThroughTheEncodedFile() {
        Context context = RuntimeEnvironment.getApplication();
        // Installed before the first GamePrefs call below, so that every put and get goes through
        // the Android-backed preferences of this context.
        Gdx.app = HeadlessGdx.withAndroidPreferences(context);
        Set<String> won = new HashSet<>(Arrays.asList("SCIENCE", "SPORT"));

        GamePrefs.instance.putString(AccountKeys.playerIdKey(), "player-42");
        GamePrefs.instance.putBoolean(AccountKeys.hasPassword(), true);
        // The set is joined with ";" as its separator, and reading it back must pass the same
        // separator.
        GamePrefs.instance.putStringSet(GamePrefs.PrefKey.WON_SUPERCATEGORIES, won, ";");

        assertEquals("player-42", GamePrefs.instance.getString(AccountKeys.playerIdKey()));
        assertTrue(GamePrefs.instance.getBoolean(AccountKeys.hasPassword(), false));
        // HashSet equality ignores order, so this holds whatever order the joined string comes
        // back in.
        assertEquals(won, GamePrefs.instance.getStringSet(GamePrefs.PrefKey.WON_SUPERCATEGORIES, ";"));
        // Keys and values reach the file only in their encoded form.
        Map<String, ?> stored = context.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).getAll();
        // Three puts give exactly three entries, one per key, so GamePrefs writes no extra entries
        // into the "game_prefs" file.
        assertEquals(3, stored.size());
        assertFalse(stored.containsKey(AccountKeys.playerIdKey()));
        assertFalse(stored.containsValue("player-42"));
    }
}
