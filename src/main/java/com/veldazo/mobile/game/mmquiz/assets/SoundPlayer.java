/*
 * Process-wide singleton that plays a Sound only while soundEnabled is true. The flag is read once
 * from GamePrefs when the instance is built, with true as the default. Afterwards it is a public
 * field that callers can change. instance and INSTANCE name the same object.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.badlogic.gdx.audio.Sound;

public final class SoundPlayer {

    public final static SoundPlayer instance = new SoundPlayer();
    public final static SoundPlayer INSTANCE = instance;

    public GamePrefs settings = GamePrefs.instance;

    public boolean soundEnabled;

    private SoundPlayer() {
        soundEnabled = settings.getBoolean(AccountKeys.instance.soundEnabledKey(), true);
    }

    public final void play(Sound sound) {
        if (soundEnabled) {
            sound.play();
        }
    }

    public final void play(Sound sound, float volume) {
        if (soundEnabled) {
            sound.play(volume);
        }
    }

}
