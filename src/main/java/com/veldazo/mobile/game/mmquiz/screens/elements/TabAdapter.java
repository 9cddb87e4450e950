package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface TabAdapter {
	/**
	 * Returns the actor to show as the tab at the given location.
	 */
	Actor getTab(int location);
}
