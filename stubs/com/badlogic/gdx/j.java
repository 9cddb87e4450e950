// Stand-in for libGDX's InputProcessor under its ProGuard name j: the obfuscated handlers, with the real ones handing on to them.
package com.badlogic.gdx;

public interface j extends InputProcessor {
    boolean a(int keycode);

    boolean b(int keycode);

    boolean a(char character);

    boolean a(int screenX, int screenY, int pointer, int button);

    boolean b(int screenX, int screenY, int pointer, int button);

    boolean a(int screenX, int screenY, int pointer);

    boolean a(int screenX, int screenY);

    boolean c(int amount);

    @Override
    default boolean keyDown(int keycode) {
        return a(keycode);
    }

    @Override
    default boolean keyUp(int keycode) {
        return b(keycode);
    }

    @Override
    default boolean keyTyped(char character) {
        return a(character);
    }

    @Override
    default boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return a(screenX, screenY, pointer, button);
    }

    @Override
    default boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return b(screenX, screenY, pointer, button);
    }

    @Override
    default boolean touchDragged(int screenX, int screenY, int pointer) {
        return a(screenX, screenY, pointer);
    }

    @Override
    default boolean mouseMoved(int screenX, int screenY) {
        return a(screenX, screenY);
    }

    /** libGDX 1.9.12 replaced scrolled(int) by scrolled(float, float); the wheel amount is the vertical one. */
    @Override
    default boolean scrolled(float amountX, float amountY) {
        return c(Math.round(amountY));
    }
}
