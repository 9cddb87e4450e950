package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Supplies the actor to show as the tab for a given location.
 */
public abstract class TabAdapter {
	public abstract Actor getTab(int location);
}
