/*
 * Gives an InputProcessor that reports every input event as unhandled. In libGDX, returning false
 * lets an InputMultiplexer pass the event on to the next processor. Every handler except keyDown
 * is final, so a subclass can react to key presses but cannot change any other event.
 */
package com.veldazo.mobile.game.mmquiz;

import com.badlogic.gdx.InputProcessor;

public class EmptyInputProcessor implements InputProcessor {
    /**
     * keyDown is the only handler left non-final, so subclasses can override it alone.
     */
    @Override
    public boolean keyDown(int keycode) {
        // Returning false marks the key as not consumed, so later processors still receive it.
        return false;
    }

    @Override
    public final boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public final boolean keyTyped(char character) {
        return false;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
