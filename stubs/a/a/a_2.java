// Tween Engine's BaseTween (aurelienribon.tweenengine.BaseTween) under its ProGuard name; field h is its callback.
package a.a;

public abstract class a_2 {
    public f_2 h;
}
