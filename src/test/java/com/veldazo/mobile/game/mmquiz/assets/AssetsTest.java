/*
 * Loads Assets on the libGDX thread that HeadlessGdx provides. It checks, by reflection and by
 * name, that every atlas region field holds a region whose name matches the field, and that
 * lookups of unknown names fall back to "empty_pixel". It also checks that the fonts, the font
 * shader and the sounds exist. withAssets loads the assets and disposes them around each check,
 * unless GameAssets.loaded shows the game already holds them.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Assets.load under the headless backend: the atlas, every region and font the code names, the sounds. */
public class AssetsTest {

    /** Region names the code builds or passes to findRegion/getRegion rather than reading a field. */
    private static final String[] NAMED_REGIONS = {"splash_icon", "progress_bckg", "empty_rectangle", "icon_trophy",
            "coins_icon", "sp_flag", "de_flag", "trophy_gold", "trophy_silver", "trophy_brown", "hint_eliminate_wrong",
            "category_icon_science", "category_icon_sport", "category_icon_history", "category_icon_geography",
            "category_icon_general", "category_icon_lifestyle", "category_icon_entertainment", "category_icon_music",
            "category_icon_movies", "category_icon_art", "category_icon_literature"};

    @Test
    public void loadsEveryRegionFontAndSoundTheCodeNames() {
        withAssets(assets -> {
            try {
                for (Field field : Assets.class.getFields()) {
                    // Only public AtlasRegion fields are checked, and those whose names start with
                    // atlasRegion are skipped.
                    if (field.getType() != TextureAtlas.AtlasRegion.class || field.getName().startsWith("atlasRegion")) continue;
                    TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) field.get(assets);
                    // The field's name in snake case, less a trailing "Region", names its region.
                    String name = field.getName().replaceAll("Region$", "").replaceAll("([A-Z])", "_$1").toLowerCase();
                    // A field iconTrophyRegion, for example, gives icon_trophy: the suffix is
                    // dropped, "_" is put before each capital, and the result is lower-cased.
                    assertNotNull(field.getName(), region);
                    assertEquals(field.getName(), name, region.name);
                }
                // Comparing names catches a silent fallback to empty_pixel, which a null check
                // would miss.
                for (String name : NAMED_REGIONS) assertEquals(name, assets.findRegion(name).name);
                // Toast's tinted background.
                assertEquals("rounded_rectangle", assets.roundedRectangleRegion.name);

                Fonts fonts = assets.fonts;
                // Each font must include a glyph typical of its use: letters for the text fonts, a
                // digit for the large-digits font.
                assertTrue(fonts.getNormal().font.getData().hasGlyph('W'));
                assertTrue(fonts.getLargeDigits().font.getData().hasGlyph('7'));
                assertTrue(fonts.getRegular().font.getData().hasGlyph('g'));
                assertTrue(fonts.getFallback().font.getData().hasGlyph('g'));
                // isCompiled confirms the shader compiled under the headless backend.
                assertTrue(fonts.fontShader.isCompiled());

                assertNotNull(assets.sounds.click);
                assertNotNull(assets.extras.popCircleProgress4);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aRegionNameTheAtlasLacksFallsBackToEmptyPixel() {
        withAssets(assets -> {
            // Both findRegion and getRegion return the empty_pixel region, not null, for a name
            // the atlas lacks.
            assertEquals("empty_pixel", assets.findRegion("no_such_region").name);
            assertEquals("empty_pixel", assets.getRegion("category_icon_unknown").name);
        });
    }

    /** Runs the check on the libGDX thread with the assets loaded, then disposes them, unless the game another test started loaded them: it goes on using them. */
    private static void withAssets(Consumer<Assets> check) {
        HeadlessGdx.run(() -> {
            Assets assets = Assets.getInstance();
            // Read once before loading, so the finally disposes only what this call loaded.
            boolean theGames = GameAssets.loaded;
            if (!theGames) assets.load();
            try {
                check.accept(assets);
            } finally {
                if (!theGames) assets.dispose();
            }
        });
    }
}
