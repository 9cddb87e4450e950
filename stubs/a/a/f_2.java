// Tween Engine's TweenCallback (aurelienribon.tweenengine.TweenCallback) under its ProGuard name: a(type) is onEvent.
package a.a;

public interface f_2 {
    void a(int type);
}
