/*
 * Draws an on/off switch as a tinted outer background holding a track whose fill color and knob
 * side show the state. The constructor sets only the starting look. track and trackFill are
 * package-visible so a click handler can recolor the fill and move the knob; the view itself keeps
 * no state.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.Color;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

public class ToggleSwitchView extends Container<com.badlogic.gdx.scenes.scene2d.Actor> {
    private static final String  ON_COLOR = "27ae60";
    private static final String  OFF_COLOR = "1d1d2c";
    /**
     * Its alignment places the knob: right means on, left means off.
     */
    final                Container<com.badlogic.gdx.scenes.scene2d.Actor> track;
    final                NinePatchDrawable trackFill;

    public ToggleSwitchView() {
        this(false);
    }

    public ToggleSwitchView(boolean isOn) {
        setTouchable(Touchable.enabled);
        setBackground(UiFactory.factory.createTintedDrawable(Assets.getInstance().toggleBackground, Color.valueOf("3d3d55")), true);
        // Called after setBackground(..., true), so this explicit padding replaces the padding
        // taken from the drawable; the same order applies to the track's inner padding.
        pad(Dimen.TOGGLE_SETTING_SWITCH_PAD_OUTER.hp);
        // Stretches the track over the whole padded inner area.
        fill();

        track = new Container<>();
        trackFill = UiFactory.factory.createTintedDrawable(Assets.getInstance().toggleFill, Color.valueOf(isOn ? ON_COLOR : OFF_COLOR));
        track.setBackground(trackFill, true);
        track.pad(Dimen.TOGGLE_SETTING_SWITCH_PAD_INNER.hp);

        // This right()/left() pair is repeated in ToggleSettingRow's click handler, so the two places
        // must keep the same on/off mapping.
        if (isOn) {
            track.right();
        } else {
            track.left();
        }

        // @formatter:off
        Image knobImage = new Image(Assets.getInstance().toggleKnob);
        knobImage.setSize(Dimen.TOGGLE_SETTING_SWITCH_TOGGLE.hp, Dimen.TOGGLE_SETTING_SWITCH_TOGGLE.hp);
        Container<Image> knob      = new Container<>(knobImage);
        // A fixed-size wrapper keeps the knob square while the track's alignment slides it from
        // one side to the other.
        knob.size(Dimen.TOGGLE_SETTING_SWITCH_TOGGLE.hp);
        track.setActor(knob);
        // @formatter:on

        setActor(track);
    }
}
