// Stand-in for scene2d.ui.Container under the readable name in the ProGuard package: the same stub as b_2.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Container<T extends Actor> extends b_2<T> {
    public Container() {
    }

    public Container(T actor) {
        super(actor);
    }
}
