/*
 * A left-aligned table holding one icon that turns by 180 degrees on each accepted click and posts
 * an Invitation event on the EventBus. A click blocks further clicks until its rotation ends, and
 * a one-shot action appended to the same sequence allows clicks again. Three subscriber methods
 * also turn the icon from bus events: a ScaleWrapper sets the angle straight from its scale, while
 * Avatar and Badge events animate it to 0 or 180 degrees. The button gets bus events only between
 * onShow or onResume and the matching onHide or onPause, where it registers and unregisters.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle;
import com.veldazo.mobile.game.mmquiz.model.Avatar;
import com.veldazo.mobile.game.mmquiz.model.Badge;
import com.veldazo.mobile.game.mmquiz.model.Invitation;
import com.veldazo.mobile.game.mmquiz.model.ScaleWrapper;
import com.veldazo.mobile.game.mmquiz.widgets.HitTestActor;

/**
 * Contains the hamburger button interface and action.
 */
public class HamburgerButton extends Table implements Lifecycle {

	private final HitTestActor icon;

	/**
	 * Chooses the direction of the next click: false turns by +180 degrees, true by -180.
	 */
	private boolean rotated;
	/**
	 * Cleared when a click is accepted and set again when the rotation ends, so clicks during the
	 * 0.3 second turn are ignored.
	 */
	private boolean clickable = true;

	HamburgerButton() {
		left();

		icon = new HitTestActor(Assets.getInstance().hamburgerIconRegion);
		icon.setSize(Dimen.HAMBURGER_ICON_WIDTH.hp, Dimen.HAMBURGER_ICON_WIDTH.hp);
		// The hit area is twice the icon size and centred on it: for icon side w, height is 2w,
		// hitMinY is -(2w - w) / 2 = -w/2 and hitMaxY is 2w - w/2 = 1.5w, so touches up to w/2
		// outside each edge still count. X is handled the same way below.
		icon.height = Dimen.HAMBURGER_ICON_WIDTH.hp * 2f;
		icon.hitMinY = -(icon.height - icon.getWidth()) / 2f;
		icon.hitMaxY = icon.height + icon.hitMinY;
		icon.width = Dimen.HAMBURGER_ICON_WIDTH.hp * 2f;
		icon.hitMinX = -(icon.width - icon.getWidth()) / 2f;
		icon.hitMaxX = icon.width + icon.hitMinX;
		// Makes the icon turn about its centre rather than its lower-left corner.
		icon.setOrigin(icon.getWidth() / 2f, icon.getHeight() / 2f);
		
		add(icon).width(Dimen.HAMBURGER_ICON_WIDTH.hp).height(Dimen.HAMBURGER_ICON_WIDTH.hp).expandY().left().pad(Dimen.HAMBURGER_ICON_SPACE.hp);

		setName("HamburgerIcon");
		addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				if (clickable) {
					clickable = false;
					// re-enables clicking once the rotation has finished
					Action toggleClickable = new Action() {
						@Override public boolean act(float delta) {
							// clicked sets the flag to false just before this action is queued, so
							// flipping it here turns it back to true; returning true ends the
							// action after one step.
							clickable = !clickable;
							return true;
						}
					};
					if (!rotated) {
						icon.addAction(Actions.sequence(Actions.rotateBy(180f, 0.3f, Interpolation.pow2Out), toggleClickable));
						rotated = true;
					} else {
						icon.addAction(Actions.sequence(Actions.rotateBy(-180f, 0.3f, Interpolation.pow2Out), toggleClickable));
						rotated = false;
					}
					// Posted on every accepted click, whichever way the icon turns.
					EventBus.INSTANCE.post(new Invitation());
					super.clicked(event, x, y);
				}
			}
		});
	}

	/**
	 * The SideMenu is opening/closing so the icon is rotated by the scale multiplied by 180 degrees.
	 * 
	 * @param wrapper to get the scale float
	 */
	@com.squareup.otto.Subscribe
	public void onSideMenuVisibilityChanged(ScaleWrapper wrapper) {
		// Sets the angle outright so the icon follows the menu as it moves: a scale of 0.5 gives
		// 90 degrees, 1 gives 180.
		icon.setRotation(180f * wrapper.scale);
	}

	@com.squareup.otto.Subscribe
	public void onSideMenuOpened(Avatar avatar) {
		// rotateTo animates from the current angle, so the turn takes 0.3 seconds whatever angle
		// it starts from.
		icon.addAction(Actions.rotateTo(0f, .3f));
	}

	@com.squareup.otto.Subscribe
	public void onSideMenuClosed(Badge badge) {
		icon.addAction(Actions.rotateTo(180f, .3f));
	}


	@Override public void onPause() {
		// Pairs with onResume, so a paused button gets no bus events.
		EventBus.INSTANCE.unregister(this);
	}

	@Override public void onResume() {
		EventBus.INSTANCE.register(this);
	}

	@Override public void onDispose() {

	}

	@Override public void onShow() {
		EventBus.INSTANCE.register(this);
	}

	@Override public void onHide() {
		EventBus.INSTANCE.unregister(this);
	}

}
