/*
 * Lays out one settings row with a name label on the left and a ToggleSwitchView pushed to the
 * right edge, bound to a boolean preference under the given key. The switch starts from the stored
 * value; each click reads the stored value again, flips the switch visuals, reports the new value
 * to the optional callback and then writes it back.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.settings;

import io.reactivex.functions.Consumer;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.badlogic.gdx.graphics.Color;

public class ToggleSettingRow extends Table {
    public ToggleSettingRow(String name, final String key, final boolean defaultValue) {
        // Delegates with a null callback, so clicks only update the preference, the visuals and
        // the sound.
        this(name, key, defaultValue, null);
    }

    public ToggleSettingRow(String name, final String key, final boolean defaultValue, final Consumer<Boolean> onChangeCallback) {
        setHeight(Dimen.SETTINGS_ROW_HEIGHT.hp);
        padLeft(Dimen.STANDARD_PADDING.hp);
        padRight(Dimen.STANDARD_PADDING.hp);

        DistanceFieldLabel nameLabel = UiFactory.factory.createTextLabel(name, Dimen.SETTINGS_NAME_TEXT_SIZE.hp);

        boolean prefValue = GamePrefs.instance.getBoolean(key, defaultValue);
        final ToggleSwitchView toggle = new ToggleSwitchView(prefValue);
        toggle.setName("ToggleSettingRow");
        toggle.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {

                // The stored preference, not the switch, decides the flip, so the click always
                // toggles relative to what is saved.
                boolean state = GamePrefs.instance.getBoolean(key, defaultValue);

                if (state) {
                    // These two colors must match ToggleSwitchView's OFF_COLOR and ON_COLOR, and
                    // left/right must match its off/on mapping; invalidate makes the new alignment
                    // take effect on the next layout.
                    toggle.trackFill.getPatch().setColor(Color.valueOf("1d1d2c"));
                    toggle.track.left();
                    toggle.track.invalidate();


                } else {
                    toggle.trackFill.getPatch().setColor(Color.valueOf("27ae60"));
                    toggle.track.right();
                    toggle.track.invalidate();
                }

                if (onChangeCallback != null) {
                    try {
                        // The callback runs before putBoolean, so reading the preference inside it
                        // still returns the old value; if it throws, the trace is printed and the
                        // write and click sound still happen. Example: stored true moves the knob
                        // left, passes false to the callback, then stores false.
                        onChangeCallback.accept(!state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                GamePrefs.instance.putBoolean(key, !state);
                SoundPlayer.instance.play(Assets.getInstance().extras.click);
            }
        });

        add(nameLabel).height(Dimen.SETTINGS_ROW_HEIGHT.hp);
        add(toggle).expandX().right().size(Dimen.TOGGLE_SETTING_SWITCH_WIDTH.hp, Dimen.TOGGLE_SETTING_SWITCH_HEIGHT.hp);
    }
}
