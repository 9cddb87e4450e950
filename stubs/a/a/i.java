// Tween Engine's TweenManager (aurelienribon.tweenengine.TweenManager) under its ProGuard name: a(delta) is update.
package a.a;

import aurelienribon.tweenengine.TweenManager;

public class i extends TweenManager {
    public void a(float delta) {
        update(delta);
    }
}
