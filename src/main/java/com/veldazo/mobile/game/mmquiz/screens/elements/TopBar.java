package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.f.a.c.j;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;

import static com.veldazo.mobile.game.mmquiz.assets.Dimen.*;

public class TopBar extends Table {

    /**
     * Defaults to no category icon and a visible hamburger button.
     */
    public TopBar(String text, String category_color) {
        this(text, category_color, null, true);
    }
    /**
     * categoryIcon may be null, and then no icon cell is added. category_color must be a non-null
     * hex colour, with or without a leading '#'.
     */
    public TopBar(String text, String category_color, n.a_2 categoryIcon, boolean hamburgerMenuDisplay) {

        setHeight(TOP_BAR_HEIGHT.hp);

        this.defaults().e();
        this.pad(0);

        final HamburgerButton hamburgerButton;
        if (hamburgerMenuDisplay) {
            hamburgerButton = new HamburgerButton();
            this.add(hamburgerButton).k(STANDARD_PADDING.hp).h().a(hamburgerButton.getPrefWidth(), hamburgerButton.getPrefHeight()).l();
        } else {
            hamburgerButton = null;
        }

        final Image categoryIconImage;
        if (categoryIcon != null) {
            categoryIconImage = UiFactory.Companion.createSpriteImage(categoryIcon, WAITING_SCREEN_CATEGORY_ICON_DIMEN.hp);
            // With the hamburger present, the icon gets no right padding.
            float right = hamburgerMenuDisplay ? 0 : STANDARD_PADDING.hp;
            this.add(categoryIconImage).k(STANDARD_PADDING.hp).a(categoryIconImage.getWidth(), categoryIconImage.getHeight()).n(right).l();
        } else {
            categoryIconImage = null;
        }

        DistanceFieldLabel gameNameLabel =   UiFactory.Companion.createColoredWrappedLabel(text, GAME_NAME_LABEL_FONT_SIZE.hp, Color.c);
        // Kotlin default-argument bridge, first argument left at its default
        DistanceFieldLabel.resize$default(gameNameLabel, 0.0F, 1, null);
        gameNameLabel.hasEnding = true;
        gameNameLabel.setAlignment(1);
        this.add(gameNameLabel).k(STANDARD_PADDING.hp).c().k().l().e();

        // add some space on the other side of the text if either hamburgerMenu or category icon are shown
        if (categoryIcon != null) this.add().a(categoryIconImage.getWidth(), 0).k(hamburgerMenuDisplay ? 0 : STANDARD_PADDING.hp).l();
        // Safe to dereference only because hamburgerButton is non-null exactly when
        // hamburgerMenuDisplay is true. The same holds for categoryIconImage on the line above.
        if (hamburgerMenuDisplay) this.add().a(hamburgerButton.getPrefWidth(), 0).i(STANDARD_PADDING.hp).l();

        // The separator goes on its own row beneath all of the cells above.
        this.row();

        // bottom separator
        Image bottomSeparator = new Image(UiFactory.Companion.createTintedAtlasImage(Assets.getInstance().plainRegion, Color.valueOf("00000066")));
        // The tint is black with alpha 0x66, about 40% opacity.
        bottomSeparator.setHeight(SEPARATOR_LINE_HEIGHT.hp);
        this.add(bottomSeparator).k().b(9).c().c(SEPARATOR_LINE_HEIGHT.hp).h();

        j background = UiFactory.Companion.createAtlasImage(Assets.getInstance().plainRegion);
        // The '#' is stripped, so "#23beab" and "23beab" parse to the same colour.
        background.h.a(Color.valueOf(category_color.replace("#","")));
        setBackground(background);
    }
}
