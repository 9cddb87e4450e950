/*
 * Checks that a stored variant name the manager does not know gets replaced. The test clears the
 * manager's loaded flag by reflection, so the manager reads again from the Host rule's fresh
 * preferences, and it stores an unknown LIVES variant. It then expects a lives count of 5, one of
 * three known variants written back, and a signature built from that variant.
 */
package com.veldazo.mobile.game.mmquiz.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import java.lang.reflect.Field;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;

public class ABTestManagerTest {

    @Rule
    public HeadlessGdx.Host host = new HeadlessGdx.Host();

    @Test
    public void unknownStoredVariantIsReplacedByADefaultVariant() throws Exception {
        // the game another test started may have loaded its variants already: they load again, from this test's preferences
        Field loaded = ABTestManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        // Without this reset the singleton would keep the variants it already has and never read
        // the value stored below.
        loaded.set(ABTestManager.INSTANCE, false);
        Preferences prefs = Gdx.app.getPreferences("ab_tests");
        prefs.putString("LIVES", "NoSuchVariant");

        Integer lives = ABTestManager.INSTANCE.getValue(GameSetting.LIVES_NO);

        assertEquals(Integer.valueOf(5), lives);
        String chosen = prefs.getString("LIVES");
        assertTrue(chosen, Set.of("LLives_LTime", "LLives_MTime", "LLives_HTime").contains(chosen));
        // With a single test key the signature is "LIVES_" + variant + ";", for example
        // LIVES_LLives_MTime;.
        assertEquals("LIVES_" + chosen + ";", ABTestManager.INSTANCE.getVariantSignature());
    }
}
