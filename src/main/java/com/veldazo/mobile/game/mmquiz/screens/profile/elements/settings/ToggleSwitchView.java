package com.veldazo.mobile.game.mmquiz.screens.profile.elements.settings;

import com.badlogic.gdx.f.a.b.b_2;
import com.badlogic.gdx.f.a.b.d_2;
import com.badlogic.gdx.f.a.c.j;
import com.badlogic.gdx.f.a.i;
import com.badlogic.gdx.graphics.Color;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

public class ToggleSwitchView extends b_2<com.badlogic.gdx.scenes.scene2d.Actor> {
    private static final String  ON_COLOR = "27ae60";
    private static final String  OFF_COLOR = "1d1d2c";
    final                b_2<com.badlogic.gdx.scenes.scene2d.Actor> track;
    final                j              knob;

    /**
     * Starts in the off state.
     */
    public ToggleSwitchView() {
        this(false);
    }

    /**
     * A tinted frame holding the track, which carries the knob image and the colour fill.
     */
    public ToggleSwitchView(boolean isOn) {
        setTouchable(i.enabled);
        a(UiFactory.factory.createTintedDrawable(Assets.getInstance().toggleBackground, Color.valueOf("3d3d55")), true);
        i(Dimen.TOGGLE_SETTING_SWITCH_PAD_OUTER.hp);
        a();

        track = new b_2<>();
        // Fill colour follows the starting state, ON_COLOR when on and OFF_COLOR when off.
        knob = UiFactory.factory.createTintedDrawable(Assets.getInstance().toggleFill, Color.valueOf(isOn ? ON_COLOR : OFF_COLOR));
        track.a(knob, true);
        track.i(Dimen.TOGGLE_SETTING_SWITCH_PAD_INNER.hp);

        // This e()/c() pair is repeated in ToggleSettingRow's click handler, so the two places
        // must keep the same on/off mapping.
        if (isOn) {
            track.e();
        } else {
            track.c();
        }

        // @formatter:off
        d_2 toggleImg = new d_2(Assets.getInstance().toggleKnob);
        toggleImg.setSize(Dimen.TOGGLE_SETTING_SWITCH_TOGGLE.hp, Dimen.TOGGLE_SETTING_SWITCH_TOGGLE.hp);
        b_2<d_2> toggle    = new b_2<>(toggleImg);
        toggle.a(Dimen.TOGGLE_SETTING_SWITCH_TOGGLE.hp);
        track.a(toggle);
        // @formatter:on

        a(track);
    }
}
