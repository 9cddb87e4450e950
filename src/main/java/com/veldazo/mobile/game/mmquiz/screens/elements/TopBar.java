/*
 * Builds a coloured header strip as a two-row table. The first row holds an optional hamburger
 * button, an optional category icon and a centred white title. The second row is a thin tinted
 * separator. Invisible spacer cells matching the hamburger and icon widths follow the title, so
 * the title stays centred between equal margins. The background is a plain atlas patch tinted with
 * the caller's category colour.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;

import static com.veldazo.mobile.game.mmquiz.assets.Dimen.*;

public class TopBar extends Table {

    /**
     * Shortcut for a bar with no category icon and with the hamburger shown.
     */
    public TopBar(String text, String categoryColor) {
        this(text, categoryColor, null, true);
    }
    /**
     * categoryIcon may be null, and then no icon cell is added. categoryColor must be a non-null
     * hex colour, with or without a leading '#'.
     */
    public TopBar(String text, String categoryColor, TextureAtlas.AtlasRegion categoryIcon, boolean hamburgerMenuDisplay) {

        setHeight(TOP_BAR_HEIGHT.hp);

        this.defaults().center();
        this.pad(0);

        final HamburgerButton hamburgerButton;
        if (hamburgerMenuDisplay) {
            hamburgerButton = new HamburgerButton();
            // The cell is fixed to the button's preferred size and bottom-aligned within the bar
            // height; expandY lets the cell take the full row height.
            this.add(hamburgerButton).spaceRight(STANDARD_PADDING.hp).bottom().size(hamburgerButton.getPrefWidth(), hamburgerButton.getPrefHeight()).expandY();
        } else {
            hamburgerButton = null;
        }

        final Image categoryIconImage;
        if (categoryIcon != null) {
            categoryIconImage = UiFactory.Companion.createSpriteImage(categoryIcon, WAITING_SCREEN_CATEGORY_ICON_DIMEN.hp);
            // With the hamburger present, the icon gets no left padding.
            float leftPadding = hamburgerMenuDisplay ? 0 : STANDARD_PADDING.hp;
            this.add(categoryIconImage).spaceRight(STANDARD_PADDING.hp).size(categoryIconImage.getWidth(), categoryIconImage.getHeight()).padLeft(leftPadding).expandY();
        } else {
            categoryIconImage = null;
        }

        DistanceFieldLabel gameNameLabel =   UiFactory.Companion.createColoredWrappedLabel(text, GAME_NAME_LABEL_FONT_SIZE.hp, Color.WHITE);
        // Kotlin default argument: the thickness left at its default
        gameNameLabel.setThickness();
        gameNameLabel.hasEnding = true;
        gameNameLabel.setAlignment(Align.center);
        // The title is the only cell that grows horizontally, through fillX and expandX, so it
        // absorbs all width left after the fixed-size cells.
        this.add(gameNameLabel).spaceRight(STANDARD_PADDING.hp).fillX().expandX().expandY().center();

        // add some space on the other side of the text if either hamburgerMenu or category icon are shown
        if (categoryIcon != null) this.add().size(categoryIconImage.getWidth(), 0).spaceRight(hamburgerMenuDisplay ? 0 : STANDARD_PADDING.hp).expandY();
        if (hamburgerMenuDisplay) this.add().size(hamburgerButton.getPrefWidth(), 0).spaceLeft(STANDARD_PADDING.hp).expandY();

        // Ends the header row so the separator starts a new row beneath it.
        this.row();

        // bottom separator
        Image bottomSeparator = new Image(UiFactory.Companion.createTintedAtlasImage(Assets.getInstance().plainRegion, Color.valueOf("00000066")));
        bottomSeparator.setHeight(SEPARATOR_LINE_HEIGHT.hp);
        // The colspan is larger than the first row's at most five cells, so the separator
        // stretches across the whole bar width.
        this.add(bottomSeparator).expandX().colspan(9).fillX().height(SEPARATOR_LINE_HEIGHT.hp).bottom();

        NinePatchDrawable background = UiFactory.Companion.createAtlasImage(Assets.getInstance().plainRegion);
        // Every '#' in the colour string is removed before parsing, and the tint is applied to the
        // patch rather than to the table.
        background.getPatch().setColor(Color.valueOf(categoryColor.replace("#","")));
        setBackground(background);
    }
}
