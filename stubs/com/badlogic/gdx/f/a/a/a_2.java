// Stand-in for scene2d.actions.Actions under its ProGuard name: each obfuscated overload hands on to the real factory.
package com.badlogic.gdx.f.a.a;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class a_2 {
    public static Action a(float duration) {
        return Actions.fadeIn(duration);
    }

    public static Action b(float duration) {
        return Actions.delay(duration);
    }

    public static Action a(boolean visible) {
        return Actions.visible(visible);
    }

    public static Action a(float rotation, float duration) {
        return Actions.rotateTo(rotation, duration);
    }

    public static Action a(float x, float y, float duration) {
        return Actions.moveTo(x, y, duration);
    }

    public static Action b(float amountX, float amountY, float duration) {
        return Actions.scaleBy(amountX, amountY, duration);
    }

    public static Action a(float rotationAmount, float duration, Interpolation interpolation) {
        return Actions.rotateBy(rotationAmount, duration, interpolation);
    }

    public static Action b(float alpha, float duration, Interpolation interpolation) {
        return Actions.alpha(alpha, duration, interpolation);
    }

    public static Action a(float x, float y, float duration, Interpolation interpolation) {
        return Actions.moveTo(x, y, duration, interpolation);
    }

    public static Action b(float amountX, float amountY, float duration, Interpolation interpolation) {
        return Actions.moveBy(amountX, amountY, duration, interpolation);
    }

    public static Action c(float x, float y, float duration, Interpolation interpolation) {
        return Actions.scaleTo(x, y, duration, interpolation);
    }

    public static Action a(Action... actions) {
        return Actions.sequence(actions);
    }

    public static Action b(Action... actions) {
        return Actions.parallel(actions);
    }
}
