// Stand-in for scene2d.InputEvent under its ProGuard name. Its pool replaces libGDX's InputEvent pool,
// so the events a Stage sends are of this class and listeners typed f_2 receive them.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class f_2 extends InputEvent {
    static {
        Pool<f_2> pool = new Pool<f_2>(16, 100) {
            @Override
            protected f_2 newObject() {
                return new f_2();
            }
        };
        Pools.set((Class) InputEvent.class, pool);
        Pools.set(f_2.class, pool);
    }

    /** Loads this class, which installs the pool; the stub listeners call it before any event reaches them. */
    public static void install() {
    }

    public boolean getG() {
        return isStopped();
    }

    public void setG(boolean stopped) {
        if (stopped) stop();
    }

    public float getK() {
        return getStageY();
    }
}
