/*
 * A label in a partly transparent black rounded box that starts out invisible.
 */
package com.veldazo.mobile.game.mmquiz.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

public final class Toast extends Container {
    final DistanceFieldLabel label = UiFactory.INSTANCE.createLabel("", Dimen.TOAST_TEXT_SIZE.scaled);

    public Toast() {
        setActor(label);
        // The true flag takes padding from the background; the pad call below then replaces it
        // with the fixed toast padding.
        setBackground(UiFactory.INSTANCE.createTintedDrawable(Assets.getInstance().roundedRectangleRegion,
                Color.valueOf("000000bb")), true);
        pad(Dimen.TOAST_CONTAINER_PADDING.scaled);
        // A zero-duration alpha action sets the alpha to 0 on the first act, so the toast starts
        // transparent.
        addAction(Actions.alpha(0f, 0f, null));
    }
}
