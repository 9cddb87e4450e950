// Tween Engine's Timeline (aurelienribon.tweenengine.Timeline, final) under its ProGuard name: j() is createSequence(),
// a(tween) is push, a(manager) is start(manager) with the callback in field h.
package a.a;

import aurelienribon.tweenengine.Timeline;

public final class c_2 extends a_2 {
    private final Timeline timeline;

    private c_2(Timeline timeline) {
        this.timeline = timeline;
    }

    public static c_2 j() {
        return new c_2(Timeline.createSequence());
    }

    public c_2 a(d_2 tween) {
        timeline.push(tween.tween);
        return this;
    }

    public c_2 a(i manager) {
        final f_2 callback = h;
        if (callback != null) {
            timeline.setCallback((type, source) -> callback.a(type));
        }
        timeline.start(manager);
        return this;
    }
}
