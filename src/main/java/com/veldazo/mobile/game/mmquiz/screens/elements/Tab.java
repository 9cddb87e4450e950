/*
 * An icon stacked above a one-line label in a vertical group inside this container, which fills
 * its width and has a fixed preferred height. applyColors sets the panel background and tints
 * label and icon with fixed colors; the constructor calls it last, once both exist.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;

public class Tab extends Container {
	final DistanceFieldLabel label;
	final Image icon;

	public Tab(String text, TextureAtlas.AtlasRegion region) {
		VerticalGroup mainContainer = new VerticalGroup();
		mainContainer.fill(1.0f);
		mainContainer.expand(true);
		mainContainer.padTop(Dimen.PROFILE_SCREEN_TAB_PAD_VERTICAL.hp);
		mainContainer.padBottom(Dimen.PROFILE_SCREEN_TAB_PAD_VERTICAL.hp);
		label = UiFactory.factory.createSizedWrappedLabel(text, Dimen.PROFILE_SCREEN_TAB_TEXT_SIZE.hp);
		// Long text is cut to one line ending in an ellipsis rather than wrapping.
		label.setEllipsis("...");
		label.setMaxLines(1);
		icon = UiFactory.factory.createSpriteImage(region, Dimen.PROFILE_SCREEN_TAB_ICON_HEIGHT.hp);
		Container<Image> iconContainer = new Container<>(icon);
		// The icon's size from the factory, built at the tab icon height, becomes its preferred
		// size in the group.
		iconContainer.prefSize(icon.getWidth(), icon.getHeight());
		Container<DistanceFieldLabel> labelContainer = new Container<>(label);
		labelContainer.fillX();
		labelContainer.align(Align.center);
		mainContainer.addActor(iconContainer);
		mainContainer.addActor(labelContainer);
		setActor(mainContainer);
		prefHeight(Dimen.PROFILE_SCREEN_TAB_HEIGHT.hp);
		this.fillX();
		this.align(Align.center);
		// Makes the tab itself a touch target.
		setTouchable(Touchable.enabled);
		applyColors();
	}

	/**
	 * Must run after label and icon are assigned, as it tints both.
	 */
	final void applyColors() {

		// The true flag sets the container's padding from the background drawable's padding.
		setBackground(UiFactory.factory.createTintedAtlasImage(Assets.getInstance().panelRegion, Color.valueOf("2c2c3d")), true);

		label.setColor(Color.valueOf("6e6e87"));
		icon.setColor(Color.valueOf("6e6e87"));
	}

}
