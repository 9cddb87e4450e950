package com.veldazo.mobile.game.mmquiz.widgets;

import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

/**
 * The label is built by its field initialiser, which runs before the constructor adds it.
 */
public final class Toast extends com.badlogic.gdx.f.a.b.b_2 {
    final DistanceFieldLabel label = UiFactory.INSTANCE.createLabel("", Dimen.TOAST_TEXT_SIZE.scaled);

    public Toast() {
        a(label);
        a(UiFactory.INSTANCE.createTintedDrawable(Assets.getInstance().atlasRegionL,
                com.badlogic.gdx.graphics.b_2.a("000000bb")), true);
        i(Dimen.TOAST_CONTAINER_PADDING.scaled);
        addAction(com.badlogic.gdx.f.a.a.a_2.b(0f, 0f, null));
    }
}
