package com.veldazo.mobile.game.mmquiz;

import com.badlogic.gdx.j;

/**
 * Every handler returns false, so no input event is ever reported as handled.
 */
public class EmptyInputProcessor implements j {
    /**
     * a(int) is the only handler left non-final, so subclasses can override it alone.
     */
    @Override
    public boolean a(int keycode) {
        return false;
    }

    @Override
    public final boolean b(int keycode) {
        return false;
    }

    @Override
    public final boolean a(char character) {
        return false;
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean b(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean a(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean a(int screenX, int screenY) {
        return false;
    }

    @Override
    public final boolean c(int amount) {
        return false;
    }
}
