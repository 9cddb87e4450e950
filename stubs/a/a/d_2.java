// Tween Engine's Tween (aurelienribon.tweenengine.Tween, final) under its ProGuard name: static a(class, accessor) is
// registerAccessor, a(target, type) is set, a(target, type, duration) is to; a(x, y) is target, b(x, y) is
// targetRelative, d(value) is target(value).
package a.a;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;

public final class d_2 extends a_2 {
    final Tween tween;

    private d_2(Tween tween) {
        this.tween = tween;
    }

    public static void a(Class<?> type, TweenAccessor<?> accessor) {
        Tween.registerAccessor(type, accessor);
    }

    public static d_2 a(Object target, int tweenType) {
        return new d_2(Tween.set(target, tweenType));
    }

    public static d_2 a(Object target, int tweenType, float duration) {
        return new d_2(Tween.to(target, tweenType, duration));
    }

    public d_2 a(float targetX, float targetY) {
        tween.target(targetX, targetY);
        return this;
    }

    public d_2 b(float targetX, float targetY) {
        tween.targetRelative(targetX, targetY);
        return this;
    }

    public d_2 d(float target) {
        tween.target(target);
        return this;
    }
}
