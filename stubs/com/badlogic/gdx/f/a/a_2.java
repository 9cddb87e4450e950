// Stand-in for scene2d.Action under its ProGuard name: subclasses implement a(delta), which act(delta) hands on to.
package com.badlogic.gdx.f.a;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class a_2 extends Action {
    public abstract boolean a(float delta);

    @Override
    public boolean act(float delta) {
        return a(delta);
    }
}
