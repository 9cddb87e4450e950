/*
 * Builds a settings section header: a table with a background tinted to the given color, a fixed
 * title height and the text as one white label.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

public class SectionTitleRow extends Table {
    public SectionTitleRow(String text, Color backgroundColor) {
        setBackground(UiFactory.factory.createTintedDrawable(Assets.getInstance().sectionTitleBackground, backgroundColor));
        // This height is the actor's own size; a parent layout can still resize the row.
        setHeight(Dimen.SETTINGS_SECTION_TITLE_HEIGHT.hp);
        add(UiFactory.factory.createColoredLabel(text, Dimen.SETTINGS_NAME_TEXT_SIZE.hp, Color.WHITE));
    }
}
